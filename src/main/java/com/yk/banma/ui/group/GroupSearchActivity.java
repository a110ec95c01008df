/*
 * Runs a product search screen that searches by a typed keyword or by an image from the camera or
 * gallery, shows results in a pull-to-refresh list, and keeps a history of recent keywords.
 * Keyword searches, history taps and image results all lead to getGroupList, which hides the
 * history panel and sends a paged request. onSuccess then merges that page into mList, and onFail
 * rolls the page counter back. The fields page, isImg and imgPath are shared state that must be
 * set before getGroupList runs, because it reads them to build the request. A share tap on a list
 * row sets group_item, and ReturnShare, the ShareFragment callback, waits for that product's
 * images to reach the disk cache before realShare sends them to the chosen channel.
 */
package com.yk.banma.ui.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.yk.banma.adapter.SearchResultAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.ProductDetailObj;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.fragment.ShareFragment;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.qr.utils.TextUtil;
import com.yk.banma.util.BitmapUtil;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.ShareSuccessListener;
import com.yk.banma.util.ShareUtil;
import com.yk.banma.widget.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 图片搜索
 *
 */
public class GroupSearchActivity extends BaseInteractActivity implements
        View.OnClickListener, ShareFragment.ShareListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the three
     * values must stay distinct so the camera, gallery and crop results each reach their own
     * branch.
     */
    protected static final int INTENT_TAKE = 101;//拍照
    protected static final int INTENT_SELECT = 102;//选择
    protected static final int INTENT_CUT = 104;

    private EditText et_key;
    private ImageView iv_camera;
    private TextView tv_cancel;
    private LinearLayout ll_record;
    private LinearLayout ll_record_list;
    private TextView tv_clear;
    private RelativeLayout rl_list;
    private LinearLayout ll_no_group;
    private PullToRefreshListView lv_group;//列表

    /**
     * Local file path of the image to search with. It gets a fresh name before the camera or
     * gallery opens, is written by the camera and crop or by saveBitmap2file, and is uploaded by
     * getGroupList only while isImg is true.
     */
    private String imgPath;

    private Dialog cart_dialog;//购物车弹窗
    private ImageView iv_photo;//商品照片
    private TextView tv_name;//商品名字
    private TextView tv_price;//商品的价格
    private LinearLayout ll_size;//尺码ll
    private FlowLayout fll_size;//尺寸布局
    private String child_id;//尺码id
    private TextView tv_num;//购买数量
    private ImageView iv_sub;//减少数量
    private ImageView iv_add;//增加数量
    private TextView tv_add;

    private SearchResultAdapter adapter;
    /**
     * Zero-based page counter sent as start_num. Page 0 means a fresh search that replaces mList,
     * and higher pages append to it; pull-up raises it before the request and onFail lowers it
     * again on failure.
     */
    private int page = 0;
    /**
     * Backing list shared with the adapter. It is cleared and filled in place, never replaced,
     * because the adapter was built around this same instance.
     */
    private ArrayList<ProductDetailObj> mList;//列表数组
    private ListViewItemPositionGetter getter;
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last scroll state reported by the list. onScroll receives no state, so it passes this saved
     * value to the visibility calculator.
     */
    private int mScrollState;
    private int position;

    private String feed_id = "";

    /**
     * Chooses an image search: when true and imgPath is non-empty, getGroupList attaches the file.
     * Keyword and history searches reset it to false, so their later pages do not resend the
     * image.
     */
    private boolean isImg = false;
    /**
     * Product currently being shared. onClick sets it from the tapped view's tag, and ReturnShare,
     * realShare and productState read it.
     */
    private ProductDetailObj group_item;
    private DecimalFormat format_2 = new DecimalFormat("#.00");
    private Double nowPrice;

    /**
     * Image options used while waiting for share images. Disk caching must stay on, because
     * ReturnShare and realShare read the images back as files from the disk cache.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();


    public GroupSearchActivity() {
        // Hands the screen's layout resource to the base activity.
        super(R.layout.act_group_search);
    }

    @Override
    protected void getData() {

    }

    /**
     * 搜索商品
     */
    private void getGroupList() {
        // Switches from the history panel to the result list before sending, so the list is
        // already visible when the response arrives.
        ll_record.setVisibility(View.GONE);
        rl_list.setVisibility(View.VISIBLE);
        // Builds the runtime type ArrayList<ProductDetailObj> for parsing the response; onSuccess
        // casts getDatas() to this same type.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(
                null, ArrayList.class, ProductDetailObj.class);
        BaseAsyncTask task = new BaseAsyncTask<ProductDetailObj>(this, type,
                InterfaceFinals.SEARCH_PRODUCT);
        HashMap<String, String> data = new HashMap<String, String>();
        // The box text is sent even for an image search, so an image search also carries whatever
        // keyword is in the box.
        data.put("name", et_key.getText().toString());
        // start_num carries the page counter as is (0, 1, 2, ...), and numbers asks for 10 items
        // per request.
        data.put("start_num", page + "");
        data.put("numbers", 10 + "");
        HashMap<String, String> files = new HashMap<String, String>();
        // The file is attached only for an image search that has a path; otherwise the files map
        // stays empty and only the text fields go out.
        if (isImg && !TextUtil.isEmpty(imgPath)) {
            files.put("file", imgPath);
        }
        task.execute(data, files);
    }

    /**
     * 删除朋友圈
     */
    public void deleteFeeds() {
        if (!TextUtils.isEmpty(feed_id)) {
            BaseAsyncTask task = new BaseAsyncTask<Object>(this, Object.class,
                    InterfaceFinals.DELETE_WECHAT, true);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("feeds_id", feed_id);
            task.execute(data);
        }
    }

    /**
     * 转发到自己的空间
     */
    public void shareToSelf() {
        if (!TextUtils.isEmpty(feed_id)) {
            BaseAsyncTask task = new BaseAsyncTask<Object>(this, Object.class,
                    InterfaceFinals.SHARE_TO_SELF_SPACE, true);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("feeds_id", feed_id);
            task.execute(data);
        }
    }

    @Override
    protected void findView() {
        et_key = (EditText) findViewById(R.id.et_key);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_record_list = (LinearLayout) findViewById(R.id.ll_record_list);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        ll_no_group = (LinearLayout) findViewById(R.id.ll_no_group);
        lv_group = (PullToRefreshListView) findViewById(R.id.lv_group);
    }

    @Override
    protected void refreshView() {
        // initList must run first, because the history rows built by toRecordPage and the search
        // listener below both use the mList and adapter that it creates.
        initList();
        toRecordPage();
        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action starts a search; every other editor action
                // falls through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input does not search. On the history panel it
                    // shows a prompt; on the result list it goes back to the history panel.
                    if (!TextUtil.isEmpty(et_key.getText().toString().trim())) {
                        DeviceUtil.hideKeyboard(GroupSearchActivity.this, et_key);
                        // Empties the list at once so old results are not shown while the new
                        // request runs.
                        mList.clear();
                        adapter.notifyDataSetChanged();

                        // 保存搜索记录
                        List<String> key_list = (List<String>) PrefUtil
                                .getPreferences(GroupSearchActivity.this,
                                        "key_search_key");
                        // When no history has been stored yet the lookup gives null, so an empty
                        // list is started.
                        if (key_list == null) {
                            key_list = new ArrayList<String>();
                        }
                        boolean isnew = true;
                        // Duplicate check on the untrimmed text. An existing keyword stays where
                        // it is rather than moving to the front: with history [a, b], searching b
                        // leaves [a, b], and searching c gives [c, a, b].
                        for (int i = 0; i < key_list.size(); i++) {
                            String key = key_list.get(i);
                            if (et_key.getText().toString().equals(key)) {
                                isnew = false;
                                break;
                            }
                        }
                        if (isnew) {
                            // New keywords go in at index 0, so toRecordPage, which shows the
                            // first six, lists the most recent first.
                            key_list.add(0, et_key.getText().toString());
                        }
                        PrefUtil.setPreferences(GroupSearchActivity.this,
                                "key_search_key", key_list);
                        // Resets to a keyword search on page 0 before getGroupList, which reads
                        // both fields.
                        isImg = false;
                        page = 0;
                        getGroupList();
                    } else {
                        if (ll_record.getVisibility() == View.VISIBLE) {
                            showToast("请输入搜索内容");
                        } else {
                            toRecordPage();
                        }
                    }
                }
                return false;
            }
        });
        tv_cancel.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
    }

    /**
     * 初始化列表数据
     */
    void initList() {
        // group_item starts as an empty product, so it is not null before any share tap replaces
        // it.
        group_item = new ProductDetailObj();
        mList = new ArrayList<ProductDetailObj>();
        // The adapter keeps this mList instance, so later code clears and refills it in place for
        // the adapter to see the changes.
        adapter = new SearchResultAdapter(this, mList, getUserData());

        // The getter reads row positions from the inner ListView, and the calculator uses it to
        // choose a single active item among the adapter's visible rows.
        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
        lv_group.setAdapter(adapter);
        // The scroll listener is set on the inner ListView from getRefreshableView, not on the
        // pull-to-refresh wrapper.
        lv_group.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // Recalculates the active item when scrolling stops, but only if the adapter has
                // rows; with an empty list the step is skipped.
                if (scrollState == SCROLL_STATE_IDLE && adapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the saved state, since this callback has no state argument and is called
                // repeatedly while the list moves.
                mCalculator.onScrolled(mScrollState);
            }
        });
        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 0, which onSuccess treats as a full replace.
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the counter first, so the request asks for the next page. From
                // page 1 a pull-up requests page 2, and if that fails onFail sets it back to 1.
                page++;
                getGroupList();
            }
        });
        // Buttons inside adapter rows report to this activity's onClick, which is how the iv_share
        // case gets its tagged product.
        adapter.setOnCustomListener(this);
    }

    /**
     * 跳转搜索记录页
     */
    void toRecordPage() {
        // Shows the history panel and hides the results. The panel is rebuilt from preferences on
        // every call, so it reflects clears and newly added keywords.
        ll_record.setVisibility(View.VISIBLE);
        rl_list.setVisibility(View.GONE);

        List<String> key_list = (List<String>) PrefUtil.getPreferences(this, "key_search_key");
        // Old rows are removed first; without this each call would add another copy of the
        // history.
        ll_record_list.removeAllViews();
        // With no stored history, whether null or empty, the clear button is hidden and the panel
        // stays empty.
        if (key_list != null && key_list.size() > 0) {
            tv_clear.setVisibility(View.VISIBLE);
            int num = key_list.size();
            // At most six keywords are shown, the most recent because new ones go in at the front:
            // a stored list of 9 shows entries 0 to 5. The stored history itself is not trimmed.
            if (num > 6) {
                num = 6;
            }
            for (int i = 0; i < num; i++) {
                final TextView tv = new TextView(this);
                tv.setText(key_list.get(i));
                tv.setTextColor(Color.parseColor("#999999"));
                // Text size is set in raw pixels from a dimension resource; the margin and padding
                // below are also raw pixel values, not dp.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.txt27));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = 50;
                tv.setPadding(20, 20, 20, 20);
                tv.setLayoutParams(params);
                // Tapping a keyword runs the same search as the keyboard action, but does not
                // reorder or re-save the history.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceUtil.hideKeyboard(GroupSearchActivity.this, et_key);
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        // The keyword is put in the box before getGroupList runs, because that
                        // method reads it from et_key.
                        et_key.setText(tv.getText().toString());
                        isImg = false;
                        page = 0;
                        getGroupList();
                    }
                });
                ll_record_list.addView(tv);
            }
        } else {
            tv_clear.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel data) {
        // The pull-to-refresh indicator is stopped for every response type, not only for searches.
        lv_group.onRefreshComplete();
        switch (data.getInfCode()) {
            case SEARCH_PRODUCT:
                ArrayList<ProductDetailObj> temp = (ArrayList<ProductDetailObj>) data.getDatas();
                // Page 0 replaces the list and later pages append. Because the list is cleared
                // before the empty check, a fresh search with no results leaves the list empty.
                if (page == 0) {
                    mList.clear();
                }
                // An empty or null page only shows a toast; on later pages the rows already loaded
                // stay.
                if (temp == null || temp.isEmpty()) {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                } else {
                    mList.addAll(temp);
                }
                adapter.notifyDataSetChanged();
                // After a fresh search that found results, the list scrolls back to the top so the
                // new first row is in view.
                if (page == 0 && mList.size() > 0) {
                    (lv_group.getRefreshableView()).smoothScrollToPosition(0);
                }
                // The empty-state view follows the list size after merging. For example, a page 2
                // with no data keeps the earlier rows and leaves the empty view hidden.
                if (mList != null && mList.size() > 0) {
                    ll_no_group.setVisibility(View.GONE);
                } else {
                    ll_no_group.setVisibility(View.VISIBLE);
                }
                break;
            case DELETE_WECHAT://删除微信记录
                showToast("删除成功");
                feed_id = "";
                break;
            case SHARE_TO_SELF_SPACE://分享微信记录
                feed_id = "";
                showToast("转发成功");
                break;
            case ADD_CART:
                if (cart_dialog != null && cart_dialog.isShowing()) {
                    cart_dialog.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
        }
    }

    @Override
    public void onFail(BaseModel data) {
        // For a failed later page, the pull-up increment is undone so the next pull-up retries the
        // same page; page 0 is left as it is.
        lv_group.onRefreshComplete();
        if (data.getInfCode() == InterfaceFinals.SEARCH_PRODUCT && page > 0) {
            page--;
        }
        super.onFail(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.finish();
                break;
            case R.id.tv_clear:
                // Clearing removes the stored history and redraws the panel, which then hides
                // tv_clear.
                PrefUtil.removePrefreferences(this, "key_search_key");
                toRecordPage();
                break;
            case R.id.iv_camera://拍照搜索
                showPictureDialog();
                break;
            // Share taps come from list rows through setOnCustomListener, with the row's product
            // carried in the view's tag.
            case R.id.iv_share://分享
                // Users without login data are sent to login instead, and group_item is only
                // replaced when the share goes ahead.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                } else {
                    group_item = (ProductDetailObj) v.getTag();
                    showShareDialog("分享链接");
                }
                break;
        }
    }

    /**
     * 显示选择对话框
     */
    protected void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"拍照", "从手机相册选择"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Index 0 is the camera and 1 the gallery, in the same order as the labels
                        // above.
                        switch (position) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                selectFromAlbum();
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * 调用照相机
     */
    protected void takePhoto() {
        try {
            // Makes sure the image directory exists before the camera is told to write a file
            // there.
            File root = new File(OtherFinals.DIR_IMG);
            if (!root.exists()) {
                root.mkdirs();
            }
            // Each attempt gets a new file name. The camera writes the full-size photo to this
            // path through EXTRA_OUTPUT, so onActivityResult can open it by path.
            imgPath = OtherFinals.DIR_IMG + UuidName(".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(imgPath)));
            startActivityForResult(intent, INTENT_TAKE);
        } catch (ActivityNotFoundException e) {
            showToast("拍照异常");
        }
    }

    /**
     * 从相册中选择
     */
    protected void selectFromAlbum() {
        try {
            Intent intent;
            // Below API 19 the generic content picker is used; from 19 on, it is a pick from the
            // external image store.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            } else {
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            intent.setType("image/*");
            // The gallery returns a content Uri, not a file, so this path is where
            // onActivityResult saves a copy to upload.
            imgPath = OtherFinals.DIR_IMG + UuidName(".jpg");
            startActivityForResult(intent, INTENT_SELECT);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("没有找到所选照片");
        }
    }

    /**
     * 裁剪图片
     */
    protected void startCrop(Uri uri, Uri outuri) {
        // Any failure to start the crop, including no activity to handle it, only shows a message,
        // and the image search does not run.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("output", outuri);
            startActivityForResult(intent, INTENT_CUT);
        } catch (Exception e) {
            showToast("裁剪异常");
        }
    }

    /**
     * 根据当前时间生成文件名
     */
    protected String UuidName(String formate) {
        // Builds a name-based UUID from the current time in milliseconds as text, so the same
        // input always gives the same UUID and two calls in the same millisecond get the same
        // name. With ".jpg", the result is the 36-character UUID string followed by .jpg.
        String time = String.valueOf(System.currentTimeMillis());
        UUID uuid = UUID.nameUUIDFromBytes(time.getBytes());
        return uuid.toString() + formate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_TAKE:
                // Builds the Uri from the imgPath that takePhoto set before the camera started.
                Uri uri = Uri.fromFile(new File(imgPath));
                // Input and output are the same URI, so the cropped image overwrites the photo at
                // imgPath. That file is the one uploaded once the crop returns RESULT_OK. A cancelled
                // camera wrote no photo, so no crop starts.
                if (resultCode == RESULT_OK) {
                    startCrop(uri, uri);
                }
                break;
            case INTENT_SELECT:
                // For a gallery result, the picked image is decoded, saved to imgPath and searched
                // at once, with no crop; a cancelled pick has no data and does nothing.
                if (data != null && data.getData() != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), data.getData());
                        BitmapUtil.saveBitmap2file(bitmap, imgPath);
                        // isImg is set only after the save succeeds; an IOException from decoding
                        // or saving ends here with no search.
                        isImg = true;
                        page = 0;
                        getGroupList();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case INTENT_CUT:
                // A cancelled crop starts no search.
                if (resultCode == RESULT_OK) {
                    isImg = true;
                    page = 0;
                    getGroupList();
                }
                break;
        }
    }

    @Override
    public void ReturnShare(final View v) {
        // Looks up each image of group_item in the image loader's disk cache. If all are there it
        // shares at once; otherwise it shows a progress dialog and shares when
        // ShareUtil.whenCached runs the callback.
        final List<String> temp = group_item.product_images_list;

        String img_url = "";
        // Defaults for a product with no images: an empty url, no files, and iscache left true, so
        // the share goes straight ahead.
        File[] fs = new File[0];
        boolean iscache = true;
        if (temp.size() != 0) {
            img_url = temp.get(0);
            fs = new File[temp.size()];
            // Stops at the first image that is not on disk, so fs may be only partly filled; in
            // that case it is not used, because the waiting path builds a new array.
            for (int i = 0; i < temp.size(); i++) {
                fs[i] = new File(ImageLoader.getInstance().getDiskCache().get(temp.get(i)).toString());
                if (!fs[i].exists()) {
                    iscache = false;
                    break;
                }
            }
        }
        if (iscache) {
            realShare(v, img_url, fs);
        } else {
            final Dialog dialog = DialogUtil.getProgressDialog(this, "正在准备分享");
            dialog.show();
            // Copied into a final local so the anonymous Runnable can read it.
            final String share_url = img_url;
            // 等待图片下载到磁盘缓存后再分享
            final Runnable share = new Runnable() {
                @Override
                public void run() {
                    // The user has left the screen: neither the dialog nor the share is wanted.
                    if (isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                    // Builds the file array again after caching, now expecting every image to be
                    // on disk.
                    File[] fs = new File[temp.size()];
                    for (int i = 0; i < temp.size(); i++) {
                        fs[i] = new File(ImageLoader.getInstance().getDiskCache().get(temp.get(i)).toString());
                    }
                    realShare(v, share_url, fs);
                }
            };
            // option controls how the images are downloaded and cached; disk caching must stay on
            // for the files above to exist.
            ShareUtil.whenCached(temp, option, share);
        }

    }

    void realShare(View v, String url, File[] fs) {
        ShareObj shareObj ;
        // The tapped button's id picks the channel. url is the first image's address (empty if
        // there are none), and fs holds the cached files in list order.
        switch (v.getId()) {
            case R.id.tv_copy:
                // Sets the shared isShare flag in OtherFinals before this WeChat link share.
                OtherFinals.isShare = true;
                shareObj = new ShareObj();
                shareObj.setContent(group_item.name);
                String imagePath = "";
                if (group_item.product_images_list != null && group_item.product_images_list.size() > 0) {
                    imagePath = group_item.product_images_list.get(0);
                    // Cuts the address at the last !p and appends !p2, so ".../a.jpg!p1" becomes
                    // ".../a.jpg!p2"; an address without !p just gets !p2 added.
                    if (group_item.product_images_list.get(0).lastIndexOf("!p") != -1) {
                        imagePath = group_item.product_images_list.get(0).substring(0, group_item.product_images_list.get(0).lastIndexOf("!p"));
                    }
                    imagePath += "!p2";
                    // The share link is the first image address as given, unlike the image URL,
                    // which carries the !p2 form.
                    shareObj.setUrl(group_item.product_images_list.get(0));
                } else {
                    imagePath = "https://cdn.example/static/mobile/images/shop_default.jpg";
                }
                shareObj.setImageUrl(imagePath);
                ShareUtil.shareWechat(this, shareObj, new ShareSuccessListener() {
                    @Override
                    public void ShareSuccess() {

                    }
                });
                break;
            case R.id.tv_wchat:
                // Each of the remaining channels first sends a share stat for the product through
                // productState.
                productState("1");
                //复制到剪切板
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                // Passes the cached files together with the product's image count.
                ShareUtil.ShareWchat(this, fs, group_item.content, url, group_item.product_images_list.size());
                break;
            case R.id.tv_qzone:
                productState("1");
                // The Qzone share gets the same cached files and image count as the WeChat share,
                // but no clipboard copy.
                ShareUtil.shareQzone(this, fs, group_item.content, group_item.product_images_list.size());
                break;
            case R.id.tv_sina:
                productState("1");
                shareObj = new ShareObj();
                shareObj.setContent(group_item.content);
                if (!TextUtils.isEmpty(url)) {
                    // Sina gets the address cut at the first !p, so ".../a.jpg!p1" becomes
                    // ".../a.jpg"; an empty url leaves no image set.
                    if (url.indexOf("!p") != -1) {
                        shareObj.setImageUrl(url.substring(0, url.indexOf("!p")));
                    } else {
                        shareObj.setImageUrl(url);
                    }
                }
                ShareUtil.shareSina(this, shareObj);
                break;
        }
    }

    /**
     * 分享统计
     *
     * @param url
     */
    private void H5ShareStat(String url) {
        BaseAsyncTask task = new BaseAsyncTask<Object>(this, Object.class,
                InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("url", url);
        task.execute(data);
    }

    /**
     * 产品数据状态接口
     *
     * @param value 统计类型，分享时为1
     */
    private void productState(String value) {
        // No report is sent when the product has no name, whether it is null or empty.
        if (TextUtils.isEmpty(group_item.name)) return;
        BaseAsyncTask task = new BaseAsyncTask<Object>(this, Object.class,
                InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> data = new HashMap<String, String>();
        // Appending an empty string sends the id as text, as the string map requires.
        data.put("product_id", group_item.id + "");
        data.put("stat_type", value);
        task.execute(data);
    }

    /**
     * 添加到购物车
     *
     * @param group
     */
    private void addTo(final ProductDetailObj group) {
        if (cart_dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dia_add_to,
                    null);
            ((LinearLayout) view.findViewById(R.id.ll_all))
                    .setOnClickListener(new View.OnClickListener() {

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
                    int num = Integer.valueOf(tv_num.getText().toString());
                    if (num > 1) {
                        num--;
                        Double price = nowPrice;
                        Double total = num * price;
                        tv_num.setText(num + "");
                        tv_price.setText("￥" + format_2.format(total));

                    }
                }
            });
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.valueOf(tv_num.getText().toString());
                    num++;
                    Double price = nowPrice;
                    Double total = num * price;
                    tv_num.setText(num + "");
                    tv_price.setText("￥" + format_2.format(total));

                }
            });

            tv_add = (TextView) view.findViewById(R.id.tv_add);
            cart_dialog = DialogUtil.getLargeDialog(this, view);
        }
        iv_photo.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(
                group.product_images_list.get(0), iv_photo, option,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        iv_photo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        iv_photo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        tv_name.setText(group.name);

        try{
            nowPrice = Double.valueOf(group.price_range);
        }catch (Exception e){
            nowPrice = 0.00;
        }

        tv_price.setText("￥" + group.price_range);
        tv_num.setText("1");
        child_id = "";
        fll_size.removeAllViews();
        if (!group.child_enable) {
            ll_size.setVisibility(View.GONE);
        }
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ischeck = false;
                for (int i = 0; i < fll_size.getChildCount(); i++) {
                    if (fll_size.getChildAt(i).isSelected()) {
                        ischeck = true;
                        break;
                    }
                }
                if (!ischeck && fll_size.getChildCount() != 0) {
                    showToast("请选择尺码");
                } else {
                    List<CartObj> temp = new ArrayList<CartObj>();
                    CartObj obj = new CartObj();
                    obj.setProduct_id(group.id + "");
                    obj.setProduct_item_id(child_id);
                    obj.setNum(tv_num.getText().toString() + "");
                    temp.add(obj);
                    Gson gson = new Gson();
                    String json = gson.toJson(temp);
                    BaseAsyncTask task = new BaseAsyncTask<Object>(
                            GroupSearchActivity.this, UserObj.class,
                            InterfaceFinals.ADD_CART);
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("products", json + "");
                    task.execute(data);
                }
            }
        });
        cart_dialog.show();
    }
}
