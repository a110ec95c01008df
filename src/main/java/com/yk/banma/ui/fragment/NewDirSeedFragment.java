/*
 * Shows a banner slider, a row of flash-sale time tabs and a paged list of activity rows, all
 * filled from JSON endpoints through one NoHttp queue that the fragment owns. refreshView sets
 * page to 0 and calls getGroupList, and load-more scrolling calls it again with the next page.
 * Each successful list response adds rows to mSeedData, which SeedListAdapter reads directly by
 * position. Banner data comes in from outside through setReflashData and is drawn only once list
 * rows exist, and drawing the banners also sends the flash-sale time request that builds the tab
 * pager. Pending requests on the queue are cancelled in onDestroy.
 */
package com.yk.banma.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseHomeDataObj;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.obj.ShoppeModel;
import com.yk.banma.ui.BrandListActivity;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.NewDetailActivity;
import com.yk.banma.ui.group.ProductDetailActivity;
import com.yk.banma.ui.group.SecondActivity3;
import com.yk.banma.util.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDirSeedFragment extends BaseInteractFragment {

    private static final String TAG = "NewDirSeedFragment";
    /**
     * Prefix joined to both relative endpoint paths below to form the full request URLs.
     */
    private static final String HTTP_BASE = "https://shop.example/";
    private static final String REQUEST_ACTIVE_LIST = "api/get_new_activitie/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    private SliderLayout mTopSlider;
    private SwipeMenuRecyclerView mSeedList;
    private HomeSecondPager mTodayPager;
    private SlidingTabLayout mTodayTab;
    /**
     * Sent as activity_type on every list request; no code in this fragment changes it from "1".
     */
    private String type = "1";
    /**
     * Sent as start_num. 0 marks a fresh load that clears mSeedData first, and a failed request
     * lowers it by one but never below 0.
     */
    private int page = 0;
    /**
     * Rows are added by getGroupList and read by position in SeedListAdapter, including later from
     * row click listeners, so they must stay in step with the adapter notifications.
     */
    private List<ShoppeModel> mSeedData = new ArrayList<>();
    private SeedListAdapter mSeedAdapter;
    private View mHeaderView;
    /**
     * Created in the constructor, so it exists before any view does, and one queue serves both the
     * list requests and the flash-sale time requests.
     */
    private RequestQueue mQueue;
    /**
     * Holds the last banners passed to setReflashData and stays null until then; setNewBanner
     * returns at once for null or empty.
     */
    private List<BaseHomeDataObj.BannerItem> bannerItemList;


    public NewDirSeedFragment() {
        super(R.layout.fragment_new_dir_seed);
        // The queue belongs to the fragment instance rather than to its view, and it is cancelled
        // and stopped only in onDestroy.
        mQueue = NoHttp.newRequestQueue();
    }


    @Override
    protected void findView(View v) {
        mTopSlider = (SliderLayout) v.findViewById(R.id.new_seed_slider);
        mSeedList = (SwipeMenuRecyclerView) v.findViewById(R.id.new_seed_list);
        mTodayTab = (SlidingTabLayout) v.findViewById(R.id.today_time_tab);
        mTodayPager = (HomeSecondPager) v.findViewById(R.id.today_time_content);

        mTopSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mTopSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mTopSlider.setCustomAnimation(new DescriptionAnimation());
        // The slider moves to the next slide every 2000 ms.
        mTopSlider.setDuration(2000);
        mSeedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list does not handle scroll gestures itself, so the
        // enclosing scroll container moves it together with the slider and tabs.
        mSeedList.setNestedScrollingEnabled(false);

        mTodayPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Called on every scroll step with the position of the leftmost visible page, so
                // resetHeight runs many times during a single swipe.
                mTodayPager.resetHeight(position);
            }
        });

        mSeedAdapter = new SeedListAdapter();
        // Turns on the built-in load-more footer; the loadMoreFinish calls in getGroupList set its
        // state after each response.
        mSeedList.useDefaultLoadMore();
        mSeedList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent. A failed request rolls it
                // back, so the next load-more asks for that page again.
                page++;
                getGroupList();
            }
        });
        mSeedList.setAdapter(mSeedAdapter);
        mTodayTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Fetches one page of activities and appends it to mSeedData; page 0 replaces the rows shown.
     */
    public void getGroupList() {
        // The request carries four parameters: the activity type, the shop id from
        // ProductShowFragment, the current page as start_num and a fixed batch size of 10.
        Request<JSONObject> activeListRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_ACTIVE_LIST);
        activeListRequest.add("activity_type", type);
        activeListRequest.add("shop_id", ProductShowFragment.SHOP_ID);
        activeListRequest.add("start_num", page + "");
        activeListRequest.add("numbers", "10");
        // Both requests in this fragment use what = 0, so the callbacks do not tell them apart by
        // that value and instead rely on their own listener objects.
        mQueue.add(0, activeListRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                // This runs on every successful list response, including load-more pages. Each
                // call rebuilds the banner sliders and re-requests the flash-sale times.
                setNewBanner(bannerItemList);
                Log.d(TAG, "new active list = " + result.toString());
                try {
                    List<ShoppeModel> resultList = JsonUtil.parseSeedList(result);
                    // Only a fresh load clears the rows, so a refresh replaces the list while a
                    // load-more page is added after the existing rows.
                    if (page == 0) {
                        mSeedData.clear();
                    }
                    mSeedData.addAll(resultList);
                    mSeedAdapter.notifyDataSetChanged();
                    // The arguments are (data empty, more to load). For example, a final page with
                    // 3 rows still reports that more may come, and only the next response, which
                    // returns 0 rows, ends load-more.
                    mSeedList.loadMoreFinish(resultList.isEmpty(), !resultList.isEmpty());
                } catch (JSONException jsonEx) {
                    jsonEx.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Log.d(TAG, "new active list = " + response.responseCode());
                if (page > 0) {
                    page--;
                }
                // Reports a non-empty list with more to load, so the footer allows another attempt
                // for the same page.
                mSeedList.loadMoreFinish(false, true);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Keeps the banner list (the reflash argument is not used); the banners appear now if the list
     * has already come, else on the next successful list response.
     */
    public void setReflashData(List<BaseHomeDataObj.BannerItem> data, BaseDataReflash reflash) {
        bannerItemList = data;
        // An empty mSeedData means no list response has come yet. In that case the stored banners
        // are drawn by the next onSucceed in getGroupList.
        if (!mSeedData.isEmpty()) {
            setNewBanner(data);
        }

    }

    @Override
    public void refreshView() {
        // Resetting page to 0 before the request makes the response clear the old rows instead of
        // adding to them.
        page = 0;
        getGroupList();
    }

    private void setNewBanner(@NonNull List<BaseHomeDataObj.BannerItem> list) {
        // Returning here also skips the flash-sale time request below, so the tabs are built only
        // when there is at least one banner.
        if (list == null || list.size() == 0) return;
        // Clears the earlier slides so that repeated calls, one per list response, do not stack
        // duplicate banners.
        mTopSlider.removeAllSliders();
        for (int i = 0; i < list.size(); i++) {
            final BaseHomeDataObj.BannerItem model = list.get(i);
            DefaultSliderView slider = new DefaultSliderView(getActivity());
            slider.image(model.img);
            slider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // The URL checks run in this order: "miaosha" first, then "m/shop/", and any
                    // other URL opens in WebActivity. For ".../m/shop/42" the last "/" segment is
                    // "42", which becomes id 42. A last segment that is not a number makes
                    // Integer.valueOf throw.
                    if (model.url.contains("miaosha")) {
                        Intent i = new Intent(getActivity(), SecondActivity3.class);
                        // The request code 1929 is the value that onActivityResult checks before
                        // it switches the host to the cart.
                        startActivityForResult(i, 1929);
                    } else if (model.url.contains("m/shop/")) {
                        String[] split = model.url.split("/");
                        ShopActivityObj obj = new ShopActivityObj();
                        obj.id = Integer.valueOf(split[split.length - 1]);
                        obj.activitie_image = model.img;
                        startActivity(ProductDetailActivity.class, obj);
                    } else {
                        startActivity(WebActivity.class, model.url);
                    }
                }
            });
            mTopSlider.addSlider(slider);
        }

        // The flash-sale times request sends the stored session id and a fixed user-agent value in
        // its Cookie header.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                try {
                    // The fixed label added after the parsed times makes the last tab always the
                    // tomorrow tab. Its page gets "TOMORROW" as its argument instead of a time
                    // string.
                    List<String> data = JsonUtil.parseTodayTimeList(result);
                    data.add("明日预告");
                    ArrayList<Fragment> fragmentList = new ArrayList<>();
                    // Sized to include the added label. A time that fails to parse adds no
                    // fragment and leaves its title slot null.
                    String[] titles = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        try {
                            String date = data.get(i);
                            Log.d(TAG, "today time = " + date);
                            if (!"明日预告".equals(date)) {
                                // For a time part of "09:05:00", the parse gives hour 9 and minute
                                // 5, which the steps below pad to "09" and "05".
                                String pattern = "yyyy-MM-dd HH:mm:ss";
                                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                                Date d = sdf.parse(date);
                                int hour = d.getHours();
                                String hour2 = String.valueOf(hour);
                                int minute = d.getMinutes();
                                String minute2 = String.valueOf(minute);
                                if (hour < 10) {
                                    hour2 = "0" + hour;
                                }
                                if (minute < 10) {
                                    minute2 = "0" + minute;
                                }
                                Date date2 = new Date();
                                // A time on a calendar day before today gets the prefix.
                                if (sdf.format(d).substring(0, 10).compareTo(sdf.format(date2).substring(0, 10)) < 0) {
                                    titles[i] = "昨天" + hour2 + ":" + minute2;
                                } else {
                                    titles[i] = hour2 + ":" + minute2;
                                }
                                NewSecondListFragment fragment = new NewSecondListFragment();
                                Bundle bundle = new Bundle();
                                // The raw time string from the response is passed unchanged as the
                                // page's second_time argument.
                                bundle.putString("second_time", data.get(i));
                                fragment.setArguments(bundle);
                                mTodayPager.setObjectForPosition(fragment.getView(), i);
                                fragmentList.add(fragment);
                            } else {
                                titles[i] = date;
                                NewSecondListFragment fragment = new NewSecondListFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("second_time", "TOMORROW");
                                fragment.setArguments(bundle);
                                mTodayPager.setObjectForPosition(fragment.getView(), i);
                                fragmentList.add(fragment);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Uses the hosting activity's fragment manager, so getActivity() must not be
                    // null when the response arrives.
                    SecondPagerAdapter todayAdapter = new SecondPagerAdapter(getActivity().getSupportFragmentManager());
                    todayAdapter.setList(fragmentList);
                    mTodayPager.setAdapter(todayAdapter);
                    // The titles array gives the tab labels, index for index with fragmentList.
                    mTodayTab.setViewPager(mTodayPager, titles, getActivity(), fragmentList);
                    todayAdapter.notifyDataSetChanged();
                    // only the "tomorrow" tab is present: hide the time tabs
                    if (fragmentList.size() == 1) {
                        mTodayPager.setVisibility(View.GONE);
                        mTodayTab.setVisibility(View.GONE);
                    }
                } catch (JSONException jsonEx) {
                    jsonEx.printStackTrace();
                }
            }

            // On failure the tabs and pager keep whatever they showed before.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    @Override
    public void onSuccess(BaseModel model) {
        switch (model.getInfCode()) {

        }
    }

    @Override
    protected void getData() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled first, and then the queue is stopped.
        mQueue.cancelAll();
        mQueue.stop();
    }

    /**
     * Shows one row per mSeedData entry, each with a top brand image and three product images with
     * their prices.
     */
    class SeedListAdapter extends RecyclerView.Adapter<ShoppeHolder> {

        @Override
        public ShoppeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent view.
            return new ShoppeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shoppe_list_item, null));
        }

        @Override
        public void onBindViewHolder(ShoppeHolder holder, final int position) {
            Glide.with(getActivity()).load(mSeedData.get(position).getTopImageUrl()).into(holder.topImage);
            Glide.with(getActivity()).load(mSeedData.get(position).getFirstImageUrl()).into(holder.firstImage);
            Glide.with(getActivity()).load(mSeedData.get(position).getSecondImageUrl()).into(holder.secondImage);
            Glide.with(getActivity()).load(mSeedData.get(position).getThirdImageUrl()).into(holder.thirdImage);

            holder.firstPrice.setText(mSeedData.get(position).getFirstImagePrice());
            holder.secondPrice.setText(mSeedData.get(position).getSecondImagePrice());
            holder.thirdPrice.setText(mSeedData.get(position).getThirdImagePrice());

            // Each click listener keeps the position it was bound with and reads mSeedData at
            // click time, so the row at that index then supplies the ids.
            holder.topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BrandListActivity.class);
                    intent.putExtra("from", "dir_seed");
                    intent.putExtra("top_image", mSeedData.get(position).getTopImageUrl());
                    intent.putExtra("brand_id", mSeedData.get(position).getId());
                    // Uses the same request code 1929 that onActivityResult handles.
                    startActivityForResult(intent, 1929);
                }
            });

            holder.firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the three product images opens NewDetailActivity with its own
                    // product id under "product_id".
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mSeedData.get(position).getFirstId());
                    startActivity(intent);

                }
            });

            holder.secondImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mSeedData.get(position).getSecondId());
                    startActivity(intent);
                }
            });

            holder.thirdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mSeedData.get(position).getThirdId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSeedData.size();
        }
    }

    /**
     * Looks up the row views once per holder so that binding only sets images, text and listeners.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        // Acts only on RESULT_OK with request code 1929. It then casts the host to HomeActivity
        // and calls toCart, whatever value to_cart holds, so the host must be a HomeActivity.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1929) {
                Log.d(TAG, "is to cart = " + data.getBooleanExtra("to_cart", false));
                ((HomeActivity) getActivity()).toCart();
            }
        }
    }

    /**
     * setList must be called before the adapter is attached, because getCount and getItem read the
     * list directly.
     */
    class SecondPagerAdapter extends FragmentPagerAdapter {

        public void setList(List<Fragment> list) {
            this.list = list;
        }

        private List<Fragment> list;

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
