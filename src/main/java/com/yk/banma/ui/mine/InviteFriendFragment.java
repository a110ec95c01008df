/*
 * Shows the users invited by the current user as a grid of rounded avatars with nicknames.
 * findView builds the image options once. refreshView requests GET_INVITE_USER as a list type, and
 * onSuccess hands the returned list to MyGridViewAdapter. The adapter loads each avatar through
 * the shared image loader using those options.
 */
package com.yk.banma.ui.mine;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.InviteFriendObj;
import com.yk.banma.util.DeviceUtil;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteFriendFragment extends BaseInteractFragment {

    private GridView mGridView;
    /**
     * One set of options is shared by all grid cells; it is built in findView, so it exists before
     * any adapter getView runs.
     */
    private DisplayImageOptions options;

    public InviteFriendFragment() {
        super(R.layout.fragment_invitefriend);
    }
    @Override
    protected void findView(View v) {
        mGridView = (GridView) v.findViewById(R.id.gv_invite_friend);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // The same default drawable covers an empty URL, a failure and loading in progress. The
        // corners are rounded by 40dp converted to pixels, for example 120 px at density 3.
        builder.resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_defualt_my)
                .showImageOnFail(R.drawable.ic_defualt_my)
                .showImageOnLoading(R.drawable.ic_defualt_my)
                .displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(mActivity, 40)));

        options = builder.build();
    }

    @Override
    protected void getData() {

    }

    @Override
    public void refreshView() {
        // Builds the runtime type ArrayList<InviteFriendObj> so the response can be parsed as a
        // typed list; a plain class literal cannot carry the element type.
        ParameterizedType type = $Gson$Types
                .newParameterizedTypeWithOwner(null, ArrayList.class, InviteFriendObj.class);
        BaseAsyncTask<List<InviteFriendObj>> friendObjList = new BaseAsyncTask<>
                (mActivity, type, InterfaceFinals.GET_INVITE_USER);
        friendObjList.setFragment(this);
        friendObjList.execute(new HashMap());
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Only GET_INVITE_USER is handled; with no default branch, other codes do nothing.
        switch (model.getInfCode()) {
            case GET_INVITE_USER:
                List<InviteFriendObj> dataList = (List<InviteFriendObj>)model.getDatas();
                // A null list leaves the grid unchanged, while an empty list sets an adapter with
                // zero cells.
                if(dataList == null){
                    return;
                }
                mGridView.setAdapter(new MyGridViewAdapter(dataList));
                break;
        }
    }

    private class MyGridViewAdapter extends BaseAdapter {

        private List<InviteFriendObj> inviteFriendObjList;

        public MyGridViewAdapter(List<InviteFriendObj> inviteFriendObjList) {
            this.inviteFriendObjList = inviteFriendObjList;
        }

        //返回显示多少个GirdView
        @Override
        public int getCount() {
            return inviteFriendObjList.size();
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
            // A fresh cell is inflated for each position; convertView is not reused.
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.gridview_item, null);
            ImageView headView = (ImageView) contentView.findViewById(R.id.iv_headview);
            TextView nickname = (TextView) contentView.findViewById(R.id.tv_nickname);
            InviteFriendObj inviteFriendObj = inviteFriendObjList.get(position);

            nickname.setText(inviteFriendObj.nickname);
            // A null or empty head_img shows the default drawable through showImageForEmptyUri.
            ImageLoader.getInstance().displayImage(inviteFriendObj.head_img, headView, options);

            return contentView;
        }
    }

}
