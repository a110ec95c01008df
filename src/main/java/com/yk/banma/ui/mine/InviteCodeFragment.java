/*
 * Shows the user's invitation codes in two lists and turns an unused code into a shareable image.
 * refreshView requests the code data, and onSuccess fills the unused-code list and the used-code
 * list through CodeListAdapter. Only unused rows get a share button, and each button is tagged
 * with its code item. A share click builds a ShareCodeView that is never attached to a window and
 * waits for its avatar to finish loading. It then draws the view into a screen-sized bitmap, saves
 * it to the cache directory and sends it through an ACTION_SEND intent to one fixed external
 * component.
 */
package com.yk.banma.ui.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.InviteCodeObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.util.BitmapUtil;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.widget.MyListView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class InviteCodeFragment extends BaseInteractFragment {

    /**
     * Lists codes that can still be shared; each row gets a visible share button.
     */
    private MyListView mInviteCode;
    /**
     * Lists codes already used; rows show the used marker instead of a button.
     */
    private MyListView mUsedInviteCode;
    /**
     * Request code given to startActivityForResult for the share intent; nothing in this class
     * reads the result.
     */
    private static final int WX_QUEST = 8;

    public InviteCodeFragment() {
        super(R.layout.fragment_invite_code);
    }

    @Override
    protected void findView(View v) {
        mInviteCode = (MyListView) v.findViewById(R.id.lv_invite_code_list);
        mUsedInviteCode = (MyListView) v.findViewById(R.id.lv_sued_invite_code_list);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void refreshView() {
        // Builds the task with the MY_INVITE_CODE interface code and an empty parameter map;
        // onSuccess below handles that same code.
        BaseAsyncTask<InviteCodeObj> task = new BaseAsyncTask<>
                (mActivity, InviteCodeObj.class, InterfaceFinals.MY_INVITE_CODE, false);
        task.setFragment(this);
        task.execute(new HashMap());
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Only MY_INVITE_CODE is handled; any other interface code falls to default and is
        // ignored.
        switch (model.getInfCode()) {
            case MY_INVITE_CODE:
                if (model.getDatas() == null) {
                    return;
                }

                InviteCodeObj datas = (InviteCodeObj) model.getDatas();
                if(datas == null ){
                    return;
                }
                // An adapter is set only for a non-empty list, so a null or empty list leaves that
                // list view with whatever adapter it had before; a refresh returning no codes does
                // not clear earlier rows.
                if (datas.invitation_code_list != null && datas.invitation_code_list.size() > 0) {
                    mInviteCode.setAdapter(new CodeListAdapter(datas.invitation_code_list, false));
                }
                if (datas.used_invitation_code_list != null && datas.used_invitation_code_list.size() > 0) {
                    mUsedInviteCode.setAdapter(new CodeListAdapter(datas.used_invitation_code_list, true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves every unused-code row; the clicked button's tag carries the code item
     * set in getView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_share_code:
                    Object tag = v.getTag();
                    // A button without a tag is ignored.
                    if(tag == null){
                        return;
                    }
                    final InviteCodeObj.InvitationCodeItem codeItem = (InviteCodeObj.InvitationCodeItem) tag;
                    // The user data supplies the nickname and avatar drawn into the share image;
                    // without it the share stops with a hint to log in again.
                    UserObj userData = getUserData();
                    if(userData == null){
                        showToast("获取用户信息失败，请重新登录！");
                        return;
                    }
                    // The view is never attached to a window, so the code below measures, lays out
                    // and draws it by hand.
                    final ShareCodeView shareCodeView = new ShareCodeView(mActivity, codeItem,
                            userData);
                    // This call starts loading the user's avatar into the view. The snapshot is
                    // taken only in onLoadingComplete, so the avatar is already in the image.
                    // Failed or cancelled loads do nothing, so no share happens in those cases.
                    shareCodeView.setSetImageResultListener(new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            try {
                                shareCodeView.layout(0, 0,
                                        DeviceUtil.getScreenWidth(mActivity),
                                        DeviceUtil.getScreenHeight(mActivity));
                                // EXACTLY specs force the detached view to the screen size, for
                                // example 1080 by 1920 on such a screen, and the next layout uses
                                // that measured size.
                                shareCodeView.measure(
                                        View.MeasureSpec.makeMeasureSpec(
                                                DeviceUtil.getScreenWidth(mActivity),
                                                View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(
                                                DeviceUtil.getScreenHeight(mActivity),
                                                View.MeasureSpec.EXACTLY));
                                shareCodeView.layout(0, 0, shareCodeView.getMeasuredWidth(),
                                        shareCodeView.getMeasuredHeight());
                                shareCodeView.buildDrawingCache();
                                // RGB_565 has no alpha channel, so the canvas is filled white
                                // first; otherwise areas the view leaves transparent would come
                                // out black.
                                Bitmap bitmap = Bitmap.createBitmap(
                                        DeviceUtil.getScreenWidth(mActivity),
                                        DeviceUtil.getScreenHeight(mActivity),
                                        Bitmap.Config.RGB_565);

                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.WHITE);
                                shareCodeView.draw(canvas);

                                // The file name includes the invitation code, so each code has its
                                // own cached image and sharing the same code again writes to the
                                // same path.
                                File file = new File(OtherFinals.DIR_CACHE
                                        ,"share_" + codeItem.getInvitation_code() + ".jpg");
                                // Creating the parent directories and the empty file can throw
                                // IOException, which the catch below turns into a retry toast.
                                if(!file.exists()){
                                    file.getParentFile().mkdirs();
                                    file.createNewFile();
                                }
                                BitmapUtil.saveBitmap2file(bitmap, OtherFinals.DIR_CACHE
                                        + file.getName());
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);// 设置分享行为
                                intent.setType("image/*"); // 设置分享内容的类型
                                // The image is passed as a file Uri pointing at the cached JPEG.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                // 指定微信的图片分享界面
                                ComponentName comp = new ComponentName("com.tencent.mm",
                                        "com.tencent.mm.ui.tools.ShareImgUI");
                                // An explicit component sends the intent straight to one app's
                                // image-share screen instead of offering a chooser.
                                intent.setComponent(comp);
                                mActivity.startActivityForResult(intent, WX_QUEST);

                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast("分享图片生成失败，请重试！");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adapter for one code list; hasUsed picks the row style for every row in the list.
     */
    private class CodeListAdapter extends BaseAdapter{

        private List<InviteCodeObj.InvitationCodeItem> codeList;
        private boolean hasUsed;

        public CodeListAdapter(List<InviteCodeObj.InvitationCodeItem> codeList, boolean hasUsed) {
            this.codeList = codeList;
            this.hasUsed = hasUsed;
        }

        @Override
        public int getCount() {
            // codeList is non-null here because onSuccess builds adapters only from non-empty
            // lists.
            return codeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View contentView = LayoutInflater.from(mActivity).inflate
                    (R.layout.fragment_invite_code_list_item, null);

            InviteCodeObj.InvitationCodeItem codeItem = codeList.get(position);
            TextView codeText = (TextView) contentView.findViewById(R.id.tv_invite_code);
            codeText.setText(codeItem.getInvitation_code());
            TextView mHasInvite = (TextView) contentView.findViewById(R.id.tv_has_invite);
            Button mShareCode = (Button) contentView.findViewById(R.id.btn_share_code);
            // Used rows show the marker and hide the button. Unused rows hide the marker, show the
            // button, and tag it with the code item that clickListener reads.
            if(hasUsed){
                mHasInvite.setVisibility(View.VISIBLE);
                mShareCode.setVisibility(View.GONE);
            }else{
                mHasInvite.setVisibility(View.GONE);
                mShareCode.setVisibility(View.VISIBLE);
                mShareCode.setTag(codeItem);
                mShareCode.setOnClickListener(clickListener);
            }
            return contentView;
        }
    }
}
