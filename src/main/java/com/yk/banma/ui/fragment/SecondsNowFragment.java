/*
 * Fragment on layout fragment_seconds_now that holds a title, a list of page fragments, a pager
 * adapter over that list and its own request queue. Its view-binding, data and refresh hooks have
 * empty bodies. The queue is stopped when the fragment is destroyed.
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
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.obj.BaseModel;

import java.util.ArrayList;

public class SecondsNowFragment extends BaseInteractFragment {
    private static final String TAG = "SecondsNowFragment";

    private SlidingTabLayout mTimeTab;
    private ViewPager mContent;
    private ProgressDialog mProgress;
    private SecondPagerAdapter mPagerAdapter;
    private String mTitle;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public SecondsNowFragment() {
        super(R.layout.fragment_seconds_now);
    }

    /**
     * Stores the title directly in mTitle on the new instance. No arguments Bundle is set, so the
     * title lives only in this object.
     */
    public static SecondsNowFragment getInstance(String title){
        SecondsNowFragment fragment = new SecondsNowFragment();
        fragment.mTitle = title;
        return fragment;
    }

    @Override
    protected void findView(View view) {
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
        // Stops the queue created in the field initializer once the base class has handled
        // destruction.
        super.onDestroy();
        mQueue.stop();
    }




    /**
     * Adapter over mFragments: the page count and page i come straight from that list, so pages
     * change by editing the list and then notifying the adapter.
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

    /**
     * Tab descriptor carrying only a title; both icon states return the same drawable.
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
