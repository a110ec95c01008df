/*
 * Shows one list of time slots as a row of sliding tabs over a ViewPager, with one
 * SecondListFragment page per slot. findView copies the time_list argument, builds a page for each
 * slot with that slot in its second_time argument, binds the tabs to the pager, and loads the
 * first slot at once. Selecting a page or a tab calls initList, which requests the first ten items
 * for that slot, hands them to the page at the same position, and refreshes the adapter.
 * mTimeList, mFragments and the tab titles stay index-aligned across these paths.
 */
package com.yk.banma.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.SecondModel;
import com.yk.banma.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondsFragment extends BaseInteractFragment {

    private static final String TAG="SecondsFragment";
    private static final String HTTP_BASE = "https://api.shop.example/";
    private static final String REQUEST_SECOND_LIST = "api/activity_list/";
    private SlidingTabLayout mTimeTab;
    private ViewPager mTimePager;
    /**
     * Copy of the time_list argument; index i is the slot shown on tab i and page i.
     */
    private List<String> mTimeList;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    private MyPagerAdapter mPagerAdapter;
    private SecondsFragment fragment;
    public SecondsFragment() {
        super(R.layout.fragment_seconds);
    }

    /**
     * Returns a new instance with no arguments. Callers must set a Bundle holding time_list before
     * the view is built, because findView reads it from getArguments().
     */
    public static  SecondsFragment newInstance(String title){
        SecondsFragment fragment = new SecondsFragment();
        return fragment;
    }

    /**
     * Relies on mPagerAdapter, which exists only after findView has run.
     */
    public void setTimes(List<String> timeList){
        mTimeList = timeList;
        mPagerAdapter.notifyDataSetChanged();
    }
    /**
     * Clears the current list and rebuilds everything from the arguments. The clear does not touch
     * the Bundle because findView keeps a copy, so the rebuild gets the original slots back. The
     * view must already exist, since getView() is passed straight to findView.
     */
    public void notifyPage(){
        mTimeList.clear();
        findView(getView());
    }

    @Override
    protected void findView(View view) {
        mTimeTab = (SlidingTabLayout) view.findViewById(R.id.time_tab);
        mTimePager = (ViewPager) view.findViewById(R.id.time_content);
        // A new adapter on the child fragment manager is created on each call, so a rebuild
        // through notifyPage replaces the previous one.
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mTimePager.setAdapter(mPagerAdapter);
        // Copied so that later changes to mTimeList, such as the clear in notifyPage, leave the
        // argument list intact.
        mTimeList = new ArrayList<>(getArguments().getStringArrayList("time_list"));
        String[] titles = new String[mTimeList.size()];
        // Cleared first so that repeated calls do not append a second set of pages. After the
        // loop, mFragments.size() equals mTimeList.size(); for example, three slots give three
        // pages and three titles.
        mFragments.clear();
        for(int i=0;i<mTimeList.size();i++){
            titles[i] = mTimeList.get(i);
            SecondListFragment fragment = new SecondListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("second_time",mTimeList.get(i));
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        mTimeTab.setViewPager(mTimePager,titles,getActivity(),mFragments);

        // The listeners are registered only after this line, so the first slot is loaded here
        // directly. An empty time list makes get(0) throw IndexOutOfBoundsException.
        initList(mTimeList.get(0),0);

        mTimePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initList(mTimeList.get(position),position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTimeTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                initList(mTimeList.get(position),position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public void initList(String startTime,int position){
        // The request sends type MIAO_SHA, the slot's start time, start_num 0 and numbers 10,
        // which asks for the first ten items of that slot.
        Request<JSONObject> secondRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_LIST);
        secondRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        secondRequest.add("type", "MIAO_SHA");
        secondRequest.add("start_time", startTime);
        secondRequest.add("start_num", 0);
        secondRequest.add("numbers", 10);
        // position is captured by the listener, so the response goes to the page that asked for it
        // even if another tab has been selected in the meantime.
        mQueue.add(0, secondRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "second result = " + result.toString());
                try{
                    // A JSONException from parsing skips both the data hand-off and the refresh,
                    // so the page keeps whatever it had.
                    List<SecondModel> mSecondModelList = JsonUtil.parseSecondList(result);
                    ((BaseInteractFragment)mFragments.get(position)).setSecondData(mSecondModelList);
                    // Runs after the data is stored on the page fragment, so the pager redraws
                    // from the new data.
                    mPagerAdapter.notifyDataSetChanged();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Failures are only logged with the response code; the page is left unchanged.
                Log.d(TAG, "second result = " + response.responseCode());
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this instance's own queue. Each SecondsFragment creates a separate queue in its
        // field initializer.
        mQueue.stop();
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onSuccess(BaseModel model) {

    }

    @Override
    public void refreshView() {

    }

    /**
     * Serves pages straight from mFragments, so the page count always follows that list.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * 判断标签是否为空，若非空刷新标签
         */
        public void setNewFragments() {
            if (mFragments != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                for (int i = 0; i < mFragments.size(); i++) {
                }
                ft.commit();
                getChildFragmentManager().executePendingTransactions();
                // Once the list is cleared, getCount returns 0, so the notify that follows leaves
                // the pager with no pages.
                mFragments.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // pages are always recreated on notifyDataSetChanged
            return POSITION_NONE;
        }
    }
}
