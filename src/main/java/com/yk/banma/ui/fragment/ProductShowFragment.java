/*
 * Hosts the home product area: a ViewPager of three child fragments, tab labels with count badges,
 * a search icon and an "all" shop filter. A single click listener handles the tabs, the search
 * icon, the filter label and the shop buttons built inside the filter popup. Picking a shop writes
 * the static SHOP_ID and calls refreshView on every page. refreshView loads home data through
 * BaseAsyncTask. onSuccess then fills the counts, keeps the shop list with a leading 全部 entry and
 * hands image data to the first page. onPageSelected moves the selected state between the tab
 * labels and their counts.
 */
package com.yk.banma.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseHomeDataObj;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.ui.group.GroupSearchActivity;
import com.yk.banma.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页商品展示Fragment
 */
public class ProductShowFragment extends BaseInteractFragment implements BaseDataReflash
{
    /**
     * Every shop button in the popup gets this same id, so the shared click listener can recognise
     * them; the buttons are told apart by their tag.
     */
    private static final int SHOP_BUTTON_ID = 0x1212;

    //当前选择的shopId，默认为空，全部
    public static String SHOP_ID = "";

    private ViewPager mViewPager;

    /**
     * The page order here is the order the tab clicks and the onPageSelected cases use (0, 1, 2);
     * findView fills it.
     */
    private List<BaseInteractFragment> listView = new ArrayList<>(3);
    private static final String TAG = "ProductShowFragment";
    private TextView mDirectSeedView;
    private TextView mDirectSeedCount;
    private TextView mExplosivePaymentCount;
    private TextView mExplosivePaymentView;
    private TextView mAnnouncementCount;
    private TextView mAnnouncementView;
    private TextView mShoppeView;
    private TextView mShoppeCount;
    private ImageView mSearchView;

    //全部分类视图
    private TextView mAllSort;

    /**
     * Holds the shop list from the last home-data load, with a 全部 item at index 0. While it is
     * null or empty, tapping the filter label does nothing.
     */
    private List<BaseHomeDataObj.ShopItem> mShopItemList;

    //自定义PopuWindow
    private PopupWindow popupWindow;

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_zb:
                    // tv_zb opens page 0, tv_zg page 1 and tv_yg page 2, matching the order in
                    // listView.
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.tv_zg:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.tv_yg:
                    mViewPager.setCurrentItem(2);
                    break;
                case R.id.iv_search:
                    mActivity.startActivity(new Intent(mActivity, GroupSearchActivity.class));
                    break;
                case R.id.tv_all_sort:
                    if (mShopItemList == null || mShopItemList.size() == 0)
                        return;
                    showPopuWindow(mShopItemList);
                    break;
                case SHOP_BUTTON_ID:
                    // A real shop's button carries its ShopItem as the tag. The 全部 button has no
                    // tag, so SHOP_ID falls back to empty, meaning all shops.
                    BaseHomeDataObj.ShopItem tag = (BaseHomeDataObj.ShopItem) v.getTag();
                    if (tag != null)
                        SHOP_ID = String.valueOf(tag.shop_id);
                    else
                        SHOP_ID = "";
                    //刷新两个界面数据
                    for (BaseInteractFragment innerFragment : listView) {
                        innerFragment.refreshView();
                    }
                    // popupWindow is set here because these buttons exist only inside it.
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    public ProductShowFragment() {
        super(R.layout.fragment_product_layout);
    }

