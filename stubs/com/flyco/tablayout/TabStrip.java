// Stand-in for FlycoTabLayout (com.flyco.tablayout): the tab row shared by the three tab bars.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs. Tapping another tab selects it and calls onTabSelect, tapping the current
 * one calls onTabReselect; setCurrentTab selects without calling the listener. When fragments were
 * handed over, the selected tab's fragment is shown in the container and the others hidden.
 */
abstract class TabStrip extends LinearLayout {

    /**
     * The tab text colours are fixed here. FlycoTabLayout instead reads its selected and
     * unselected text colours from layout attributes, which this stub never reads.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#dc4d5f");
    private static final int UNSELECTED_COLOR = Color.parseColor("#444444");

    private final List<TextView> mTabs = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;
    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void setTitles(List<String> titles) {
        removeAllViews();
        mTabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        if (mCurrentTab >= mTabs.size()) {
            mCurrentTab = 0;
        }
        updateTabs();
    }

    /** Adds the fragments to the container, showing the current tab's one. */
    void setFragments(FragmentActivity fa, int containerId, ArrayList<Fragment> fragments) {
        mFragmentManager = fa.getSupportFragmentManager();
        mFragments = fragments;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(containerId, fragments.get(i));
            if (i != mCurrentTab) {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    private void showFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == mCurrentTab) {
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commit();
    }

    void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
        } else {
            setCurrentTab(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
        if (mFragments != null) {
            showFragment();
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * Only each tab's selected state, text colour and styleTab hook change here. FlycoTabLayout
     * also draws an indicator for the current tab, which this stub does not.
     */
    private void updateTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            styleTab(tab, i, selected);
        }
    }

    /** Lets a tab bar add to a tab's look, e.g. its icon. */
    void styleTab(TextView tab, int position, boolean selected) {
    }
}
