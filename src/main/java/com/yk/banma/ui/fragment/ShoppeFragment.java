/*
 * Shows a paged list of brands above an image slider, loading both from a server through one
 * NoHttp queue that sends the session cookie with each request. findView wires the views and
 * requests page 0 of the list. It also fires a time request whose onFinish then starts the slider
 * request, so the slider loads after the time request ends. Pull-to-refresh resets paging and
 * re-requests the slider and the list, while scrolling to the end appends the next page.
 * mShoppeData is filled by response callbacks and read by the adapter, and the request code 1929
 * ties slider and brand clicks to onActivityResult, which can switch HomeActivity to its cart.
 */
package com.yk.banma.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.BrandSliderModel;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.obj.ShoppeModel;
import com.yk.banma.ui.BrandListActivity;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.NewDetailActivity;
import com.yk.banma.ui.group.ProductDetailActivity;
import com.yk.banma.ui.group.SecondActivity3;
import com.yk.banma.ui.login.LoginOldActivity;
import com.yk.banma.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppeFragment extends BaseInteractFragment implements View.OnClickListener {

    private static final String TAG = "ShoppeFragment";
    private SliderLayout mShoppeSlider;
    private SwipeMenuRecyclerView mShoppeList;
    private SwipeRefreshLayout mShoppeRefresh;
    /**
     * Backing list for the adapter; responses append to it and refresh clears it, so its size is
     * always the adapter's item count.
     */
    private List<ShoppeModel> mShoppeData = new ArrayList<>();
    /**
     * Slider entries from the latest successful slider response; cleared before each refill so
     * refreshes do not stack old entries.
     */
    private List<BrandSliderModel> mSliderModelList = new ArrayList<>();
    private ShoppeListAdapter mShoppeAdapter;
    private RequestQueue mQueue;
    private View mNoDataView;
    /**
     * Page counter sent as start_num; 0 is the first request, each load-more adds 1 and a failed
     * request gives it back.
     */
    private int mPageNo = 0;
    private static final String REQUEST_SHOPPE_LIST = "api/brand_list/";
    private static final String REQUEST_SLIDER_LIST = "api/homepage/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    private static final String HTTP_BASE = "https://shop.example/";
    /**
     * Filled from the time response on success; cleared first so a repeat response replaces rather
     * than appends.
     */
    private ArrayList<String> mTodayTimeList = new ArrayList<>();
    private ArrayList<String> mTomorrowTimeList = new ArrayList<>();

    /**
     * The layout id goes to the base class. The queue is created here, so it already exists when
     * findView adds the first requests.
     */
    public ShoppeFragment() {
        super(R.layout.fragment_shoppe);
        mQueue = NoHttp.newRequestQueue();
    }

    @Override
    protected void getData() {

    }

    /**
     * Binds views, configures the slider and list, and starts the first loads; the listeners set
     * here drive all later requests.
     */
    @Override
    protected void findView(View view) {
        mShoppeSlider = (SliderLayout) view.findViewById(R.id.shoppe_slider);
        mShoppeList = (SwipeMenuRecyclerView) view.findViewById(R.id.shoppe_list);
        mShoppeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.shoppe_refresh);
        mNoDataView = view.findViewById(R.id.ll_no_group);
        mShoppeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mShoppeList.setNestedScrollingEnabled(false);
        mShoppeSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mShoppeSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mShoppeSlider.setCustomAnimation(new DescriptionAnimation());
        // Slider page duration in milliseconds, 2000 ms per slide.
        mShoppeSlider.setDuration(2000);
        mShoppeAdapter = new ShoppeListAdapter();

        // Default load-more footer; loadMoreFinish calls in the list callbacks decide whether it
        // keeps offering more pages.
        mShoppeList.useDefaultLoadMore();
        mShoppeList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is bumped before the request; onFailed undoes the bump so a retry asks
                // for the same page again.
                mPageNo++;
                initShoppeList();
            }
        });
        mShoppeList.setAdapter(mShoppeAdapter);

        Request<JSONObject> timeRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        // Every request in this class sends the same cookie, built from the stored session id plus
        // a fixed user-agent token.
        timeRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, timeRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "second time = " + result.toString());
                // A response without is_succ is ignored; a present value other than 1 sends the
                // user to the login screen.
                if (result.has("is_succ")) {
                    try {
                        int isSucc = result.getInt("is_succ");
                        if (isSucc != 1) {
                            startActivity(LoginOldActivity.class, null);
                        } else {
                            mTodayTimeList.clear();
                            mTodayTimeList.addAll(JsonUtil.parseTodayTimeList(result));
                            mTomorrowTimeList.clear();
                            mTomorrowTimeList.addAll(JsonUtil.parseTomorrowTimeList(result));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {

            }

            // onFinish runs after success or failure, so the slider request is chained here and
            // runs even when the time request fails.
            @Override
            public void onFinish(int i) {
                requestSlider();
            }
        });

        // Starts in list mode; the first list response may switch to the no-data view if it
        // returns nothing.
        mNoDataView.setVisibility(View.GONE);
        mShoppeRefresh.setVisibility(View.VISIBLE);
        initShoppeList();

        // Refresh sets paging back to page 0 and empties the list before re-requesting, so the new
        // first page is not appended after the old rows. The adapter is notified right away so it
        // does not keep rows for items that are gone.
        mShoppeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 0;
                mShoppeData.clear();
                mShoppeAdapter.notifyDataSetChanged();
                requestSlider();
                initShoppeList();
            }
        });
    }

    /**
     * 请求品牌直购列表
     */
    private void initShoppeList() {
        // Requests one page of brands: start_num is mPageNo as is and numbers is fixed at 10, so
        // the third page sends start_num=2, numbers=10.
        Request<JSONObject> shoppeRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SHOPPE_LIST);
        shoppeRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        shoppeRequest.add("start_num", mPageNo);
        shoppeRequest.add("numbers", 10);
        mQueue.add(0, shoppeRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "shoppe result = " + result.toString());
                if (result.has("is_succ")) {
                    try {
                        int isSucc = result.getInt("is_succ");
                        // Only is_succ == 1 changes state; other values leave the list and the
                        // load-more footer as they were, apart from stopping the refresh spinner
                        // in onFinish.
                        if (isSucc == 1) {
                            Log.d(TAG, "shoppe list = " + result.toString());
                            // New brands are appended, then the adapter is told the whole set
                            // changed, rather than a ranged insert.
                            mShoppeData.addAll(JsonUtil.parseShoppeList(result));
                            mShoppeAdapter.notifyDataSetChanged();
                            // An empty result switches to the no-data view (hiding the refresh
                            // layout) only when no brand is shown. loadMoreFinish(true, false) marks
                            // no more pages. A non-empty page keeps load-more enabled.
                            if (JsonUtil.parseShoppeList(result).size() == 0) {
                                mNoDataView.setVisibility(mShoppeData.isEmpty() ? View.VISIBLE : View.GONE);
                                mShoppeRefresh.setVisibility(mShoppeData.isEmpty() ? View.GONE : View.VISIBLE);
                                mShoppeList.loadMoreFinish(true, false);
                            } else {
                                mNoDataView.setVisibility(View.GONE);
                                mShoppeRefresh.setVisibility(View.VISIBLE);
                                mShoppeList.loadMoreFinish(false, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The counter is stepped back only above 0, so a failed first page stays at 0. For
            // example, if page 3 fails, mPageNo goes to 2 and the next load-more asks for 3 again.
            // The footer is left enabled so the user can retry.
            @Override
            public void onFailed(int i, Response<JSONObject> response) {
                Log.d(TAG, "shoppe error = " + response.responseCode());
                if (mPageNo > 0) {
                    mPageNo--;
                }
                mShoppeList.loadMoreFinish(false, true);
            }

            // Stops the pull-to-refresh spinner whether the page succeeded or failed.
            @Override
            public void onFinish(int i) {
                mShoppeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Auto-cycling runs only while the fragment is resumed; onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mShoppeSlider.startAutoCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShoppeSlider.stopAutoCycle();
    }

    /**
     * Pending requests are cancelled and the queue stopped so no callback touches views after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll();
        mQueue.stop();
    }

    /**
     * 请求轮播图
     */
    private void requestSlider() {
        Request<JSONObject> sliderRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SLIDER_LIST);
        sliderRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, sliderRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                JSONObject result = response.get();
                if (result.has("is_succ")) {
                    try {
                        int isSucc = result.getInt("is_succ");
                        if (isSucc == 1) {
                            Log.d(TAG, "slider list = " + result.toString());
                            // Both the model list and the slider views are emptied before adding,
                            // so a second response replaces the slides instead of adding
                            // duplicates.
                            mSliderModelList.clear();
                            mShoppeSlider.removeAllSliders();
                            mSliderModelList.addAll(JsonUtil.praseBrandSlider(result));
                            // With no entries the slider is hidden instead of shown empty; a later
                            // non-empty response makes it visible again.
                            if (mSliderModelList.size() == 0) {
                                mShoppeSlider.setVisibility(View.GONE);
                            } else {
                                mShoppeSlider.setVisibility(View.VISIBLE);
                                for (int n = 0; n < mSliderModelList.size(); n++) {
                                    // Each slide captures its own model in a final local, so a
                                    // click opens that slide's target even after the loop moves
                                    // on.
                                    final BrandSliderModel brandSlider = mSliderModelList.get(n);
                                    DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                                    textSliderView.image(brandSlider.getImage());
                                    textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            // Targets are tested in order: a URL containing
                                            // "miaosha" wins even if it also contains "m/shop/".
                                            // That case opens SecondActivity3 for result 1929.
                                            if (brandSlider.getUrl().contains("miaosha")) {
                                                Intent secondActivity3 = new Intent(getActivity(), SecondActivity3.class);
                                                startActivityForResult(secondActivity3, 1929);
                                            } else if (brandSlider.getUrl().contains("m/shop/")) {
                                                // The shop id is the last path segment, so
                                                // ".../m/shop/57" gives 57. String.split drops
                                                // trailing empty strings, so ".../m/shop/57/" gives
                                                // 57 too. That segment must parse as an integer.
                                                String[] urls = brandSlider.getUrl().split("/");
                                                ShopActivityObj activity = new ShopActivityObj();
                                                activity.id = Integer.valueOf(urls[urls.length - 1]);
                                                activity.activitie_image = brandSlider.getImage();
                                                startActivity(ProductDetailActivity.class, activity);
                                            } else {
                                                // Any other URL is passed unchanged to the web
                                                // screen.
                                                startActivity(WebActivity.class, brandSlider.getUrl());
                                            }
                                        }
                                    });
                                    mShoppeSlider.addSlider(textSliderView);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    /**
     * Handles only RESULT_OK with request code 1929, which both slider and brand clicks use. The
     * cast requires the host activity to be a HomeActivity, and it switches to the cart whatever
     * the to_cart extra says.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1929:
                    Log.d("ShoppeFragment", "is to cart = " + data.getBooleanExtra("to_cart", false));
                    ((HomeActivity) getActivity()).toCart();
                    break;
            }
        }
    }

    /**
     * Left empty: list and slider loading are started from findView and the listeners it installs.
     */
    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(BaseModel bm) {

    }

    /**
     * Caches one row's views: a brand top image, three product images, and for each product a
     * price view and a back-price view.
     */
    class ShoppeHolder extends RecyclerView.ViewHolder {

        ImageView topImage;
        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;
        TextView firstPrice;
        TextView secondPrice;
        TextView thirdPrice;
        TextView firstBackPrice;
        TextView secondBackPrice;
        TextView thirdBackPrice;

        public ShoppeHolder(View itemView) {
            super(itemView);
            topImage = (ImageView) itemView.findViewById(R.id.shoppe_list_item_top_image);
            firstImage = (ImageView) itemView.findViewById(R.id.shoppe_list_item_first_image);
            secondImage = (ImageView) itemView.findViewById(R.id.shoppe_list_item_second_image);
            thirdImage = (ImageView) itemView.findViewById(R.id.shoppe_list_item_third_image);
            firstPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_first_price);
            secondPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_second_price);
            thirdPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_third_price);
            firstBackPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_first_back_price);
            secondBackPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_second_back_price);
            thirdBackPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_third_back_price);
        }
    }

    /**
     * Renders mShoppeData one brand per row; the adapter holds no data of its own and depends on
     * the owner calling notifyDataSetChanged after changes.
     */
    class ShoppeListAdapter extends RecyclerView.Adapter<ShoppeHolder> {

        @Override
        public ShoppeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params from the item root are not applied
            // against the RecyclerView.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shoppe_list_item, null);
            return new ShoppeHolder(view);
        }

        @Override
        public void onBindViewHolder(ShoppeHolder holder, final int position) {
            Glide.with(getActivity()).load(mShoppeData.get(position).getTopImageUrl()).into(holder.topImage);
            Glide.with(getActivity()).load(mShoppeData.get(position).getFirstImageUrl()).into(holder.firstImage);
            Glide.with(getActivity()).load(mShoppeData.get(position).getSecondImageUrl()).into(holder.secondImage);
            Glide.with(getActivity()).load(mShoppeData.get(position).getThirdImageUrl()).into(holder.thirdImage);
            holder.firstPrice.setText(mShoppeData.get(position).getFirstImagePrice());
            holder.secondPrice.setText(mShoppeData.get(position).getSecondImagePrice());
            holder.thirdPrice.setText(mShoppeData.get(position).getThirdImagePrice());
            // Listeners read mShoppeData at click time using the position captured at bind time.
            // The top image opens the brand's list for result 1929, so a result from there can
            // also switch to the cart.
            holder.topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BrandListActivity.class);
                    intent.putExtra("brand_id", mShoppeData.get(position).getShopId());
                    startActivityForResult(intent, 1929);
                }
            });
            // Each product image opens the detail screen with that product's id; these are started
            // without a result, so no return action follows.
            holder.firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mShoppeData.get(position).getFirstId());
                    startActivity(intent);
                }
            });
            holder.secondImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mShoppeData.get(position).getSecondId());
                    startActivity(intent);
                }
            });
            holder.thirdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mShoppeData.get(position).getThirdId());
                    startActivity(intent);
                }
            });
        }

        /**
         * Equals the size of the shared list, so clearing it on refresh and notifying empties the
         * list at once.
         */
        @Override
        public int getItemCount() {
            return mShoppeData.size();
        }
    }
}
