/*
 * Shows a pull-to-refresh list of shop activities under a header with image slides and a tab pager
 * of timed sale sessions, and shares a chosen item. findView wires the list, adapter and
 * listeners, and pulls or refreshView call getGroupList. The result arrives in onSuccess, which
 * rebuilds the header from the banner list given to setReflashData and then replaces or extends
 * the item list. The page field is shared by requests and results: pulls reset or bump it, and
 * onFail steps it back. A share click stores group_item, and ReturnShare and realShare read it
 * afterwards, so ReturnShare must run only after such a click.
 */
package com.yk.banma.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.adapter.ActivityAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseHomeDataObj;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.ProductDetailActivity;
import com.yk.banma.ui.group.PublishActivity;
import com.yk.banma.ui.group.QRCodeShareActivity;
import com.yk.banma.ui.group.SecondActivity3;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.search.ScanningActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.JsonUtil;
import com.yk.banma.util.ShareUtil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播种草
 */

public class DirectSeedFragment extends BaseInteractFragment implements View.OnClickListener {

    private static final String TAG = "DirectSeedFragment";

    /**
     * Prefix for relative banner URLs and for the sale-session request path.
     */
    private static final String HTTP_BASE = "https://bangma.example/";


    /**
     * Appended to HTTP_BASE to form the URL that returns the day's sale session times.
     */
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";

    /**
     * Sent as activity_type with each list request; getGroupList shadows this name with a local,
     * so it reads this.type.
     */
    private String type = "1";

    /**
     * Shared by the banner holders and the share download. Disk caching matters because
     * ReturnShare reads the downloaded image back from the disk cache. RGB_565 stores 2 bytes per
     * pixel instead of the 4 of ARGB_8888.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Carries only the session-time request built in setNewBanner; onDestroy stops it.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    private ImageView iv_scanning;
    private ImageView iv_qrcode;
    private ImageView iv_publish;
    private LinearLayout ll_no_group;

    private PullToRefreshListView lv_group;

    /**
     * Works out which list item is active as the list scrolls; mScrollState keeps the last
     * reported scroll state for onScroll.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    private int mScrollState;

    private ActivityAdapter adapter;

    /**
     * Backing list of the adapter; cleared when page is 0 and appended to on later pages.
     */
    private ArrayList<ShopActivityObj> mList;

    private ListViewItemPositionGetter getter;

    /**
     * Page index sent as start_num; 0 is the first page.
     */
    private int page = 0;

    /**
     * Set by setReflashData and null until then; setNewBanner skips the header while it is null or
     * empty.
     */
    private List<BaseHomeDataObj.BannerItem> bannerItemList;

    /**
     * Asked to reload the banner data on each pull-down.
     */
    private BaseDataReflash mBaseDataReflash;

    private ConvenientBanner mConvenientBanner;

    private SliderLayout mNewBanner;

    private SlidingTabLayout mTodayTab;

    private ViewPager mTodayPager;

    private View mHeaderView;


    /**
     * The item whose share button was last clicked; ReturnShare, realShare and productState read
     * its fields.
     */
    private ShopActivityObj group_item;


    /**
     * The base class receives the layout resource to inflate.
     */
    public DirectSeedFragment() {
        super(R.layout.activity_product_list);
    }


    /**
     * Requests one page of ten activities. The result is parsed as ArrayList<ShopActivityObj> and
     * tagged GET_ACTIVITY, so onSuccess and onFail can recognise it. For example, after two
     * pull-ups from a fresh load, page is 2 and start_num is "2".
     */
    public void getGroupList() {
        // This local named type hides the field of the same name, hence this.type below.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ShopActivityObj.class);
        BaseAsyncTask<ArrayList> task = new BaseAsyncTask<ArrayList>(mActivity, type,
                InterfaceFinals.GET_ACTIVITY);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_type", this.type);
        params.put("shop_id", ProductShowFragment.SHOP_ID);
        params.put("start_num", page + "");
        params.put("numbers", "10");
        task.execute(params);
    }

    /**
     * Only stores the list and callback. The header is rebuilt from them on the next successful
     * list load, not here.
     */
    public void setReflashData(List<BaseHomeDataObj.BannerItem> list, BaseDataReflash FlashData) {
        this.mBaseDataReflash = FlashData;
        bannerItemList = list;
    }


