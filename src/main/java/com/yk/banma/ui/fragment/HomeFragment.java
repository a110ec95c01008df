/*
 * Builds the home screen: a pull-to-refresh list of sections with a banner pager in its header and
 * a web page plus a dial link in its footer. getData sends the home-data and version requests;
 * onSuccess and onFail receive the replies and route home data through updateViewData, which fills
 * the shared lists that feed both adapters, or clears them through clearHomeData. Taps on list
 * items and banners all go through open, which maps a URL to product detail, search, category or
 * web screens. findView must run before refreshView and before any reply arrives, because it
 * creates every view, list and adapter the other methods use.
 */
package com.yk.banma.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yk.banma.AppSession;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.adapter.BannerAdapter;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.adapter.ShufflingAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.HomeDataObj;
import com.yk.banma.obj.MobileImageObj;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.obj.ShufflingObj;
import com.yk.banma.obj.VersionMsgObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.product.ProductDetailActivity;
import com.yk.banma.ui.search.ScanningActivity;
import com.yk.banma.ui.search.SearchActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.AdWebView;
import com.yk.banma.widget.AutoTextView;
import com.yk.banma.widget.BannerPager;

import java.util.ArrayList;
import java.util.HashMap;

/*首页*/
public class HomeFragment extends BaseInteractFragment {

    /**
     * Header holds the banner pager and its dots; footer holds the web view and phone number. Both
     * are added to the list in refreshView and hidden whenever home data is cleared.
     */
    private View headview, footview;
    /**
     * Banner items backing bannerAdapter; updateViewData and clearHomeData change this list in
     * place, then notify the adapter.
     */
    private ArrayList<MobileImageObj> loop_obj;
    private BannerAdapter bannerAdapter;
    /*banner*/
    private BannerPager bp_ad;
    private LinearLayout ll_dots;
    /**
     * Section items backing adapter; the click listener indexes into this same list, so it must
     * match what the adapter is showing.
     */
    private ArrayList<ShufflingObj> mList;
    private ShufflingAdapter adapter;
    private PullToRefreshListView lv_shuffling;
    private AdWebView mWebView;
    private View view_bg;
    private LinearLayout ll_title, ll_search;
    private ImageView iv_state, im_line;
    private TextView tv_hint, tv_call;
    private ImageView iv_scanning;

    /**
     * Set by the item click listener and by open, then read by Tosearch to build the search
     * request.
     */
    private String search_type = "", search_name = "";
    /**
     * Hot words from the latest home data; randomHot picks one of each for the search hint and
     * preferences.
     */
    private ArrayList<String> hot_product_list, hot_store_list;

    private DisplayImageOptions options;
    private String logo;

    public HomeFragment() {
        super(R.layout.frag_home);
    }


    /*获取网络数据填充*/
    @Override
    public void getData() {
        // Both requests report back through onSuccess or onFail, where the reply's interface code
        // tells them apart.
        getHomeInterface();
        versionMsg();
    }

    private void getHomeInterface() {
        // The request map is empty, so the home data depends only on the interface constant.
        BaseAsyncTask task = new BaseAsyncTask<HomeDataObj>(mActivity, HomeDataObj.class, InterfaceFinals.HOMEDATA, false);
        task.setFragment(this);

        HashMap<String, String> data = new HashMap<String, String>();
        task.execute(data);
    }

    private void versionMsg() {
        BaseAsyncTask task = new BaseAsyncTask<VersionMsgObj>(mActivity, VersionMsgObj.class, InterfaceFinals.VERSION, false);
        task.setFragment(this);
        HashMap<String, String> data = new HashMap<String, String>();
        // Sends a fixed app type together with the installed version; the reply's has_update flag
        // decides whether the update dialog is shown.
        data.put("app_type", "1");
        data.put("version_no", DeviceUtil.getVersion(mActivity));
        task.execute(data, data);
    }

