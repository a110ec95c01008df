/*
 * Hosts two tabbed pages, the invitation code page and the invited friends page, in a ViewPager
 * linked to a TabLayout. A back button closes the activity. findView fills the titles and the
 * fragment list in the same index order, then sets the pager adapter and links the tabs, which
 * take their labels from getPageTitle.
 */
package com.yk.banma.ui.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yk.banma.BaseActivity;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.ui.fragment.NewInviteFriendFragment;

import java.util.ArrayList;
import java.util.List;

public class MyInviteActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mBackView;
    /**
     * Parallel to fragmentList: titles[i] labels fragmentList.get(i), so both must keep the same
     * length and order.
     */
    private String[] titles = new String[2];
    /**
     * The 2 is only an initial capacity; the list is filled in findView.
     */
    private List<BaseInteractFragment> fragmentList = new ArrayList<>(2);

    public MyInviteActivity() {
        super(R.layout.activity_my_invite);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        mBackView = (ImageView) findViewById(R.id.iv_left);
        mBackView.setOnClickListener(onClickListener);
        titles[0] = getResString(R.string.invite_code);
        titles[1] = getResString(R.string.has_invite_friend);

        // The order here fixes the tab order: index 0 is invite codes and index 1 is invited
        // friends.
        fragmentList.add(new InviteCodeFragment());
        fragmentList.add(new NewInviteFriendFragment());
        mViewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        // The adapter reads fragmentList and titles, so both are filled before it is set.
        mViewPager.setAdapter(new ProductViewPager(getSupportFragmentManager()));
        mTabLayout = (TabLayout) findViewById(R.id.tl_layout);
        // setupWithViewPager creates one tab per adapter page, labelled by getPageTitle, so it
        // runs after the adapter is set.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void refreshView() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * getItem returns the fragment instances built in findView rather than creating new ones.
     */
    private class ProductViewPager extends FragmentStatePagerAdapter {

        public ProductViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions come from getCount, which is fragmentList's size; that matches the two
            // slots of titles here.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
