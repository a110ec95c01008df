/*
 * Shows a pull-to-refresh, paged list of shop activities with a looping banner as the list header,
 * and shares a chosen activity. Pull-down resets page to 0 and pull-up raises it; each request
 * goes through getGroupList, and onSuccess merges the GET_ACTIVITY result into mList, rebuilds the
 * banner from the items passed to setReflashData and toggles the empty view, while onFail rolls
 * page back. A share tap in onClick stores the row in group_item and opens the share dialog.
 * ReturnShare reads group_item, so it must come after that tap, and it gets the cover image onto
 * disk before realShare dispatches to the chosen channel.
 */
package com.yk.banma.ui.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.adapter.ActivityAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseHomeDataObj;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.ProductDetailActivity;
import com.yk.banma.ui.group.PublishActivity;
import com.yk.banma.ui.group.QRCodeShareActivity;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.search.ScanningActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.ShareUtil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener itself so the adapter can route row view clicks here through
 * setOnCustomListener(this).
 */
public class AnnouncementFragment extends BaseInteractFragment implements View.OnClickListener {

    /**
     * 扫一扫
     */
    private ImageView iv_scanning;

    /**
     * 二维码分享
     */
    private ImageView iv_qrcode;


    /**
     * 发布活动
     */
    private ImageView iv_publish;
    /**
     * 无活动
     */
    private LinearLayout ll_no_group;

    /**
     * Page counter sent as start_num; 0 marks a fresh load, which makes onSuccess clear mList
     * first, and a failed GET_ACTIVITY request lowers it again after a pull-up.
     */
    private int page = 0;
    private PullToRefreshListView lv_group;
    /**
     * Filled in place in onSuccess; the adapter was built from this list and is refreshed with
     * notifyDataSetChanged after each change.
     */
    private ArrayList<ShopActivityObj> mList;
    private ActivityAdapter adapter;
    /**
     * 参与的活动类型
     */
    private String type = "3";


    /**
     * Uses the activity_product_list layout, whose view ids findView looks up.
     */
    public AnnouncementFragment() {
        super(R.layout.activity_product_list);
    }


    /**
     * 获取活动列表
     */
    public void getGroupList() {
        // Builds the runtime type ArrayList<ShopActivityObj> so the response can be parsed into
        // typed rows; ArrayList.class alone would carry no element type.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                ShopActivityObj.class);
        BaseAsyncTask<ArrayList<ShopActivityObj>> task = new BaseAsyncTask<
                ArrayList<ShopActivityObj>>(mActivity, type, InterfaceFinals.GET_ACTIVITY);
        task.setFragment(this);
        HashMap<String, String> map = new HashMap<String, String>();
        // this.type is the "3" field, not the local ParameterizedType of the same name declared
        // above.
        map.put("activity_type", this.type);
        // start_num carries the page counter itself, e.g. after two pull-ups page is 2 and
        // start_num is "2", with numbers fixed at 10 per request.
        map.put("start_num", page + "");
        // Read at call time from the static ProductShowFragment.SHOP_ID.
        map.put("shop_id", ProductShowFragment.SHOP_ID);
        map.put("numbers", "10");
        task.execute(map);
    }

    private BaseDataReflash mBaseDataReflash;
    private List<BaseHomeDataObj.BannerItem> bannerItemList;

    /**
     * Stores the banner items and the pull-down callback; onSuccess reads bannerItemList on every
     * successful list fetch, so it should be set before the first one completes.
     */
    public void setReflashData(List<BaseHomeDataObj.BannerItem> bannerItemList, BaseDataReflash
            baseDataReflash) {
        this.mBaseDataReflash = baseDataReflash;
        this.bannerItemList = bannerItemList;
    }

    private ConvenientBanner mConvenientBanner;

