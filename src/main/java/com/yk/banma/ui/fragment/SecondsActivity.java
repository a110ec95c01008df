/*
 * Hosts two tabbed pages, today's sale and tomorrow's preview, each backed by one fragment. A tab
 * tap shows the chosen fragment and hides the previous one, tracked by prePosition. On first
 * creation both fragments are made and loaded together with the first visible; after recreation
 * the restored fragments are looked up again and prePosition is set from whichever is visible. The
 * back arrow finishes the activity.
 */
package com.yk.banma.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yk.banma.R;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public class SecondsActivity extends SupportActivity implements BaseMainFragment.OnBackToFirstListener{

    private CommonTabLayout mSecondTab;

    private String[] titles = {"正在疯抢", "明日预告"};
    /**
     * Index matches tab position: FIRST for today's fragment, SECOND for tomorrow's.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];
    public static final int FIRST = 0;
    private static final int SECOND = 1;
    /**
     * Index of the fragment now shown, which is the one hidden on the next tab change.
     */
    private int prePosition = FIRST;

    public void setPrePosition(int position) {
        prePosition = position;
    }

    public int getPrePosition() {
        return prePosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seconds);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSecondTab = findViewById(R.id.seconds_tab);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("正在疯抢"));
        tabEntities.add(new TabEntity("明日预告"));
        mSecondTab.setTabData(tabEntities);

        mSecondTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // prePosition must still hold the old tab when this runs, so it is updated only
                // afterwards.
                showHideFragment(mFragments[position], mFragments[prePosition]);
                prePosition = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // A found fragment means the activity was recreated and the library has already restored
        // both pages.
        SupportFragment today = findFragment(BaseTodayFragment.class);
        if (today == null) {
            // 初始化各fragment
            mFragments[0] = BaseTodayFragment.newInstance();
            mFragments[1] = BaseTomFragment.newInstance();
            // 加载各个页面
            loadMultipleRootFragment(R.id.seconds_content, FIRST,
                    mFragments[0],
                    mFragments[1]);
        } else {
            // 这里库已经做了Fragment恢复,只需按可见的fragment恢复prePosition, 不会出现重叠问题
            mFragments[FIRST] = today;
            mFragments[SECOND] = findFragment(BaseTomFragment.class);
            // If tomorrow's page is hidden, today's must be the visible one.
            prePosition = mFragments[SECOND].isHidden() ? FIRST : SECOND;
        }
    }

    @Override
    public void onBackToFirstFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Gives a tab its title and returns the same selector drawable for both selected and
     * unselected states.
     */
    class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title){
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
