/*
 * Shows one circle owner's feed as a paged pull-to-refresh list, under a header with a background
 * image, the owner's avatar and the owner's name. Each list action (delete, share, forward to own
 * space, add to cart) saves the target position or item in a field and starts a BaseAsyncTask.
 * Every result comes back through onSuccess or onFail, which switch on the interface code.
 * Changing the background is a chain: camera or album, then crop, then upload, then an update
 * request, passed along by onActivityResult and the UPLOAD_FILE success. ReturnShare waits until
 * the item's images are in the disk cache, then realShare sends them to the chosen target.
 */
package com.yk.banma.ui.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.GroupAdapter;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.GroupObj;
import com.yk.banma.obj.ProductObj;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.fragment.ShareFragment;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.upyun.UploadTask;
import com.yk.banma.util.DateUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.ShareSuccessListener;
import com.yk.banma.util.ShareUtil;
import com.yk.banma.widget.CommonTitle;
import com.yk.banma.widget.FlowLayout;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements ShareFragment.ShareListener so that ReturnShare gets the view of the share target the
 * user picked, while group_item holds the item being shared.
 */
public class MyGroupCenterActivity extends BaseInteractActivity implements ShareFragment.ShareListener {
    private PullToRefreshListView lv_group;
    /**
     * Page index sent as start_num. It is reset to 0 by pull-down and by refreshView and raised by
     * pull-up. onFail lowers it again after a failed list load, so the next pull-up asks for the
     * same page.
     */
    private int page = 0;
    private View head;
    private ImageView ivBg;
    private ImageView ivHead;
    private TextView tvName;
    private ArrayList<GroupObj> mList;
    private GroupAdapter adapter;

    /**
     * Index into mList of the item to delete or forward; -1 means none. Both the request methods
     * and the DELETE_WECHAT branch check it against mList's bounds, and only a successful delete
     * resets it to -1.
     */
    private int delPosition = -1;
    /**
     * Item targeted by the share dialog, read by ReturnShare, realShare and productState. findView
     * sets it to an empty GroupObj so it is never null before the first share.
     */
    private GroupObj group_item;

    private ListViewItemPositionGetter getter;
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last scroll state seen by onScrollStateChanged; every onScroll passes it to the calculator.
     */
    private int mScrollState;

    /**
     * options is used for the header background and falls back to bg_person_top. options1 is used
     * for the avatar and falls back to bg_top_center_user.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options1;

    private ProgressDialog progressDialog;

    /**
     * Request codes for the camera, album and crop results that onActivityResult tells apart.
     */
    protected static final int INTENT_TAKE = 101;
    protected static final int INTENT_SELECT = 102;
    protected static final int INTENT_CUT = 104;

    //活动主题
    private GroupObj groupObj;

    public MyGroupCenterActivity() {
        super(R.layout.act_my_group_home);
    }

    @Override
    protected void getData() {
        // The "data" extra supplies the owner id, nick name and head image that refreshView,
        // getGroupList and the background click all dereference, so the activity needs it to be
        // present.
        groupObj = (GroupObj) getIntent().getSerializableExtra("data");
    }