    @Override
    protected void findView(View mParentView) {

        headview = LayoutInflater.from(mActivity).inflate(R.layout.headview_home, null);
        footview = LayoutInflater.from(mActivity).inflate(R.layout.footview_home, null);

        hot_product_list = new ArrayList<>();
        hot_store_list = new ArrayList<>();

        view_bg = mParentView.findViewById(R.id.view_bg);
        tv_hint = (TextView) mParentView.findViewById(R.id.tv_hint);
        lv_shuffling = (PullToRefreshListView) mParentView.findViewById(R.id.lv_shuffling);

        mList = new ArrayList<ShufflingObj>();
        adapter = new ShufflingAdapter(mActivity, mList);
        lv_shuffling.setAdapter(adapter);
        // Only pulling from the top is allowed, and each pull simply re-runs the home request;
        // onSuccess or onFail ends the refresh animation.
        lv_shuffling.setMode(Mode.PULL_FROM_START);
        lv_shuffling.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHomeInterface();
            }
        });

        // The title backdrop starts fully transparent; the scroll listener in refreshView fades it
        // in as the header scrolls away.
        view_bg.setAlpha(0);
        lv_shuffling.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                if (state.equals(State.PULL_TO_REFRESH)) { //下拉刷新时隐藏标题栏
                    ll_title.setVisibility(View.GONE);
                } else if (state.equals(State.RESET)) { //刷新完成显示标题栏
                    ll_title.setVisibility(View.VISIBLE);
                }
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // The title is stored before the switch, so a menu or image link that leads to a
                // search uses this section's title as the query.
                search_name = mList.get(position).getTitle();
                switch (v.getId()) {
                    case R.id.iv_img:
                        open(mList.get(position).getUrl());
                        break;
                    case R.id.atv_wheel:
                        open(((AutoTextView) v).getUrl());
                        break;
                    // The four menu slots and five image slots map to fixed indexes 0 to 3 and 0
                    // to 4 of the item's lists; the layout ids decide which entry a tap opens.
                    case R.id.ll_menu1:
                        open(mList.get(position).getMenus().get(0).getUrl());
                        break;
                    case R.id.ll_menu2:
                        open(mList.get(position).getMenus().get(1).getUrl());
                        break;
                    case R.id.ll_menu3:
                        open(mList.get(position).getMenus().get(2).getUrl());
                        break;
                    case R.id.ll_menu4:
                        open(mList.get(position).getMenus().get(3).getUrl());
                        break;
                    case R.id.tv_more:
                        open(mList.get(position).getMore_url());
                        break;
                    case R.id.ll_img5_1:
                        open(mList.get(position).getFive_images().get(0).getUrl());
                        break;
                    case R.id.ll_img5_2:
                        open(mList.get(position).getFive_images().get(1).getUrl());
                        break;
                    case R.id.ll_img5_3:
                        open(mList.get(position).getFive_images().get(2).getUrl());
                        break;
                    case R.id.ll_img5_4:
                        open(mList.get(position).getFive_images().get(3).getUrl());
                        break;
                    case R.id.ll_img5_5:
                        open(mList.get(position).getFive_images().get(4).getUrl());
                        break;
                }
            }

            @Override
            public void onCustomerListener(View v, int position, int childPosition) {
                // The two-index form is used for the product grid inside a section; childPosition
                // picks the product, whose id opens the detail screen.
                String productId = mList.get(position).getMobile_product_list().get(childPosition).getProduct_id();
                startActivity(ProductDetailActivity.class, productId);
            }
        });

        /*网页相关*/
        mWebView = (AdWebView) footview.findViewById(R.id.wv_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);  //要使用JavaScript,你必须在你的WebView中打开
        mWebView.getSettings().setBuiltInZoomControls(false);//不显示webview缩放按钮
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Links clicked inside the footer page load in the same WebView rather than an outside
        // browser, and load errors appear as a toast with the WebView's description.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 在当前WebView中加载链接
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showToast(description);
            }
        });

        /*商家电话*/
        tv_call = (TextView) footview.findViewById(R.id.tv_call);
        tv_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // DIAL opens the dialer with the number already filled in from tv_call's current
                // text; it does not place the call.
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + tv_call.getText().toString()));
                startActivity(intent);
            }
        });

        bp_ad = (BannerPager) headview.findViewById(R.id.bp_ad);
        loop_obj = new ArrayList<MobileImageObj>();
        bannerAdapter = new BannerAdapter(mActivity, loop_obj);
        // Only the single-index callback is used for banners; the tapped banner's URL goes through
        // the same open routing as list items.
        bannerAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position, int childPosition) {

            }

            @Override
            public void onCustomerListener(View v, int position) {
                open(loop_obj.get(position).getUrl());
            }
        });

        bp_ad.setAdapter(bannerAdapter);
        ll_dots = (LinearLayout) headview.findViewById(R.id.ll_dots);
        ll_title = (LinearLayout) mParentView.findViewById(R.id.ll_title);

        im_line = (ImageView) mParentView.findViewById(R.id.im_line);
        im_line.setVisibility(View.INVISIBLE);

        ll_search = (LinearLayout) mParentView.findViewById(R.id.ll_search);
        iv_state = (ImageView) mParentView.findViewById(R.id.iv_state);
        LayoutParams params = iv_state.getLayoutParams();
        // The cast applies to getDimension before the doubling, so the result is AppSession.Hei
        // minus twice the truncated dim98 value.
        params.height = AppSession.Hei - (int) mActivity.getResources().getDimension(R.dimen.dim98) * 2;
        iv_state.setLayoutParams(params);
        iv_scanning = (ImageView) mParentView.findViewById(R.id.iv_scanning);
        iv_scanning.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ScanningActivity.class);
            }
        });
        ll_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.class);
            }
        });

        // Images load in RGB_565 with memory and disk caching and EXIF orientation, and ic_logo
        // stands in while loading, on failure or for an empty URI.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.ic_logo)
                .showImageOnFail(R.drawable.ic_logo).showImageOnLoading(R.drawable.ic_logo).build();

    }

    @Override
    public void refreshView() {
        // The header and footer are attached here rather than in findView, and any stored home
        // data from getHomeData is shown at once before a new reply arrives.
        lv_shuffling.getRefreshableView().addHeaderView(headview);
        lv_shuffling.getRefreshableView().addFooterView(footview);
        updateViewData(getHomeData());
        if ("com.yk.dkws".equals("com.yk.banma")) {
            tv_hint.setText("店铺 /商品名称 /货号");
            iv_scanning.setVisibility(View.VISIBLE);
        } else if ("com.yk.cgt".equals("com.yk.banma")) {
            tv_hint.setText("商品名称 /货号");
            iv_scanning.setVisibility(View.INVISIBLE);
        }

        lv_shuffling.getRefreshableView().setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The backdrop alpha follows the header only while it is the first child, which is
                // checked by comparing its height with headview's; in every other case it is
                // simply 0 at the top of the list and 1 further down.
                if (((ListView) lv_shuffling.getRefreshableView()).getChildAt(0) != null) {
                    if (((ListView) lv_shuffling.getRefreshableView()).getChildAt(0).getHeight() == headview.getHeight()) {
                        //避免最终值大于1
                        float tmp = 1.0f - (ll_title.getHeight() * 1.0f - (-((ListView) lv_shuffling.getRefreshableView()).getChildAt(0).getTop() * 1.0f)) / (ll_title.getHeight() * 1.0f);
                        if (tmp > 1) {
                            tmp = 1f;
                        }
                        System.out.println(tmp);
                        view_bg.setAlpha(tmp);
                    } else {
                        if (firstVisibleItem == 0) {
                            view_bg.setAlpha(0);
                        } else {
                            view_bg.setAlpha(1);
                        }
                    }
                } else {
                    if (firstVisibleItem == 0) {
                        view_bg.setAlpha(0);
                    } else {
                        view_bg.setAlpha(1);
                    }
                }
            }
        });
    }

    @Override
    public void onFail(BaseModel model) {
        // The refresh animation is ended for any failure, but only a home-data failure clears the
        // screen and shows the network error image; a failed version check changes nothing else.
        lv_shuffling.onRefreshComplete();
        if (model.getInfCode() == InterfaceFinals.HOMEDATA) {
            clearHomeData();
            iv_state.setImageResource(R.drawable.bg_neterror);
        }
    }

    @Override
    public void onSuccess(BaseModel model) {
        lv_shuffling.onRefreshComplete();
        switch (model.getInfCode()) {
            case HOMEDATA:
                // A null payload is passed on as is, and updateViewData treats it as no data.
                updateViewData((HomeDataObj) model.getDatas());
                break;
            case VERSION:
                Log.e("test", "VERSION");
                final VersionMsgObj obj = (VersionMsgObj) model.getDatas();
                if (obj.isHas_update()) {
                    Log.e("test", "update");
                    AlertDialog dialog = new AlertDialog.Builder(mActivity).setMessage(
                            "检查到新版本,是否确认更新?").setPositiveButton("立即更新",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    String url = obj.getDownload_url();
                                    if ("http".equals(url.substring(0, 4))) {
                                        intent.setData(Uri.parse(url));
                                    } else {
                                        intent.setData(Uri.parse("http://" + url));
                                    }
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void updateViewData(HomeDataObj obj) {
        // A null result clears everything and shows the no-data image; either way the object, null
        // included, is handed to setHomeData at the end.
        if (obj == null) {
            clearHomeData();
            iv_state.setImageResource(R.drawable.bg_nodata);
        } else {
            hot_product_list.clear();
            hot_store_list.clear();
            hot_product_list.addAll(obj.getProduct_hot_word());
            hot_store_list.addAll(obj.getShop_hot_word());
            // The hot-word lists are replaced before randomHot runs, so the hint is always picked
            // from this reply's words.
            randomHot();
            // A resource id of -1 removes the status image once real data is present.
            iv_state.setImageResource(-1);
            headview.setVisibility(View.VISIBLE);
            footview.setVisibility(View.VISIBLE);
            String title_bgcolor = obj.getTitle_bgcolor();
            PrefUtil.setPreferences(mActivity, "title_color", "#ffffff");
            // The title bar itself is fully transparent, so its visible color comes only from
            // view_bg's alpha.
            ll_title.setBackgroundColor(Color.parseColor("#00000000"));
            loop_obj.clear();
            if (obj.getMobile_image() != null && !obj.getMobile_image().isEmpty()) {
                loop_obj.addAll((obj.getMobile_image()));
            }
            bannerAdapter.notifyDataSetChanged();
            // The banner data must be updated before this call, because the dot count is taken
            // from loop_obj.
            mStartScroll();

            mList.clear();
            if (obj.getShuffling() != null && !obj.getShuffling().isEmpty()) {
                mList.addAll(obj.getShuffling());
            }
            adapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(obj.getDown_url())) {
                mWebView.loadUrl(obj.getDown_url());
            }
        }
        // Stored after the views are updated, so refreshView can show this data again through
        // getHomeData.
        setHomeData(obj);
    }


    private void randomHot() {
        String product_hot = "", store_hot = "";
        if (!hot_product_list.isEmpty() && hot_product_list != null)
            product_hot = hot_product_list.get((int) (Math.random() * hot_product_list.size()));
        if (!hot_store_list.isEmpty()) {
            if (hot_store_list != null)
                store_hot = hot_store_list.get((int) (Math.random() * hot_store_list.size()));
        }
        // Only the product word is shown in the hint; both picks are saved, and an empty list
        // saves an empty string.
        tv_hint.setText(product_hot);
        PrefUtil.setPreferences(mActivity, "hot_product", product_hot);
        PrefUtil.setPreferences(mActivity, "hot_store", store_hot);
    }

    private void clearHomeData() {

        // Hiding the header and footer leaves only the status image visible until new data
        // arrives.
        headview.setVisibility(View.GONE);
        footview.setVisibility(View.GONE);

        loop_obj.clear();
        mList.clear();

        bannerAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        mWebView.loadUrl("");
    }

    public void mStartScroll() {
        // Scrolling is stopped and the old dots removed before one dot per banner is built again,
        // so repeated refreshes do not stack dots or timers.
        ll_dots.removeAllViews();
        bp_ad.stopScroll();
        bp_ad.setOvalLayout(mActivity, ll_dots, loop_obj.size(), R.drawable.selector_dot);
        bp_ad.startScroll(mActivity);
    }

    private void open(String url) {
        if (TextUtils.isEmpty(url))
            return;
        // URLs without /api/ are either product detail links or ordinary web pages; URLs with
        // /api/ name screens built into the app. Any other /api/ URL is ignored.
        if (url.indexOf("/api/") == -1) {
            //通用界面
            if (url.indexOf("/detail/") != -1) { //商城指定商品详情
                // The product id is the last path segment: "a/detail/123" splits to [a, detail,
                // 123], giving 123. Java's split drops trailing empty strings, so "a/detail/123/"
                // also gives 123.
                String[] split = url.toString().split("/");
                if (split.length > 0) {
                    startActivity(ProductDetailActivity.class, split[split.length - 1]);
                }
            } else {  //其他链接用网页打开
                startActivity(WebActivity.class, url);
            }

        } else { // app内置通用界面
            if (url.indexOf("/api/get_product_detail/") != -1) { //获取指定商品详情
                String[] split = url.toString().split("/");
                if (split.length > 0) {
                    startActivity(ProductDetailActivity.class, split[split.length - 1]);
                }
            } else if (url.indexOf("/api/search_product/") != -1) { //商品查询
                // The search type is set here and the name comes from the earlier click, so both
                // fields are ready before Tosearch reads them.
                search_type = "product";
                Tosearch();
            } else if (url.indexOf("/api/search_shop/") != -1) { //店铺查询
                search_type = "store";
                Tosearch();
            } else if (url.indexOf("/api/get_categories/") != -1) { //商品分类
                mActivity.startActivity(TypeActivity.class);
            }
        }
    }

    private void Tosearch() {
        // Packs the stored name and type into one object for SearchActivity; if nothing has set
        // them, both are still empty strings.
        SearchObj obj=new SearchObj();
        obj.setSearch_name(search_name);
        obj.setSearch_type(search_type);
        startActivity(SearchActivity.class, obj);
    }

    /**
     * Public hook that picks a new hot word without reloading data; it relies on the lists filled
     * by the last successful reply.
     */
    public void onRandom() {
        randomHot();
    }
}
