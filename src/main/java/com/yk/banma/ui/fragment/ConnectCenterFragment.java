/*
 * Contact-center screen whose buttons open an after-sales or pre-sales chat with the hyphenate
 * helpdesk, the announcements screen, a help web page, or a dialog showing one of two QR images.
 * Chat goes through toChatActivity, which opens the chat directly when a helpdesk login exists;
 * otherwise it first registers an account, stored or freshly made by getRandomAccount, and logs
 * in. showQrDialog builds the QR dialog, wiring its close button to onClickListener and its image
 * to onLongClickListener. A long press on the image saves it to external storage and the gallery.
 */
package com.yk.banma.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.AnnounceActivity;
import com.yk.banma.util.BitmapUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;
import java.security.SecureRandom;

/**
 * 类描述： 联系中心
 */
public class ConnectCenterFragment extends BaseInteractFragment {

    /**
     * onClickListener checks each of these fields for null and isShowing before cancelling, so a
     * field that holds no dialog is skipped.
     */
    private Dialog xinshouDialog;
    private Dialog gongzhonghaoDialog;
    private Dialog callDialog;

    /**
     * Saves the long-pressed QR image. The view's tag must hold the drawable id set by
     * showQrDialog, because the cast unboxes it to int. Every path returns false, so the long
     * press is not reported as consumed.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            try {
                int resId = (int) v.getTag();
                Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), resId);
                String fileName = null;
                // The drawable id picks the file name used in the external storage root; for
                // example, the xinshou drawable is saved as 斑马学院.jpg.
                switch (resId) {
                    case R.drawable.xinshou:
                        fileName = "斑马学院.jpg";
                        break;
                    case R.drawable.kefu_guide:
                        fileName = "斑马公众账号.jpg";
                        break;
                }
                String dir = Environment.getExternalStorageDirectory().getPath();
                String filePath = dir + "/" + fileName;
                File thumbFile = new File(filePath);
                // If a file with that name already exists, the save stops, so a second long press
                // only shows a toast and does not overwrite it.
                if (thumbFile.exists()) {
                    showToast("该图片已存在!");
                    return false;
                }
                BitmapUtil.saveBitmap2file(bitmap, filePath);
                // After the file is written, the image is also inserted into MediaStore, and a
                // media-scan broadcast is sent for the file URI so the gallery lists it.
                MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), thumbFile.getAbsolutePath(), fileName, null);
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                showToast("已将二维码保存到相册");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("二维码保存失败");
            }
            return false;
        }
    };

    /**
     * Shared handler for buttons inside the dialogs: imbt_delete closes whichever QR dialog is
     * showing, tv_canacel closes the call dialog, and tv_sure closes it and then opens the dialer.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imbt_delete:
                    if (xinshouDialog != null && xinshouDialog.isShowing()) {
                        xinshouDialog.cancel();
                    }
                    if (gongzhonghaoDialog != null && gongzhonghaoDialog.isShowing()) {
                        gongzhonghaoDialog.cancel();
                    }
                    break;

                case R.id.tv_canacel:
                    if (callDialog != null && callDialog.isShowing()) {
                        callDialog.cancel();
                    }
                    break;
                case R.id.tv_sure:
                    if (callDialog != null && callDialog.isShowing()) {
                        callDialog.cancel();
                    }
                    // ACTION_DIAL only fills the number into the dialer and the user still places
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + "13800000000");
                    intent.setData(data);
                    startActivity(intent);
                    break;
            }
        }
    };

    public ConnectCenterFragment() {
        super(R.layout.fragment_connect_center);
    }

    @Override
    protected void findView(View view) {
    }

    @Override
    protected void getData() {
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel obj) {

    }

    /**
     * 环信聊天
     *
     * @param imNumber
     * @param identity
     */
    private void toChatActivity(final String imNumber, final String identity) {
        if (ChatClient.getInstance().isLoggedInBefore()) {
            //如果之前登录了返回true，就不需要再登录了
            final UserObj userObj = getUserData();
            // The visitor nickname is the nickname followed by the mobile in parentheses; for
            // example, "abc" and "123" give "abc(123)". The identity serves as both the chat title
            // and the schedule queue name.
            Intent intent = new IntentBuilder(mActivity)
                    .setServiceIMNumber(imNumber)
                    .setShowUserNick(true)
                    .setTitleName(identity)
                    .setVisitorInfo(ContentFactory.createVisitorInfo(null)
                            .phone(userObj.getMobile())
                            .name(userObj.getUsername())
                            .nickName(userObj.getNickname() + "(" + userObj.getMobile() + ")")
                            .companyName("banma"))
                    .setScheduleQueue(ContentFactory.createQueueIdentityInfo(identity))
                    .build();
            startActivity(intent);
        } else {
            // When not logged in, the account is registered first, and login runs inside the
            // register success callback. An account stored by an earlier register logs in even
            // though registering it again fails. Chat opens only after login succeeds.
            final UserObj userObj = getUserData();
            final String account = getAccount();
            //如果未登录，先注册再登录
            ChatClient.getInstance().register(account, "123456", new Callback() {
                @Override
                public void onSuccess() {
                    // The account is stored before login, so a later call reuses it through
                    // getAccount even if this login fails.
                    PrefUtil.setPreferences(mActivity, "HUANXIN_USERNAME", account);
                    ChatClient.getInstance().login(account, "123456", new Callback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new IntentBuilder(mActivity)
                                    .setServiceIMNumber(imNumber)
                                    .setShowUserNick(true)
                                    .setTitleName(identity)
                                    .setVisitorInfo(ContentFactory.createVisitorInfo(null)
                                            .phone(userObj.getMobile())
                                            .name(userObj.getUsername())
                                            .nickName(userObj.getNickname() + "(" + userObj.getMobile() + ")")
                                            .companyName("banma"))
                                    .setScheduleQueue(ContentFactory.createQueueIdentityInfo(identity))
                                    .build();
                            startActivity(intent);
                        }

                        // A login failure is ignored, and the chat simply does not open.
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    // Only the stored account is accepted here, so a freshly generated account
                    // that fails to register never logs in.
                    if (account.equals(PrefUtil.getStringPreferences(mActivity, "HUANXIN_USERNAME"))) {
                        onSuccess();
                    }
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
        }
    }

    /**
     * 获取环信账号
     *
     * @return
     */
    private String getAccount() {
        // Returns the stored helpdesk username when it is non-empty. Otherwise it returns a new
        // random account, which is stored only once register succeeds.
        String hx_phone = PrefUtil.getStringPreferences(mActivity, "HUANXIN_USERNAME");
        if (!TextUtils.isEmpty(hx_phone)) {
            return hx_phone;
        } else {
            return getRandomAccount();
        }
    }

    /**
     * Builds a 15-character name where each position is, with equal odds, a letter from A–Z or
     * a–z, or a digit 0–9; the result is then lowercased with the default locale. For example, a
     * letter draw with choice 65 and offset 2 adds 'C', which ends up as 'c'.
     */
    private String getRandomAccount() {
        String val = "";
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < 15; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val.toLowerCase(Locale.getDefault());
    }

    /**
     * 售后客服
     */
    @OnClick(R.id.fl_shouhou_kefu)
    void shouHouKefu() {
        // The first argument is the helpdesk service number, and the second is the queue and title
        // passed through toChatActivity.
        toChatActivity("kefu_aftersale", "售后客服");
    }

    /**
     * 客服
     */
    @OnClick(R.id.tv_kefu)
    void kefuView() {
        toChatActivity("kefu_007", "售前客服");
    }

    /**
     * 公告
     */
    @OnClick(R.id.tv_gonggao)
    void gongGao() {
        mActivity.startActivity(new Intent(mActivity, AnnounceActivity.class));
    }

    /**
     * 客服热线
     */
    @OnClick(R.id.fl_kefu_rexian)
    void kefuRexian() {
        // Passes WebActivity and the help page URL to the base class's two-argument startActivity.
        startActivity(WebActivity.class, "https://help.example/m/help_answer_main/");
    }

    /**
     * 新手指导
     */
    @OnClick(R.id.fl_xinshou_guide)
    void xinShouGuide() {
        showQrDialog("斑马学院");
    }

    /**
     * 公众号
     */
    @OnClick(R.id.fl_gongzhonghao)
    void gongzhonghao() {
        showQrDialog("公众账号");
    }

    /**
     * 显示二维码dialog
     *
     * @param type
     */
    private void showQrDialog(String type) {
        // Both QR entries inflate the same layout; the title picks the QR image.
        int resId = "斑马学院".equals(type) ? R.drawable.xinshou : R.drawable.kefu_guide;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_xinshou_guide, null);
        View imbt_delete = view.findViewById(R.id.imbt_delete);
        imbt_delete.setOnClickListener(onClickListener);
        TextView tv_title_view = (TextView) view.findViewById(R.id.tv_title_view);
        tv_title_view.setText(type);//类型
        ImageView iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        iv_qrcode.setImageResource(resId);
        // The drawable id is kept as the view tag so onLongClickListener can decode the same image
        // and choose its file name.
        iv_qrcode.setTag(resId);
        iv_qrcode.setOnLongClickListener(onLongClickListener);
        // Both QR dialogs are held in gongzhonghaoDialog, which is what lets imbt_delete close
        // either one.
        gongzhonghaoDialog = DialogUtil.getLargeDialog(mActivity, view);
        gongzhonghaoDialog.show();
    }
}