    /**
     * 获取动态列表
     */
    public void getGroupList() {
        // Builds the type ArrayList<GroupObj> so the task parses the response list into GroupObj
        // items; the ACTIVITIE_DETAIL branch of onSuccess casts getDatas() to that type.
        ParameterizedType pt = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, GroupObj.class);
        BaseAsyncTask task = new BaseAsyncTask(this, pt, InterfaceFinals.ACTIVITIE_DETAIL);
        HashMap map = new HashMap();
        map.put("user_id",""+groupObj.getOwner_id());
        // Sends the current page value with a page size of 10, so pull-up after page 0 asks for
        // start_num 1.
        map.put("start_num", "" + page);
        map.put("numbers", "" + 10);
        task.execute(new HashMap[]{map});
    }

    /**
     * 删除动态
     */
    public void deleteFeeds() {
        // Runs only when a confirmed position is in range; the removal itself waits for the
        // DELETE_WECHAT success.
        if (delPosition >= 0 && delPosition < mList.size()) {
            BaseAsyncTask task = new BaseAsyncTask(this, Object.class, InterfaceFinals.DELETE_WECHAT, true);
            HashMap map = new HashMap();
            map.put("feeds_id", mList.get(delPosition).getFeed_id());
            task.execute(new HashMap[]{map});
        }
    }

    /**
     * 转发到自己的空间
     */
    public void shareToSelf() {
        // Uses the same delPosition field as delete, set by the confirm dialog just before this
        // call.
        if (delPosition >= 0 && delPosition < mList.size()) {
            BaseAsyncTask task = new BaseAsyncTask(this, Object.class, InterfaceFinals.SHARE_TO_SELF_SPACE, true);
            HashMap map = new HashMap();
            map.put("feeds_id", mList.get(delPosition).getFeed_id());
            task.execute(new HashMap[]{map});
        }
    }

    /**
     * picName is the local file name chosen before the camera or album opens. That file under
     * OtherFinals.DIR_IMG is the camera output, the crop output and the upload source. save_key is
     * the remote key built after cropping.
     */
    private String picName = "";
    private String save_key = "";

    /**
     * 修改空间背景图
     */
    private void Update() {
        // Sends save_key as the new space_img. It is called only after UPLOAD_FILE succeeds, so
        // the key refers to a file that has already been uploaded.
        BaseAsyncTask task = new BaseAsyncTask(this, Object.class, InterfaceFinals.UPDATE_AVATAR_SPACE_IMG, false);
        HashMap map = new HashMap();
        map.put("space_img", save_key);
        task.execute(new HashMap[]{map});
    }

    /**
     * Uploads DIR_IMG + picName under save_key; its success arrives as UPLOAD_FILE in onSuccess,
     * which then calls Update.
     */
    private void UpdatePic() {
        UploadTask task = new UploadTask(this);
        HashMap map = new HashMap();
        map.put("save_key", save_key);
        map.put("path", OtherFinals.DIR_IMG + picName);
        task.execute(new HashMap[]{map});
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void findView() {
        // The header is inflated without a parent and added as a list header. It stays INVISIBLE
        // until the first successful list response.
        head = getLayoutInflater().inflate(R.layout.head_my_group_home, null);
        ivBg = (ImageView) head.findViewById(R.id.iv_bg);
        ivHead = (ImageView) head.findViewById(R.id.iv_head);
        tvName = (TextView) head.findViewById(R.id.tv_name);
        head.setVisibility(View.INVISIBLE);
        lv_group = (PullToRefreshListView) findViewById(R.id.lv_group);
        mList = new ArrayList();
        adapter = new GroupAdapter(this, mList, 2);

        // The calculator tracks which visible row is active, using the getter over the inner
        // ListView and the adapter's items.
        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);

        lv_group.setAdapter(adapter);
        lv_group.getRefreshableView().addHeaderView(head);
        lv_group.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {

                mScrollState = i;
                // The idle calculation runs only when the adapter has items, so an empty list
                // skips it.
                if (i == SCROLL_STATE_IDLE && adapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCalculator.onScrolled(mScrollState);
            }
        });
        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 makes onSuccess clear mList, so a pull-down replaces the list instead of
                // appending to it.
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request; if the request fails, onFail lowers it
                // again.
                page++;
                getGroupList();
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, final int position) {
                // The switch is keyed on which child view in the row was clicked; position indexes
                // mList.
                switch (v.getId()) {
                    case R.id.iv_delete:
                        DialogUtil.getAlertDialog(MyGroupCenterActivity.this, "提示", "确认删除", "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is stored only when the user confirms, just before
                                // deleteFeeds reads it.
                                delPosition = position;
                                deleteFeeds();
                            }
                        }).show();
                        break;
                    case R.id.iv_share:
                        // Sharing needs a logged-in user. Without one, LoginActivity opens and
                        // group_item stays unchanged.
                        if (getUserData() == null) {
                            startActivity(LoginActivity.class);
                            return;
                        }
                        group_item = mList.get(position);
                        // The target the user picks in this dialog comes back to ReturnShare,
                        // which shares the group_item set on the line above.
                        showShareDialog("分享链接");
                        break;
                    case R.id.iv_share_to_self:
                        DialogUtil.getAlertDialog(MyGroupCenterActivity.this, "提示", "确认分享到自己的空间", "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delPosition = position;
                                shareToSelf();
                            }
                        }).show();
                        break;
                    case R.id.iv_addto:
                        addTo(mList.get(position));
                        break;
                }
            }

            @Override
            public void onCustomerListener(View v, int position, int tag) {

            }
        });
        // A placeholder item, so the share code has a non-null group_item.
        group_item = new GroupObj();
        // One progress dialog for the whole background change: it is shown when the crop returns
        // and dismissed on update success or on upload or update failure.
        progressDialog = DialogUtil.getProgressDialog(this, "修改中...");

        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是圈主，才能更换背景
                if(getUserData() != null && getUserData().getUser_id().equals(groupObj.getOwner_id())){
                    AlertDialog d = new AlertDialog.Builder(MyGroupCenterActivity.this).setItems(new String[]{"拍照", "从手机相册选择"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 is the camera and item 1 is the album, matching the order of
                            // the strings array.
                            switch (which) {
                                case 0:
                                    takePhoto();
                                    break;
                                case 1:
                                    selectFromAlbum();
                                    break;
                            }
                        }
                    }).create();
                    d.show();
                }
            }
        });
    }

    @Override
    public void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle(groupObj.getNick_name());
        title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
        // 初始化图片配置
        DisplayImageOptions.Builder etb = new DisplayImageOptions.Builder();
        // Disk and memory caching with RGB_565 bitmaps. The same placeholder is used for loading,
        // for an empty URI and for failure.
        etb.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.bg_person_top).showImageOnFail(R.drawable.bg_person_top).showImageOnLoading(R.drawable.bg_person_top);

        options = etb.build();

        DisplayImageOptions.Builder ioptions = new DisplayImageOptions.Builder();
        ioptions.showImageForEmptyUri(R.drawable.bg_top_center_user).showImageOnFail(R.drawable.bg_top_center_user).showImageOnLoading(R.drawable.bg_top_center_user);
        options1 = ioptions.build();
        //刷新活动头像
        ImageLoader.getInstance().displayImage(groupObj.getOwner_head_img(),ivHead, options1);
        //名称
        tvName.setText(groupObj.getNick_name());

        // Starts at page 0 so the first response clears mList and fills it.
        page = 0;
        getGroupList();
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Called for every result, including those unrelated to the list, so the pull indicator
        // never stays spinning.
        lv_group.onRefreshComplete();
        switch (model.getInfCode()) {
            case ACTIVITIE_DETAIL:
                // The background changes only when the response carries a non-empty space_img;
                // otherwise the current image stays.
                if (!TextUtils.isEmpty(model.getSpace_img())){
                    ImageLoader.getInstance().displayImage(model.getSpace_img(), ivBg, options);
                }
                head.setVisibility(View.VISIBLE);
                ArrayList<GroupObj> list = (ArrayList<GroupObj>) model.getDatas();
                if (list != null && list.size() != 0) {
                    // The stored map's keys are video URLs. A video item whose video_url is a key
                    // is marked as downloaded before it reaches the adapter.
                    Map map = (Map) PrefUtil.getPreferences(this, "key_video_path");
                    for (GroupObj obj : list) {
                        if ("video".equals(obj.getContent_type())) {
                            if (map.containsKey(obj.getVideo_url())) {
                                obj.setHasDownload(true);
                            }
                        }
                    }
                }
                // Page 0 replaces the list and later pages append. For example, page 0 with 10
                // items and page 1 with 4 items give 14 rows; a pull-down then clears them and
                // shows the first 10 again.
                if (page == 0) {
                    mList.clear();
                }
                // An empty first page and an empty later page show different messages; mList is
                // left as it is.
                if (list == null || list.isEmpty()) {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                } else {
                    mList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // Scrolls back to the top only after a first-page load that produced rows.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }
                break;
            case ADD_CART:
                // A successful cart add closes the size and quantity dialog if it is open.
                if (cart_dialog != null && cart_dialog.isShowing()) {
                    cart_dialog.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
            case DELETE_WECHAT:
                showToast("删除成功");
                // The feed id is read and broadcast as "delete_feed" before the row is removed,
                // because removal shifts the indexes. delPosition is then reset so no later
                // success can remove a second row.
                if (delPosition >= 0 && delPosition < mList.size()) {
                    Intent intent = new Intent();
                    intent.setAction("delete_feed");
                    intent.putExtra("feed_id", mList.get(delPosition).getFeed_id());
                    sendBroadcast(intent);
                    mList.remove(delPosition);
                    adapter.notifyDataSetChanged();
                    delPosition = -1;
                }
                break;
            case SHARE_TO_SELF_SPACE:
                showToast("转发成功");
                break;
            case UPDATE_AVATAR_SPACE_IMG:
                // Ends the background change: closes the progress dialog and shows the new
                // space_img from the response.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty(model.getSpace_img())){
                    ImageLoader.getInstance().displayImage(model.getSpace_img(), ivBg, options);
                }
                showToast("更新成功");
                break;
            case UPLOAD_FILE:
                // The upload has finished, so the space_img update request starts with the same
                // save_key.
                Update();
                break;
        }
    }

    @Override
    public void onFail(BaseModel model) {
        lv_group.onRefreshComplete();
        // Only failed list loads past page 0 roll back. For example, if page 2 fails, page becomes
        // 1 and the next pull-up asks for 2 again.
        if (model.getInfCode() == InterfaceFinals.ACTIVITIE_DETAIL && page > 0) {
            page--;
        }
        super.onFail(model);
        switch (model.getInfCode()) {
            // Upload and update failures both end the background change, so they share the
            // dismissal.
            case UPDATE_AVATAR_SPACE_IMG:
            case UPLOAD_FILE:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void ReturnShare(View v) {
        // imgs is used without a null check, so the item must carry an image list.
        final List<String> imgs = group_item.getImgs();
        // 所有图片都已在磁盘缓存中时才直接分享
        boolean allCached = true;
        String img_url = "";
        File[] files;
        // Checks the disk-cache file of each image in turn and stops at the first missing one.
        // With no images, files is empty, img_url stays "" and the share goes ahead at once.
        if (imgs.size() != 0) {
            img_url = imgs.get(0);
            files = new File[imgs.size()];
            for (int i = 0; i < imgs.size(); i++) {
                // The disk cache returns the File for a URL's key; here it is rebuilt from its
                // path.
                files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                if (!files[i].exists()) {
                    allCached = false;
                    break;
                }
            }
        } else {
            files = new File[0];
        }
        if (allCached) {
            realShare(v, img_url, files);
        } else {
            final Dialog dialog = DialogUtil.getProgressDialog(MyGroupCenterActivity.this, "正在准备分享");
            // A final copy lets the anonymous Runnable capture img_url, which is reassigned above.
            final String img_url1 = img_url;
            dialog.show();
            // Runs once every load below has finished. The files are rebuilt from the cache paths
            // without checking existence.
            final Runnable share = new Runnable() {
                @Override
                public void run() {
                    // The user has left the screen: neither the dialog nor the share is wanted.
                    if (isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                    File[] arrayFile = new File[imgs.size()];
                    for (int i = 0; i < imgs.size(); i++) {
                        arrayFile[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                    }
                    realShare(v, img_url1, arrayFile);
                }
            };
            // The loads use option, whose cacheOnDisk(true) makes them write the cache files that
            // the Runnable reads.
            ShareUtil.whenCached(imgs, option, share);
        }
    }

    /**
     * Shared image options for the share preloads and the cart photo. Disk caching must stay
     * enabled for ReturnShare's cache lookup.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    void realShare(View v, String img_url, File[] files) {
        // Switches on the id of the share target view picked in the dialog.
        switch (v.getId()) {
            case R.id.tv_wchat:
                // The three targets below report share statistics through productState("1"). The
                // copy target instead reports through H5ShareStat after the share succeeds.
                productState("1");
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 利用剪贴板把要说的话填写到消息框里面
                cmb.setText(group_item.getContent()); // 将分享内容放到剪贴板中以供粘帖
                // The image count is passed along with the cached files and the first image URL.
                ShareUtil.ShareWchat(this, files, group_item.getContent(), img_url, group_item.getImgs().size());
                showToast("已成功复制到剪贴板");
                break;
            case R.id.tv_qzone:
                productState("1");
                ShareUtil.shareQzone(this, files, group_item.getContent(), group_item.getImgs().size());
                break;
            case R.id.tv_sina:
                productState("1");
                ShareObj shareObj = new ShareObj();
                shareObj.setContent(group_item.getContent());
                if (!TextUtils.isEmpty(img_url)) {
                    // Removes everything from the first "!p" onward for the Sina image, so
                    // "a.jpg!p1" becomes "a.jpg".
                    if (img_url.indexOf("!p") != -1) {
                        shareObj.setImageUrl(img_url.substring(0, img_url.indexOf("!p")));
                    } else {
                        shareObj.setImageUrl(img_url);
                    }
                }
                shareObj.setUrl(group_item.getFeed_link());
                ShareUtil.shareSina(this, shareObj);
                break;
            case R.id.tv_copy:
                OtherFinals.isShare = true;
                final ShareObj wxShare=new ShareObj();
                // The link share uses the feed title and link rather than the content text.
                wxShare.setContent(group_item.getFeed_title());
                wxShare.setUrl(group_item.getFeed_link());
                String img="";
                if(group_item.getImgs()!=null&& group_item.getImgs().size()>0){
                    img=group_item.getImgs().get(0);
                    // Uses the last "!p" and replaces that suffix with "!p2". For example,
                    // "a.jpg!p1" becomes "a.jpg!p2". A URL without "!p" gets "!p2" appended.
                    if(img.lastIndexOf("!p")!=-1){
                        img=group_item.getImgs().get(0).substring(0,group_item.getImgs().get(0).lastIndexOf("!p"));
                    }
                    img+="!p2";
                }else
                    img="https://images.example/static/mobile/images/shop_default.jpg";
                wxShare.setImageUrl(img);
                // The statistics call runs only when the share utility reports success.
                ShareUtil.shareWechat(this, wxShare, new ShareSuccessListener() {
                    @Override
                    public void ShareSuccess() {
                        H5ShareStat(group_item.getFeed_link());
                    }
                });
                break;
        }
    }

    /**
     * Reports a successful link share for the given URL through H5_SHARE_STAT.
     */
    private void H5ShareStat(String url1) {
        BaseAsyncTask task = new BaseAsyncTask(this, Object.class, InterfaceFinals.H5_SHARE_STAT);
        HashMap map = new HashMap();
        map.put("url", url1);
        task.execute(new HashMap[]{map});
    }

    /**
     * Records a statistics event of the given type for group_item's product; items without a
     * product id are skipped.
     */
    private void productState(String type)
    {
        //没有商品时不统计
        if(TextUtils.isEmpty(group_item.getProduct_id()))
            return;
        BaseAsyncTask task = new BaseAsyncTask(this, Object.class, InterfaceFinals.PRODUCT_STATE);
        HashMap map = new HashMap();
        map.put("product_id", group_item.getProduct_id());
        map.put("stat_type", type);
        task.execute(new HashMap[]{map});
    }

    public GroupAdapter getAdapter() {
        return adapter;
    }

    /**
     * Makes sure the image directory exists, chooses a new picName and passes the file Uri as
     * EXTRA_OUTPUT so the camera writes the photo there. If no camera app exists, the user sees a
     * toast.
     */
    protected void takePhoto() {
        try {
            File file = new File(OtherFinals.DIR_IMG);
            if (!file.exists()) {
                file.mkdirs();
            }
            picName = UuidName(".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定存放拍摄照片的位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)));
            startActivityForResult(intent, INTENT_TAKE);
        } catch (ActivityNotFoundException e) {
            showToast("拍照异常");
        }
    }

    protected void selectFromAlbum() {
        try {
            Intent intent;
            // Below API 19 the album is opened with ACTION_GET_CONTENT; from 19 on, with
            // ACTION_PICK on external images.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            intent.setType("image/*");
            // The name is chosen before picking because the crop step writes its output to DIR_IMG
            // + picName.
            picName = UuidName(".jpg");
            startActivityForResult(intent, INTENT_SELECT);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("没有找到所选照片");
        }
    }

    /**
     * Asks the system crop action for a 1:1 crop of uri, written to nUri. Any exception, including
     * a missing crop app, ends in a toast.
     */
    protected void startCrop(Uri uri, Uri nUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, nUri);
            startActivityForResult(intent, INTENT_CUT);
        } catch (Exception e) {
            showToast("裁剪异常");
        }
    }

    /**
     * Builds a name-based UUID from the current millisecond value as text, plus the suffix. Two
     * calls in the same millisecond return the same name.
     */
    protected String UuidName(String houzhui) {
            /* 取得当前时间的长整形数 */
        String time = String.valueOf(System.currentTimeMillis());
        UUID uuid = UUID.nameUUIDFromBytes(time.getBytes());
        return uuid.toString() + houzhui;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored at every step, so the chain stops without an
        // upload.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case INTENT_TAKE:
                // The camera photo is cropped in place: source and destination are the same file.
                Uri uri = Uri.fromFile(new File(OtherFinals.DIR_IMG + picName));
                startCrop(uri, uri);
                break;
            case INTENT_SELECT:
                // An album pick is cropped from the chosen content Uri into the local file; a
                // result with no Uri ends the chain.
                if (data != null && data.getData() != null) {
                    startCrop(data.getData(), Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)));
                } else {
                    return;
                }
                break;
            case INTENT_CUT:
                // The crop result starts the upload. The key combines the user id and DateUtil's
                // current time, so each change gets its own path.
                progressDialog.show();
                //生成空间图片地址
                save_key = "daka/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/circle.jpg";
                UpdatePic();
                break;
            case 1:
                break;
        }
    }

    /**
     * The cart dialog is built on first use and reused afterwards; these fields hold its views so
     * later calls can refill them.
     */
    private Dialog cart_dialog;
    private ImageView iv_photo, iv_sub, iv_add;
    private TextView tv_name, tv_price, tv_num, tv_add;
    private LinearLayout ll_size;
    private FlowLayout fll_size;
    private String child_id;
    /**
     * Unit price used in every total. It starts from the product's price_range and is replaced
     * when a size is picked.
     */
    private Double nowPrice;//商品选中尺码时候的单价
    /**
     * Formats totals with two decimals, so 12.5 × 3 shows as 37.50.
     */
    private DecimalFormat format_2 = new DecimalFormat("#.00");

    private void addTo(final GroupObj group) {
        if (cart_dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dia_add_to, null);
            // Tapping ll_all dismisses the dialog.
            view.findViewById(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cart_dialog != null && cart_dialog.isShowing()) {
                        cart_dialog.dismiss();
                    }
                }
            });
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            ll_size = (LinearLayout) view.findViewById(R.id.ll_size);
            fll_size = (FlowLayout) view.findViewById(R.id.fll_size);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            iv_sub = (ImageView) view.findViewById(R.id.iv_sub);
            iv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity stops at 1. For example, with nowPrice 20 and a quantity of 3,
                    // the minus button shows 2 and ￥40.00.
                    int num = Integer.valueOf(tv_num.getText().toString());
                    if (num > 1) {
                        num--;
                        double price = nowPrice;
                        tv_num.setText("" + num);
                        tv_price.setText("\uffe5" + format_2.format(price * num));
                    }
                }
            });
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity has no upper limit; the total is recomputed as nowPrice ×
                    // quantity.
                    int num = Integer.valueOf(tv_num.getText().toString());
                    num++;
                    double price = nowPrice;
                    tv_num.setText("" + num);
                    tv_price.setText("\uffe5" + format_2.format(price * num));
                }
            });
            tv_add = (TextView) view.findViewById(R.id.tv_add);
            cart_dialog = DialogUtil.getLargeDialog(this, view);
        }
        // The photo stays hidden until its load completes or fails, so the previous product's
        // picture is not visible meanwhile.
        iv_photo.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(group.getImg1(), iv_photo, option, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        tv_name.setText(group.getProduct().getProduct_name());
        try {
            // A price_range that is not a plain number falls back to 0.0. The label first shows
            // the raw text, and later totals show 0.00 until a size sets a price.
            nowPrice = Double.valueOf(group.getProduct().getPrice_range());
        } catch (Exception e) {
            nowPrice = 0.0;
        }
        tv_price.setText("\uffe5" + group.getProduct().getPrice_range());
        tv_num.setText("1");
        // Clears the selection and the size chips left from the previous product before building
        // new ones.
        child_id = "";
        fll_size.removeAllViews();
        if (group.getProduct().getChildProducts() != null && group.getProduct().getChildProducts().size() > 0) {
            ll_size.setVisibility(View.VISIBLE);
            // Each child product becomes a chip. Clicking one deselects all the others, takes that
            // child's price and id, and recomputes the total with the current quantity.
            for (final ProductObj.ChildProductsBean childProductsBean : group.getProduct().getChildProducts()) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_size, fll_size, false);
                ((TextView) view.findViewById(R.id.tv_text)).setText(childProductsBean.getSize_val());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < fll_size.getChildCount(); i++) {
                            fll_size.getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                        nowPrice = Double.valueOf(childProductsBean.getPrice());
                        child_id = childProductsBean.getId();
                        int num = Integer.valueOf(tv_num.getText().toString());
                        double price = nowPrice;
                        tv_price.setText("\uffe5" + format_2.format(price * num));
                    }
                });
                fll_size.addView(view);
            }
        } else
            ll_size.setVisibility(View.GONE);
        // The listener is replaced on every open so that it captures the current group rather than
        // the first one.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean can = false;
                for (int i = 0; i < fll_size.getChildCount(); i++) {
                    if (fll_size.getChildAt(i).isSelected()) {
                        can = true;
                        break;
                    }
                }
                // When chips exist, one must be selected; with no chips the add goes ahead with an
                // empty child_id.
                if (can || fll_size.getChildCount() == 0) {
                    List<CartObj> list = new ArrayList<>();
                    CartObj cartObj = new CartObj();
                    cartObj.setProduct_id(group.getProduct().getProduct_id());
                    cartObj.setProduct_item_id(child_id);
                    cartObj.setNum("" + tv_num.getText().toString());
                    list.add(cartObj);
                    // The server receives a JSON array with a single CartObj under "products"; the
                    // result arrives as ADD_CART.
                    String product_obj = new Gson().toJson(list);
                    BaseAsyncTask task = new BaseAsyncTask(MyGroupCenterActivity.this, UserObj.class, InterfaceFinals.ADD_CART);
                    HashMap map = new HashMap();
                    map.put("products", product_obj);
                    task.execute(new HashMap[]{map});
                } else {
                    showToast("请选择尺码");
                }
            }
        });
        cart_dialog.show();
    }
}