    /**
     * 拉取数据以后，设置BANNER显示
     *
     * @param productDetailsList
     */
    private void setBanner(@NonNull List<BaseHomeDataObj.BannerItem> productDetailsList) {
        // A null or empty list returns before any header is removed, so a banner already added
        // stays in place.
        if (productDetailsList == null || productDetailsList.size() == 0) {
            // 没数据时不显示Banner
            return;
        }

        ListView productShowList = lv_group.getRefreshableView();
        if (productShowList == null) {
            return;
        }
        // Drops the banner added by the previous call so repeated successful fetches leave one
        // banner header instead of stacking copies.
        if (productShowList.getHeaderViewsCount() != 0) {
            productShowList.removeHeaderView(mConvenientBanner);
        }
        // A new banner is built each time, so mConvenientBanner always refers to the one now in
        // the list, which onResume and onPause start and stop.
        mConvenientBanner = new ConvenientBanner(mActivity);
        mConvenientBanner.setCanLoop(true);
        // Height is 150 dp converted to pixels for this device; AbsListView.LayoutParams is used
        // because the banner becomes a list header.
        mConvenientBanner
                .setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil
                        .dip2px(mActivity, 150)));
        // Each page gets a LocalImageHolderView that loads the item's img; clicks go to
        // BannerItemClickListener, which indexes bannerItemList by position, the same list passed
        // in here.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
                                       @Override
                                       public Object createHolder() {
                                           return new LocalImageHolderView();
                                       }
                                   }, productDetailsList)
                .setPageIndicator(new int[]{R.drawable.point_grey, R.drawable.point_white})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new BannerItemClickListener());
        productShowList.addHeaderView(mConvenientBanner);
        // Starts auto-paging every 2000 ms unless the banner is already turning.
        if (!mConvenientBanner.isTurning()) {
            mConvenientBanner.startTurning(2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        if (mConvenientBanner != null) {
            // Restarts auto-paging at the same 2000 ms interval; onPause stops it so the banner
            // does not page while the fragment is paused.
            mConvenientBanner.startTurning(2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if (mConvenientBanner != null) {
            mConvenientBanner.stopTurning();
        }
    }

    /**
     * Wires the three toolbar buttons, the list, its adapter, the active-item calculator and the
     * refresh listener; mList and adapter are created here, and every later list call depends on
     * them.
     */
    @Override
    protected void findView(View view) {

        iv_scanning = (ImageView) view.findViewById(R.id.iv_scanning);
        iv_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫码界面
                startActivity(ScanningActivity.class);
            }
        });
        iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //生成二维码
                startActivity(QRCodeShareActivity.class);
            }
        });
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布活动
                startActivity(PublishActivity.class);
            }
        });


        ll_no_group = (LinearLayout) view.findViewById(R.id.ll_no_group);
        lv_group = (PullToRefreshListView) view.findViewById(R.id.lv_group);


        mList = new ArrayList<ShopActivityObj>();
        adapter = new ActivityAdapter(mActivity, mList, 3);
        // getter and mCalculator work on the raw ListView inside the pull-to-refresh wrapper to
        // track which row is active; onScrollListener feeds them scroll events.
        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
        //设置适配器
        lv_group.setAdapter(adapter);
        //设置滚动监听
        lv_group.getRefreshableView().setOnScrollListener(onScrollListener);


        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up, which reload and
        // page the list.
        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down also notifies the callback set through setReflashData, if any, before
                // reloading page 0.
                if (mBaseDataReflash != null) {
                    mBaseDataReflash.reflashBaseDate();
                }
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; onFail undoes this increment if that request
                // fails.
                page++;
                getGroupList();
            }
        });
        // Row views created by the adapter report their clicks to onClick below.
        adapter.setOnCustomListener(this);
    }


    /**
     * Does nothing; loading starts from refreshView or a pull gesture.
     */
    @Override
    protected void getData() {
    }

    /**
     * Reloads from page 0 without calling the pull-down callback.
     */
    @Override
    public void refreshView() {
        page = 0;
        getGroupList();
    }

    @Override
    public void onSuccess(BaseModel result) {
        // Ends the pull animation first, whatever the result type.
        lv_group.onRefreshComplete();
        switch (result.getInfCode()) {
            case GET_ACTIVITY:
                // The banner is rebuilt on each successful list fetch, from the list last passed
                // to setReflashData.
                setBanner(bannerItemList);
                ArrayList<ShopActivityObj> rs = (ArrayList<ShopActivityObj>) result.getDatas();
                // Page 0 replaces the list and later pages append; an empty first page leaves
                // mList empty so ll_no_group is shown below, while an empty later page only shows
                // a toast.
                if (page == 0) {
                    mList.clear();
                }
                if (rs == null || rs.isEmpty()) {
                    if (page != 0) {
                        showToast("暂无更多数据");
                    }
                } else {
                    mList.addAll(rs);
                }
                adapter.notifyDataSetChanged();
                // Only a fresh load with rows scrolls back to the top; appended pages keep the
                // current scroll position.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }
                if (mList != null && mList.size() > 0) {
                    ll_no_group.setVisibility(View.GONE);
                } else {
                    ll_no_group.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel result) {
        lv_group.onRefreshComplete();
        // Rolls back the pull-up increment for a failed list request, e.g. page 3 failing returns
        // to 2 so the next pull-up asks for 3 again; page 0 is never lowered.
        if (result != null && result.getInfCode() == InterfaceFinals.GET_ACTIVITY && page > 0) {
            page--;
        }
        super.onFail(result);
    }

    @Override
    public void onClick(View v) {
        // Each listed id belongs to a row view whose tag holds its ShopActivityObj, so any of them
        // opens the detail screen for that row.
        switch (v.getId()) {
            case R.id.iv_image:
            case R.id.iv_addto:
            case R.id.iv_logo:
            case R.id.tv_shop_name:
            case R.id.tv_activity_time:
            case R.id.tv_activity_content:
                //获取当前是那一个活动
                //传递到详情页面去
                ShopActivityObj obj = (ShopActivityObj) v.getTag();
                startActivity(ProductDetailActivity.class, obj);
                break;
            case R.id.iv_share:
                // Sharing needs a logged-in user; without one the login screen opens and
                // group_item keeps its previous value.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // ReturnShare later shares this item, so it has to be set before the dialog's
                // choice arrives.
                group_item = (ShopActivityObj) v.getTag();
                mActivity.showShareDialog("分享链接");

                break;
            default:
                break;
        }

    }

    // 分享
    private ShopActivityObj group_item;

    /**
     * Takes the tapped channel view and makes sure the activity image is in the disk cache so
     * file-based channels can attach it, then hands over to realShare; an empty image URL counts
     * as present and shares with no file.
     */
    public void ReturnShare(View v) {
        String img_url = group_item.activitie_image;
        boolean isExist;
        File imgf;
        if (TextUtils.isEmpty(img_url)) {
            imgf = null;
            isExist = true;
        } else {
            // Looks up the disk-cache path for the URL; when no file exists there yet, isExist
            // becomes false and imgf is cleared.
            imgf = new File(ImageLoader.getInstance().getDiskCache().get(img_url).toString());
            if (!(isExist = imgf.exists())) {
                imgf = null;

            }
        }

        // The image is not cached yet. Start loading it, then share once loading has finished,
        // using the disk-cache path for the URL at that moment.
        if (!isExist) {

            // A progress dialog covers the download and is dismissed in each of the three listener
            // callbacks.
            final Dialog dialog = DialogUtil.getProgressDialog(mActivity, "正在准备分享");
            dialog.show();
            ImageLoader.getInstance().loadImage(img_url, option, new
                    SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    dialog.dismiss();
                    File[] file = new File[1];
                    // Reads the disk-cache path again now that loading has finished; option
                    // enables cacheOnDisk, so a loaded image is expected there.
                    file[0] = new File(ImageLoader.getInstance().getDiskCache().get(img_url)
                            .toString());
                    realShare(v, img_url, file);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    dialog.dismiss();
                    // On failure the share still goes ahead with a one-slot array holding null, so
                    // the channel gets no image file.
                    realShare(v, img_url, new File[1]);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // Cancellation only closes the dialog and shares nothing.
                    dialog.dismiss();
                }
            });

        } else {
            // The array always has one slot; it stays null when there is no image file, and
            // realShare passes it on unchanged.
            File[] file = new File[1];
            if (imgf != null) {
                file[0] = imgf;
            }
            realShare(v, img_url, file);
        }


    }

    /**
     * Used for share downloads and banner pages alike: caches on disk and in memory, honours EXIF
     * orientation and decodes as RGB_565, two bytes per pixel.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Dispatches on the id of the view chosen in the share dialog; the copy option only copies the
     * text, while the three other channels first record a share stat through productState.
     */
    void realShare(View v, String img_url, File[] file) {

        switch (v.getId()) {
            case R.id.tv_copy:
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                cmb.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                return;
            case R.id.tv_sina:
                productState("1");
                ShareObj shareObj = new ShareObj();
                shareObj.setContent(group_item.content);
                if (!TextUtils.isEmpty(img_url)) {
                    // Cuts everything from "!p" onward, e.g. "a.jpg!p2" becomes "a.jpg", before
                    // the URL is set on the share object.
                    if (img_url.indexOf("!p") != -1) {
                        img_url = img_url.substring(0, img_url.indexOf("!p"));
                        shareObj.setImageUrl(img_url);
                    } else {
                        shareObj.setImageUrl(img_url);

                    }
                }
                ShareUtil.shareSina(mActivity, shareObj);
                return;
            case R.id.tv_qzone:
                productState("1");

                ShareUtil.shareQzone(mActivity, file, group_item.content, 1);
                return;

            case R.id.tv_wchat:
                // The WeChat option also copies the activity content to the clipboard before
                // handing the file, text and image URL to ShareUtil.
                productState("1");
                ClipboardManager cmb2 = (ClipboardManager) mActivity.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                cmb2.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                ShareUtil.ShareWchat(mActivity, file, group_item.content,
                        img_url, 1);
                return;

            default:
                break;

        }

    }

    /**
     * H5页面统计
     */
    private void H5ShareStat(String url) {
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity,
                Object.class, InterfaceFinals.H5_SHARE_STAT);
        // Sends the page URL as the only parameter; unlike the other tasks here, no fragment is
        // set on this one.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        task.execute(params);
    }

    /**
     * 商品分享浏览统计
     */
    private void productState(String stat_type) {
        // No stat is sent when shop_id is empty. The activity's shop_id is sent as product_id.
        if (TextUtils.isEmpty(group_item.shop_id)) {
            return;
        }
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity,
                Object.class, InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", group_item.shop_id);
        // Every share channel in realShare passes "1" as stat_type.
        params.put("stat_type", stat_type);
        task.setFragment(this);
        task.execute(params);
    }

    //滚动状态
    private int mScrollState;
    private SingleListViewItemActiveCalculator mCalculator;
    private ListViewItemPositionGetter getter;
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stored so onScroll can hand the latest scroll state to the calculator.
            mScrollState = scrollState;
            // The calculator picks the active row only once scrolling stops and the adapter has at
            // least one row.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                    adapter.getCount() > 0) {
                mCalculator.onScrollStateIdle();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on each scroll callback, passing the state remembered in onScrollStateChanged.
            mCalculator.onScrolled(mScrollState);
        }
    };

    /**
     * 返回适配器
     *
     * @return
     */
    public ActivityAdapter getAdapter() {
        return adapter;
    }

    private class BannerItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(int position) {
            // position indexes bannerItemList, the same list the banner pages were built from in
            // setBanner.
            BaseHomeDataObj.BannerItem productDetail = bannerItemList.get(position);
            if (TextUtils.isEmpty(productDetail.url)) {
                return;
            }
            //到活动详情
            if (productDetail.url.contains("/m/shop/")) {
                String[] ss = productDetail.url.split("/");
                ShopActivityObj obj = new ShopActivityObj();
                obj.shop_id = ss[ss.length - 1];
                obj.activitie_image = productDetail.img;
                startActivity(ProductDetailActivity.class, obj);
                return;
            }
            // Any other non-empty URL opens in WebActivity.
            startActivity(WebActivity.class, productDetail.url);
        }
    }

    private class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<BaseHomeDataObj.BannerItem> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // One ImageView per holder, filled later by UpdateUI; CENTER_CROP fills the 150 dp
            // banner height without distortion.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BaseHomeDataObj.BannerItem data) {
            // Uses the shared option, so banner images are cached on disk and in memory as well.
            ImageLoader.getInstance().displayImage(data.img, imageView, option);
        }
    }
}