    /**
     * Builds a ConvenientBanner header from the list. It returns early on a null or empty list or
     * a missing inner ListView. The banner is 150dp tall, loops, and turns every 2000 ms.
     */
    private void setBanner(@NonNull List<BaseHomeDataObj.BannerItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        ListView lv_group = this.lv_group.getRefreshableView();

        if (lv_group == null) {
            return;
        }

        // The previous banner is removed first so that repeated calls don't stack banners in the
        // header.
        if (lv_group.getHeaderViewsCount() != 0) {
            lv_group.removeHeaderView(mConvenientBanner);
        }


        mConvenientBanner = new ConvenientBanner(mActivity);
        mConvenientBanner.setCanLoop(true);
        mConvenientBanner.setLayoutParams(
                new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mActivity, 150)));
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new LocalImageHolderView();
            }
        }, list)
                .setPageIndicator(new int[]{R.drawable.point_grey,
                        R.drawable.point_white})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new BannerItemClickListener());
        lv_group.addHeaderView(mConvenientBanner);

        if (!mConvenientBanner.isTurning()) {
            mConvenientBanner.startTurning(2000);
        }

    }

    /**
     * Rebuilds the list header on each GET_ACTIVITY success. It removes the old header, inflates a
     * new one, and adds one slide per banner item. It then requests the session times, whose tabs
     * fill in only when the response arrives, after the header is already in the list. On a null
     * or empty list nothing is rebuilt, and any old header stays.
     */
    private void setNewBanner(@NonNull List<BaseHomeDataObj.BannerItem> list) {

        if (list == null || list.size() == 0) {
            return;
        }

        ListView lv_group = this.lv_group.getRefreshableView();

        if (lv_group == null) {
            return;
        }

        // Each pull reloads the list and calls this again, so the old header must go or headers
        // would pile up.
        if (lv_group.getHeaderViewsCount() != 0) {
            lv_group.removeHeaderView(mHeaderView);
        }


        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.seed_header_layout, null);
        mNewBanner = (SliderLayout) mHeaderView.findViewById(R.id.seed_slider);
        mNewBanner.setPresetTransformer(SliderLayout.Transformer.Default);
        mNewBanner.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mNewBanner.setCustomAnimation(new DescriptionAnimation());
        // Auto-cycle interval in milliseconds, the same as the older banner's turning delay.
        mNewBanner.setDuration(2000);



        mTodayTab = (SlidingTabLayout) mHeaderView.findViewById(R.id.today_time_tab);
        mTodayPager = (ViewPager) mHeaderView.findViewById(R.id.today_time_content);

        for (int i = 0; i < list.size(); i++) {
            final BaseHomeDataObj.BannerItem model = list.get(i);
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            sliderView.image(model.img);

            sliderView
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {



                            // URLs containing "miaosha" open the sale screen under request code
                            // 1929, which onActivityResult handles. URLs containing "m/shop/" open
                            // as a web page under HTTP_BASE. Any other URL does nothing, and the
                            // "miaosha" check wins when both match.
                            if(model.url.contains("miaosha")){
                                Intent intent = new Intent(getActivity(), SecondActivity3.class);
                                startActivityForResult(intent, 1929);
                            }else if(model.url.contains("m/shop/")){
                                startActivity(WebActivity.class, HTTP_BASE  + model.url);
                            }

                        }
                    });

            mNewBanner.addSlider(sliderView);
        }


        Request request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        // The session cookie is sent so the server can identify the logged-in user.
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");

        // Only onSucceed does work; on failure the tab pager stays empty.
        mQueue.add(0, request, new OnResponseListener<JSONObject>(){

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {

                JSONObject jsonObject = response.get();

                try {
                    List<String> stringList = JsonUtil.parseTodayTimeList(jsonObject);
                    // The tomorrow-preview tab is always last, so the tab count is the number of
                    // sessions plus one.
                    stringList.add("明日预告");
                    ArrayList<Fragment> fragments = new ArrayList<>();
                    String[] title = new String[stringList.size()];
                    for (int i = 0; i < stringList.size(); i++) {
                        try {
                            String time = stringList.get(i);
                            Log.d(TAG, "today time = " + time);
                            if ("明日预告".equals(time)) {
                                // 明日预告沿用前一个场次的时间
                                title[i] = time;
                                SecondListFragment secondListFragment = new SecondListFragment();
                                Bundle bundle = new Bundle();
                                // The preview tab reuses the time of the session before it and
                                // asks for 5 items; with no sessions parsed, i is 0 and the time
                                // is null.
                                bundle.putString("second_time", i > 0 ? stringList.get(i-1) : null);
                                bundle.putString("numbers", "5");
                                secondListFragment.setArguments(bundle);
                                fragments.add(secondListFragment);
                            }else{
                                // Times must match yyyy-MM-dd HH:mm:ss. A time that fails to parse
                                // is caught below and adds no fragment.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = formatter.parse(time);
                                int minute = date.getMinutes();
                                String minuteStr = String.valueOf(minute);
                                // Only minutes are zero-padded, so 09:05:00 becomes the title
                                // 9:05.
                                if (minute < 10) {
                                    minuteStr = "0" + minuteStr;
                                }

                                Date date2 = new Date();
                                // The calendar date of the session is compared with today's. A
                                // session on today or later gets a plain time. An earlier session
                                // gets the "昨天" prefix.
                                if(formatter.format(date).substring(0, 10).compareTo(formatter.format(date2).substring(0, 10)) >= 0){
                                    title[i] = date.getHours() + ":" + minuteStr;
                                }else{
                                    title[i] = "昨天" + date.getHours() + ":" + minuteStr;
                                }


                                SecondListFragment secondListFragment = new SecondListFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("second_time", stringList.get(i));
                                secondListFragment.setArguments(bundle);
                                fragments.add(secondListFragment);
                            }



                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Hands the page fragments to the pager in the order they were built, which
                    // matches the title array.
                    SecondPagerAdapter adapter = new SecondPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.setList(fragments);
                    mTodayPager.setAdapter(adapter);
                    mTodayTab.setViewPager(mTodayPager, title, getActivity(), fragments);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });

        // Selecting any tab opens the sale screen in tomorrow mode under request code 1929. It
        // then moves the selection to the second-to-last tab, the last real session. With three
        // sessions there are four tabs, and index 2 is selected.
        mTodayTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                Intent intent = new Intent(getActivity(), SecondActivity3.class);
                intent.putExtra("is_tomorrow", true);
                startActivityForResult(intent, 1929);

                mTodayTab.setCurrentTab(mTodayTab.getTabCount() - 2);





            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The header is added now, while the session request is still pending.
        lv_group.addHeaderView(mHeaderView);
    }

    /**
     * Auto-scrolling restarts only for banners that have been built; onPause stops it while the
     * fragment is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        //開始自動翻頁
        if (mConvenientBanner != null) {
            mConvenientBanner.startTurning(2000);
        }

        if (mNewBanner != null) {
            mNewBanner.startAutoCycle();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //停止自動翻頁
        if (mConvenientBanner != null) {
            mConvenientBanner.stopTurning();
        }

        if (mNewBanner != null) {
            mNewBanner.stopAutoCycle();
        }
    }

    /**
     * Stops the fragment's own request queue along with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    @Override
    protected void getData() {

    }


    /**
     * Binds the top icons, the list, its adapter and the active-item calculator, and the
     * pull-to-refresh callbacks.
     */
    @Override
    protected void findView(View view) {

        iv_scanning = (ImageView) view.findViewById(R.id.iv_scanning);
        iv_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ScanningActivity.class);
            }
        });

        iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QRCodeShareActivity.class);
            }
        });

        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PublishActivity.class);
            }
        });

        ll_no_group = (LinearLayout) view.findViewById(R.id.ll_no_group);
        lv_group = (PullToRefreshListView) view.findViewById(R.id.lv_group);

        mList = new ArrayList<>();

        adapter = new ActivityAdapter(mActivity, mList, 1);
        // The getter and calculator work on the inner ListView, not on the pull-to-refresh
        // wrapper.
        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
        lv_group.setAdapter(adapter);

        lv_group.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // The active item is recomputed only when scrolling stops and the adapter has
                // items to pick from.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter.getCount() > 0) {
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
                // The banner reload isn't waited for. The header is rebuilt from whatever
                // bannerItemList holds when the list response arrives.
                if (mBaseDataReflash != null) {
                    mBaseDataReflash.reflashBaseDate();
                }
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page moves forward before the request; onFail moves it back if the request
                // fails.
                page++;
                getGroupList();
            }
        });

        // Clicks on views inside each list row come back to onClick here.
        adapter.setOnCustomListener(this);


    }

    /**
     * 刷新接口
     */
    @Override
    public void refreshView() {
        // Reloads from the first page; onSuccess then clears the old items.
        page = 0;
        getGroupList();
    }

    @Override
    public void onSuccess(BaseModel model) {
        // The refresh indicator ends first, whatever the interface code.
        lv_group.onRefreshComplete();
        switch (model.getInfCode()) {
            case GET_ACTIVITY:
                // The header is rebuilt on every list load, including later pages.
                setNewBanner(bannerItemList);

                ArrayList<ShopActivityObj> group_list = (ArrayList<ShopActivityObj>) model.getDatas();
                if (page == 0) {
                    mList.clear();
                }
                if (group_list != null && !group_list.isEmpty()) {
                    mList.addAll(group_list);
                } else if (page != 0) {
                    showToast("暂无更多数据");
                }
                adapter.notifyDataSetChanged();

                // Jumps to the top only after a fresh first page that has items.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }
                // The empty-state view appears exactly when the list has no items.
                if (mList != null && mList.size() > 0) {
                    ll_no_group.setVisibility(View.GONE);
                } else {
                    ll_no_group.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public void onFail(BaseModel model) {
        lv_group.onRefreshComplete();
        if (model.getInfCode() == InterfaceFinals.GET_ACTIVITY && page > 0) {
            page--;
        }
        super.onFail(model);
    }


    @Override
    public void onClick(View v) {
        // The clicked row views carry their ShopActivityObj as the view tag, so all six ids open
        // the detail screen for that item.
        switch (v.getId()) {
            case R.id.iv_image:
            case R.id.tv_activity_content:
            case R.id.tv_activity_time:
            case R.id.iv_logo:
            case R.id.tv_shop_name:
            case R.id.iv_addto:
                startActivity(ProductDetailActivity.class, (ShopActivityObj) v.getTag());
                break;

            case R.id.iv_share:
                // Sharing needs a logged-in user; otherwise the login screen opens and nothing is
                // stored.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                group_item = (ShopActivityObj) v.getTag();
                mActivity.showShareDialog("分享链接");
                break;
        }
    }


    /**
     * 分享到第三方，图片未缓存时先下载
     * @param v
     */
    public void ReturnShare(final View v) {
        final String img_url = group_item.activitie_image;
        boolean isCache = false;
        File file = null;
        if (TextUtils.isEmpty(img_url)) {
            isCache = true;
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance();
            Object obj = imageLoader.getDiskCache().get(img_url);
            String path = obj.toString();
            file = new File(path);
            if (file.exists()) {
                isCache = true;
            } else {
                isCache = false;
            }
        }
        if (isCache) {
            // realShare always gets an array of length 1, whose slot may be null.
            File[] files = new File[1];
            if (file != null) {
                files[0] = file;
            }
            realShare(v, img_url, files);
        } else {
            final Dialog dialog = DialogUtil.getProgressDialog(mActivity, "正在准备分享");
            dialog.show();
            // The share goes ahead once the download started below finishes, fails or is
            // cancelled. It uses the disk-cache path for the URL when one is present.
            final Runnable shareTask = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    Object obj = imageLoader.getDiskCache().get(img_url);
                    File[] finalFiles = new File[1];
                    // If the download left no cache entry, the slot stays null and the share goes
                    // ahead without a file.
                    if (obj != null) {
                        finalFiles[0] = new File(obj.toString());
                    }
                    realShare(v, img_url, finalFiles);
                }
            };
            ImageLoader.getInstance().loadImage(img_url, option, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    shareTask.run();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    shareTask.run();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    shareTask.run();
                }
            });
        }
    }

    /**
     * Acts on the id of the share-dialog view that was clicked. WeChat and Qzone record stat "1"
     * and pass the local files. Sina records stat "1" and passes an image URL. Copy only fills the
     * clipboard and records nothing.
     */
    void realShare(View v, String img_url, File[] files) {
        switch (v.getId()) {
            case R.id.tv_wchat:
                productState("1");
                // The text is copied to the clipboard before the WeChat share starts, and a toast
                // says so.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                ShareUtil.ShareWchat(mActivity, files, group_item.content, img_url, 1);
                break;
            case R.id.tv_copy:
                ClipboardManager cm2 = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm2.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                break;
            case R.id.tv_sina:
                productState("1");
                ShareObj shareObj = new ShareObj();
                shareObj.setContent(group_item.content);
                if (!TextUtils.isEmpty(img_url)) {
                    // Cuts the URL at the first "!p", so "a.jpg!p5" becomes "a.jpg"; a URL without
                    // it is used whole.
                    int index = img_url.indexOf("!p");
                    if (index != -1) {
                        String new_url = img_url.substring(0, img_url.indexOf("!p"));
                        shareObj.setImageUrl(new_url);
                    } else {
                        shareObj.setImageUrl(img_url);
                    }
                }
                ShareUtil.shareSina(mActivity, shareObj);
                break;
            case R.id.tv_qzone:
                productState("1");
                ShareUtil.shareQzone(mActivity, files, group_item.content, 1);
                break;
        }
    }


    /**
     * Sends the given URL as an H5_SHARE_STAT request; no fragment is registered on this task.
     */
    private void H5ShareStat(String url) {
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, Object.class,
                InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        task.execute(params);
    }


    private void productState(String stat_type) {
        // No statistic is sent when the item has no shop id. Otherwise shop_id is sent as
        // product_id.
        if (TextUtils.isEmpty(group_item.shop_id)) {
            return;
        }
        // The task is tagged PRODUCT_STATE and registered with this fragment, like the list
        // request.
        BaseAsyncTask task = new BaseAsyncTask<Object>(mActivity, Object.class,
                InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", group_item.shop_id);
        params.put("stat_type", stat_type);
        task.setFragment(this);
        task.execute(params);
    }


    /**
     * Gives callers the list adapter built in findView, which stays null before then.
     */
    public ActivityAdapter getAdapter() {
        return adapter;
    }


    /**
     * Holder 代理接口
     */
    private class LocalImageHolderView implements Holder<BaseHomeDataObj.BannerItem> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BaseHomeDataObj.BannerItem data) {
            ImageLoader.getInstance().displayImage(data.img, imageView, option);
        }


    }


    /**
     * Looks up the clicked position in bannerItemList. Items with an empty URL are ignored.
     */
    private class BannerItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(int position) {

            final BaseHomeDataObj.BannerItem bannerItem = bannerItemList.get(position);

            if (TextUtils.isEmpty(bannerItem.url)) {
                return;
            }

            boolean isProductUrl = bannerItem.url.contains("/m/shop/");

            if(isProductUrl) {

                // The last path segment becomes shop_id. For example, ".../m/shop/123" gives
                // "123", and so does ".../m/shop/123/", because split drops trailing empty
                // strings.
                String[] split = bannerItem.url.split("/");
                ShopActivityObj shopActivityObj = new ShopActivityObj();
                shopActivityObj.shop_id = split[split.length - 1];
                shopActivityObj.activitie_image = bannerItem.img;
                startActivity(ProductDetailActivity.class, shopActivityObj);
            }else if(bannerItem.url.contains("miaosha")){
                Intent intent = new Intent(getActivity(), SecondActivity3.class);
                startActivityForResult(intent, 1929);
            }else {
                startActivity(WebActivity.class, bannerItem.url);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results act. For code 1929, the host is switched to its cart whatever
        // to_cart holds; the value is only logged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1929:
                    boolean to_cart = data.getBooleanExtra("to_cart", false);
                    Log.d(TAG, "is to cart = " + to_cart);
                    ((HomeActivity) getActivity()).toCart();
                    break;
            }
        }
    }


    /**
     * Serves the session fragments by position. setList must be called before the adapter reaches
     * the pager, since getItem and getCount read the list directly.
     */
    class SecondPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public void setList(List<Fragment> list) {
            this.list = list;
        }

        public SecondPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
