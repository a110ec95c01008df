/*
 * Lower half of a product detail screen: a three-tab bar above a web view that shows the product
 * description as HTML. The tab bar rests on the middle tab. Choosing the first tab asks the host
 * NewDetailActivity to scroll to top. Choosing the third opens MaterialActivity for the product id
 * read from the host's intent, then moves the selection back to the middle tab. setData loads the
 * description and depends on findView having found the web view.
 */
package com.yk.banma.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.widget.vertical.VerticalWebView;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.DetailModel;
import com.yk.banma.ui.group.MaterialActivity;
import com.yk.banma.ui.group.NewDetailActivity;

import java.util.ArrayList;

public class DetailBottomFragment extends BaseInteractFragment {

    private CommonTabLayout mDetailTab;
    private VerticalWebView mDetailWeb;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private String mProductId;

    public DetailBottomFragment() {
        super(R.layout.fragment_detail_bottom);
    }

    public void setData(DetailModel obj) {
        // The description is loaded as inline HTML with UTF-8 declared in the MIME type; a call
        // before findView finds mDetailWeb null.
        mDetailWeb.loadData(obj.getDescription(), "text/html; charset=UTF-8", null);
    }

    @Override
    protected void findView(View view) {
        // The product id comes from the host activity's intent under product_id and is passed
        // unchanged to MaterialActivity.
        mProductId = getActivity().getIntent().getStringExtra("product_id");
        mDetailTab = (CommonTabLayout) view.findViewById(R.id.detail_bottom_tab);
        mDetailWeb = (VerticalWebView) view.findViewById(R.id.detail_bottom_web);

        mTabEntities.add(new TabEntity("商品", R.drawable.ic_about_on, R.drawable.ic_about_off));
        mTabEntities.add(new TabEntity("详情", R.drawable.ic_about_on, R.drawable.ic_about_off));
        mTabEntities.add(new TabEntity("发圈素材", R.drawable.ic_about_on, R.drawable.ic_about_off));
        mDetailTab.setTabData(mTabEntities);
        mDetailWeb.getSettings().setDefaultTextEncodingName("UTF-8");
        mDetailWeb.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mDetailTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        ((NewDetailActivity) getActivity()).goTop();
                        break;
                    case 1:
                        break;
                    case 2:
                        Intent intent = new Intent(getActivity(), MaterialActivity.class);
                        intent.putExtra("product_id", mProductId);
                        startActivity(intent);
                        // Resetting to tab 1 after starting the activity keeps the middle tab
                        // highlighted when the user comes back.
                        mDetailTab.setCurrentTab(1);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {}
        });
        mDetailTab.setCurrentTab(1);
    }

    @Override
    public void refreshView() {
        mDetailTab.setCurrentTab(1);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onSuccess(BaseModel obj) {

    }

    /**
     * Tab descriptor for CommonTabLayout; all three tabs here use the same selected and unselected
     * icons.
     */
    class TabEntity implements CustomTabEntity {
        public String title;
        public int selectedIcon;
        public int unSelectedIcon;

        public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unSelectedIcon = unSelectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIcon;
        }
    }
}
