/*
 * Sets up a sliding tab row over a ViewPager whose pages come from mFragments through a state
 * adapter on the child fragment manager. findView binds the views, prepares a progress dialog and
 * registers two listeners. Selecting either a tab or a page calls notifyList on the
 * SecondListFragment at that position. A time list can be passed in with setmTimeList, and the
 * request queue is stopped in onDestroy.
 */
package com.yk.banma.ui.fragment;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.obj.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SecondsTomFragment extends BaseInteractFragment {
    private static final String TAG = "SecondsTomFragment";
    private static final String HTTP_BASE = "https://api.shop.example/";
    private static final String REQUEST_SECOND_LIST = "api/activity_list/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    private SlidingTabLayout mTimeTab;
    private ViewPager mContent;
    private ProgressDialog mProgress;
    private SecondPagerAdapter mPagerAdapter;
    private String mTitle;
    /**
     * Starts as an empty list rather than null, so it can be read before setmTimeList is called
     * without a null check.
     */
    private List<String> mTimeList = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public SecondsTomFragment() {
        super(R.layout.fragment_seconds_tom);
    }

    /**
     * Returns a new instance whose fields keep their default values.
     */
    public static SecondsTomFragment getInstance(String title) {
        SecondsTomFragment fragmet = new SecondsTomFragment();
        return fragmet;
    }
    /**
     * Replaces mTimeList with the caller's list object.
     */
    public void setmTimeList(List<String> timeList){
        mTimeList = timeList;
    }

    @Override
    protected void findView(View view) {
        mTimeTab = (SlidingTabLayout) view.findViewById(R.id.time_tab);
        mContent = (ViewPager) view.findViewById(R.id.time_content);
        // The fragment must be attached here, because getActivity() supplies the dialog's context.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");

        // Uses the child fragment manager, so these pages attach as children of this fragment.
        mPagerAdapter = new SecondPagerAdapter(getChildFragmentManager());
        mContent.setAdapter(mPagerAdapter);
        // Both listeners cast the page to SecondListFragment, so every entry of mFragments must be
        // of that type or a ClassCastException follows. position indexes mFragments directly and
        // must be below its size.
        mTimeTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                ((SecondListFragment)mFragments.get(position)).notifyList();

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // SimpleOnPageChangeListener supplies empty defaults, so only onPageSelected is
        // overridden, and its super call adds no behaviour.
        mContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ((SecondListFragment)mFragments.get(position)).notifyList();
            }
        });
        for (int i = 0; i < mFragments.size(); i++) {
            
        }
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

    @Override
    public void onDestroy() {
        // Stops the queue before the base class tears the fragment down.
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * The same title-only tab descriptor as in the other fragments; both icon states share one
     * drawable.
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

    /**
     * Pages and the page count come from mFragments, which the tab and page listeners index with
     * the same position.
     */
    private class SecondPagerAdapter extends FragmentStatePagerAdapter {

        public SecondPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // pages are always recreated on notifyDataSetChanged
            return POSITION_NONE;
        }
    }
}
