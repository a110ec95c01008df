/*
 * Shows flash-sale time slots for today and tomorrow. A top CommonTabLayout switches between two
 * content containers, each with a SlidingTabLayout over a ViewPager. findView sets up the views
 * and then fetches the slot list with NoHttp, sending the session cookie. On success it builds one
 * SecondListFragment per slot, passing the raw time string and an is_tomorrow flag, and labels
 * each tab with the slot's HH:mm. The request queue is cancelled and stopped in onDestroy.
 */
package com.yk.banma.ui.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.ui.fragment.SecondListFragment;
import com.yk.banma.util.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
秒杀
 */
public class SecondActivity3 extends BaseInteractActivity {
    private static final String TAG = "SecondActivity3";
    /**
     * Base address joined with REQUEST_SECOND_TIME to form the URL of the slot list.
     */
    private static final String HTTP_BASE = "https://api.example/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    private CommonTabLayout mSecondTab;
    private View mTodayContent;
    private View mTomorrowContent;
    private SlidingTabLayout mTodayTab;
    private SlidingTabLayout mTomorrowTab;
    private ViewPager mTodayPager;
    private ViewPager mTomorrowPager;
    /**
     * Queue owned by this activity; onDestroy cancels its pending requests and stops it.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public SecondActivity3( ) {
        super(R.layout.activity_second3);
    }

    /**
     * Nothing to read here; the is_tomorrow extra is read in findView.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        // Picks the tab shown first; the default false opens today.
        boolean is_tomorrow = getIntent().getBooleanExtra("is_tomorrow", false);
        mSecondTab = findViewById(R.id.seconds_tab);
        mTodayContent = findViewById(R.id.second_today_content);
        mTomorrowContent = findViewById(R.id.second_tomorrow_content);
        mTodayTab = findViewById(R.id.today_time_tab);
        mTodayPager = findViewById(R.id.today_time_content);
        mTomorrowTab = findViewById(R.id.tomorrow_time_tab);
        mTomorrowPager = findViewById(R.id.tomorrow_time_content);
        // Tab order matters: index 0 is today and index 1 is tomorrow, matching the select
        // listener below.
        ArrayList<CustomTabEntity> mTabs = new ArrayList<>();
        mTabs.add(new TabEntity("正在疯抢"));
        mTabs.add(new TabEntity("明日预告"));
        mSecondTab.setTabData(mTabs);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSecondTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    mTodayContent.setVisibility(View.VISIBLE);
                    mTomorrowContent.setVisibility(View.GONE);
                } else {
                    mTodayContent.setVisibility(View.GONE);
                    mTomorrowContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        if (is_tomorrow) {
            // Visibility is also set directly here so the shown container matches tab 1 from the
            // start.
            mSecondTab.setCurrentTab(1);
            mTodayContent.setVisibility(View.GONE);
            mTomorrowContent.setVisibility(View.VISIBLE);
        }

        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        // The session id from HttpUtil is sent in the Cookie header, together with an
        // HTTP_USER_AGENT cookie value.
        request.setHeader("Cookie", "sessionid="+ HttpUtil.getSESSIONID(this) +";HTTP_USER_AGENT=Android");
        // what=0 is the id passed back to each callback; only onSucceed acts, so a failed request
        // leaves both pagers without adapters.
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Both slot lists come from the same JSON body; a JSONException from either one
                // skips building both pagers.
                JSONObject json = response.get();
                try {
                    List<String> todayTime = JsonUtil.parseTodayTimeList(json);
                    List<String> tomorrowTime = JsonUtil.parseTomorrowTimeList(json);
                    ArrayList<Fragment> todayFragments = new ArrayList<>();
                    // 今日秒杀数量
                    int todayTimeCount = todayTime.size();
                    String[] todayTimeList = new String[todayTimeCount];
                    // An empty today list skips the today pager, so it gets no adapter; the
                    // tomorrow pager is still built.
                    if (todayTimeCount > 0) {
                    for (int i = 0; i < todayTime.size(); i++) {
                        String second_time = todayTime.get(i);
                        Log.d(TAG, "today time = " + second_time);
                        try {
                            // Parsed in the device's default time zone; an hour of 9 and a minute
                            // of 5 become "09:05" after the padding below.
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(second_time);
                            int hours = date.getHours();
                            int minutes = date.getMinutes();
                            String hour = String.valueOf(hours);
                            String minute = String.valueOf(minutes);
                            if(hours<10)
                            {
                                hour = "0"+hours;
                            }

                            if(minutes<10)
                            {
                                minute = "0"+minutes;
                            }
                            if (date.before(new Date())) {
                                // 秒杀时间与当前时间比较早于当前时间显示为昨天
                                todayTimeList[i] = "昨天"+hour + ":" + minute;
                            } else {
                                todayTimeList[i] = hour + ":" + minute;
                            }
                            // One fragment per slot, added only once its time has parsed, carrying
                            // the raw time string and is_tomorrow=false.
                            SecondListFragment todayList = new SecondListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("second_time", todayTime.get(i));
                            bundle.putBoolean("is_tomorrow", false);
                            todayList.setArguments(bundle);
                            todayFragments.add(todayList);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The list is set before the adapter is attached, because getCount reads it.
                    SecondPagerAdapter secondPagerAdapter = new SecondPagerAdapter(getSupportFragmentManager());
                    secondPagerAdapter.setList(todayFragments);
                    mTodayPager.setAdapter(secondPagerAdapter);
                    // Titles and fragments are passed together; the tab strip shows
                    // todayTimeList[i] as the title of page i.
                    mTodayTab.setViewPager(mTodayPager, todayTimeList, SecondActivity3.this, todayFragments);
                    }
                    ArrayList<Fragment> tomorrowFragments = new ArrayList<>();
                    // 明日秒杀数量
                    int tomorrowCount = tomorrowTime.size();
                    String[] tomorrowTimeList = new String[tomorrowCount];
                    // With no tomorrow slots this returns before any adapter is created, so the
                    // tomorrow pager stays empty.
                    if (tomorrowCount == 0) return;
                    for (int i = 0; i < tomorrowTime.size(); i++) {
                        // Tomorrow fragments are created before the time string is parsed and
                        // carry is_tomorrow=true.
                        SecondListFragment todayList = new SecondListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("second_time", tomorrowTime.get(i));
                        bundle.putBoolean("is_tomorrow", true);
                        todayList.setArguments(bundle);
                        tomorrowFragments.add(todayList);
                        String second_time = tomorrowTime.get(i);
                        Log.d(TAG, "tomorrow time = " + second_time);
                        try {
                            // Same HH:mm formatting as the today loop.
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(second_time);
                            int hours = date.getHours();
                            int minutes = date.getMinutes();
                            String hour = String.valueOf(hours);
                            String minute = String.valueOf(minutes);
                            if(hours<10)
                            {
                                hour = "0"+hours;
                            }

                            if(minutes<10)
                            {
                                minute = "0"+minutes;
                            }
                            if (date.before(new Date())) {
                                // 秒杀时间与当前时间比较早于当前时间显示为昨天
                                tomorrowTimeList[i] = "昨天" + hour + ":" + minute;
                            } else {
                                tomorrowTimeList[i] = hour + ":" + minute;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    SecondPagerAdapter tomorrowPagerAdapter = new SecondPagerAdapter(getSupportFragmentManager());
                    tomorrowPagerAdapter.setList(tomorrowFragments);
                    mTomorrowPager.setAdapter(tomorrowPagerAdapter);
                    mTomorrowTab.setViewPager(mTomorrowPager, tomorrowTimeList, SecondActivity3.this, tomorrowFragments);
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
    }

    /**
     * Empty: all setup happens in findView.
     */
    @Override
    protected void refreshView() {

    }

    /**
     * Empty: the slot data arrives through the NoHttp listener in findView.
     */
    @Override
    public void onSuccess(BaseModel model) {

    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests, then stops the queue, before the base class teardown.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * Pager adapter over a fixed fragment list; setList must be called before the adapter is used,
     * since getItem and getCount read the list without a null check.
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

    /**
     * Tab model for the top tabs; only the title differs between tabs, and the selected and
     * unselected icons are the same selector drawable.
     */
    class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return R.drawable.tab_background_selector;
        }

        @Override
        public int getTabUnselectedIcon() {
            return R.drawable.tab_background_selector;
        }
    }
}