    @Override
    protected void findView(View rootView) {
        mViewPager = rootView.findViewById(R.id.vp_product);
        mDirectSeedView = rootView.findViewById(R.id.tv_zb);
        mDirectSeedCount = rootView.findViewById(R.id.tv_zb_count);
        // Page 0 is shown first, so its label and count start out selected, before any page change
        // fires.
        mDirectSeedView.setSelected(true);
        mDirectSeedCount.setSelected(true);
        mDirectSeedView.setOnClickListener(onClickListener);
        mExplosivePaymentCount = rootView.findViewById(R.id.tv_bk_count);
        mExplosivePaymentView = rootView.findViewById(R.id.tv_bk);
        mExplosivePaymentView.setOnClickListener(onClickListener);
        mAnnouncementCount = rootView.findViewById(R.id.tv_yg_count);//公告数量
        mAnnouncementView = rootView.findViewById(R.id.tv_yg);
        mAnnouncementView.setOnClickListener(onClickListener);
        mShoppeView = rootView.findViewById(R.id.tv_zg);
        mShoppeCount = rootView.findViewById(R.id.tv_zg_count);
        mShoppeView.setOnClickListener(onClickListener);
        mShoppeView.setSelected(false);
        mShoppeCount.setSelected(false);
        mSearchView = rootView.findViewById(R.id.iv_search);
        mSearchView.setOnClickListener(onClickListener);

        mAllSort = rootView.findViewById(R.id.tv_all_sort);
        mAllSort.setOnClickListener(onClickListener);
        // The insertion order fixes the page indexes: NewDirSeedFragment is 0, ShoppeFragment 1
        // and AnnouncementFragment 2.
        listView.add(new NewDirSeedFragment());
        listView.add(new ShoppeFragment());
        listView.add(new AnnouncementFragment());

        // With only three pages, a limit of 3 keeps every page alive when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        // The child fragment manager makes the pages children of this fragment.
        mViewPager.setAdapter(new ProductViewPager(getChildFragmentManager()));
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Hands out the prebuilt fragments from listView rather than creating new ones per position.
     */
    private class ProductViewPager extends FragmentStatePagerAdapter{

        public ProductViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listView.get(position);
        }

        @Override
        public int getCount() {
            return listView.size();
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

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each case marks the chosen page's label and count as selected and clears the others
            // it touches.
            switch (position){
                case 0:
                    mDirectSeedView.setSelected(true);
                    mAnnouncementView.setSelected(false);
                    mExplosivePaymentView.setSelected(false);
                    mDirectSeedCount.setSelected(true);
                    mAnnouncementCount.setSelected(false);
                    mExplosivePaymentCount.setSelected(false);
                    mShoppeView.setSelected(false);
                    mShoppeCount.setSelected(false);

                    break;

                case 1:
                    mDirectSeedView.setSelected(false);
                    mShoppeView.setSelected(true);
                    mDirectSeedCount.setSelected(false);
                    mShoppeCount.setSelected(true);
                    mAnnouncementView.setSelected(false);
                    mAnnouncementCount.setSelected(false);
                    break;
                case 2:
                    mDirectSeedView.setSelected(false);
                    mAnnouncementView.setSelected(true);
                    mExplosivePaymentView.setSelected(false);
                    mDirectSeedCount.setSelected(false);
                    mAnnouncementCount.setSelected(true);
                    mExplosivePaymentCount.setSelected(false);
                    mShoppeView.setSelected(false);
                    mShoppeCount.setSelected(false);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void getData() {

    }

    @Override
    public void refreshView() {
        // Requests home data with one empty parameter map and passes this fragment to the task;
        // onSuccess handles the HOME_PAGE_DATA result.
        BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, BaseHomeDataObj.class, InterfaceFinals.HOME_PAGE_DATA);
        asyncTask.setFragment(this);
        asyncTask.execute(new HashMap[]{new HashMap()});
    }

    @Override
    public void onSuccess(BaseModel result) {
        switch (result.getInfCode()) {
            case HOME_PAGE_DATA:
                BaseHomeDataObj cateItemList = (BaseHomeDataObj) result.getDatas();

                // A null payload leaves the counts, the shop list and the first page as they were.
                if (cateItemList == null) {
                    return;
                }

                // Appending "" turns each numeric count into text; for example, 7 becomes "7".
                mDirectSeedCount.setText(cateItemList.zb_app_activitie_count + "");
                mExplosivePaymentCount.setText(cateItemList.bk_app_activitie_count + "");
                mAnnouncementCount.setText(cateItemList.yb_app_activitie_count + "");

                // The list from the result is kept and changed in place: an item with only its
                // name set is added at index 0 to act as the 全部 choice in the popup.
                mShopItemList = cateItemList.shop_list;
                //添加一个元素，表示全部数据
                BaseHomeDataObj.ShopItem shopItem = new BaseHomeDataObj.ShopItem();
                shopItem.shop_name = "全部";
                mShopItemList.add(0, shopItem);

                ((NewDirSeedFragment) listView.get(0)).setReflashData(cateItemList.zb_image_datas, this);
                break;
        }
    }

    @Override
    public void reflashBaseDate() {
        refreshView();
    }

    /**
     * Forwards a share action to the current page if it is one of the three types checked; for any
     * other page nothing happens.
     */
    public void returnWitchShare(View rootView) {
        BaseInteractFragment fragment = listView.get(mViewPager.getCurrentItem());
        if (fragment instanceof DirectSeedFragment) {
            ((DirectSeedFragment) fragment).ReturnShare(rootView);
        }else if (fragment instanceof ExplosivePaymentFragment) {
            ((ExplosivePaymentFragment) fragment).ReturnShare(rootView);
        } else if (fragment instanceof AnnouncementFragment) {
            ((AnnouncementFragment) fragment).ReturnShare(rootView);
        }
    }

    public void removeWitchFeed(String shopId) {
    }

    /**
     * Refreshes the current page if it is one of the three types checked, and otherwise does
     * nothing.
     */
    public void refreshWitchView() {
        BaseInteractFragment fragment = listView.get(mViewPager.getCurrentItem());
        if (fragment instanceof DirectSeedFragment) {
            ((DirectSeedFragment) fragment).refreshView();
        } else if (fragment instanceof ExplosivePaymentFragment) {
            ((ExplosivePaymentFragment) fragment).refreshView();
        } else if (fragment instanceof AnnouncementFragment) {
            ((AnnouncementFragment) fragment).refreshView();
        }
    }

    private void showPopuWindow(List<BaseHomeDataObj.ShopItem> data) {
        // A tap while the popup is open closes it instead of building a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        //自定义数据
        GridView mGridView= new GridView(mActivity);
        // The column count follows the item count, up to three: 1 item gives 1 column, 2 give 2,
        // and 3 or more give 3.
        if (data.size() == 1) {
            mGridView.setNumColumns(1);
        } else if (data.size() == 2) {
            mGridView.setNumColumns(2);
        } else {
            mGridView.setNumColumns(3);
        }
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Spacing and padding are given in dp and converted to pixels for this screen's density.
        mGridView.setHorizontalSpacing(DeviceUtil.dip2px(mActivity, 15));
        mGridView.setVerticalSpacing(DeviceUtil.dip2px(mActivity, 15));
        mGridView.setPadding(DeviceUtil.dip2px(mActivity, 15),
                DeviceUtil.dip2px(mActivity, 25),
                DeviceUtil.dip2px(mActivity, 15),
                DeviceUtil.dip2px(mActivity, 25));
        mGridView.setAdapter(new ShopListAdapter(data));
        mGridView.setBackgroundResource(R.color.white);
        //设定布局宽高
        mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        //初始化popupwindow
        popupWindow = new PopupWindow(mGridView, DeviceUtil.getScreenWidth(mActivity), ViewGroup.LayoutParams
                .WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ic_round_red));
        popupWindow.setContentView(mGridView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(mAllSort);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(() -> setActivityTransparent(1.0f));
        setActivityTransparent(0.5F);
    }

    private void setActivityTransparent(float alpha) {
        // This sets the alpha of the whole host activity window, not just this fragment's view.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * popup窗口适配器
     */
    private class ShopListAdapter extends BaseAdapter
    {
        /**
         * The list is kept by reference, so it includes the 全部 item inserted at index 0.
         */
        private List<BaseHomeDataObj.ShopItem> shopItemList;

        public ShopListAdapter(@NonNull List<BaseHomeDataObj.ShopItem> data) {
            shopItemList = data;
        }

        @Override
        public int getCount() {
            return shopItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new Button on every call without reusing convertView. Each button gets
            // SHOP_BUTTON_ID and the shared click listener.
            Button button = new Button(mActivity);
            button.setId(SHOP_BUTTON_ID);
            button.setTextColor(getResources().getColor(R.color.color_333333));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            BaseHomeDataObj.ShopItem sortTitle = shopItemList.get(position);
            //“全部”按钮不设置tag，点击后SHOP_ID为空
            if(position != 0){
                button.setTag(sortTitle);
            }
            button.setText(sortTitle.shop_name);

            button.setOnClickListener(onClickListener);

            return button;
        }
    }
}
