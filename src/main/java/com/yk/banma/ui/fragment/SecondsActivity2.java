/*
 * Shows a two-tab screen of time slots. When the layout is bound, findView calls initView, which
 * wires the back button and sends one request for the slot times. On success the response is
 * parsed into two time lists. Each list goes into the arguments of a new SecondsFragment, and both
 * fragments are handed to the CommonTabLayout to be shown in R.id.seconds_content. Selecting a tab
 * asks the matching fragment to rebuild itself through notifyPage, and the activity's request
 * queue is cancelled and stopped in onDestroy.
 */
package com.yk.banma.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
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
import com.yk.banma.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondsActivity2 extends BaseInteractActivity {
    private static final String HTTP_BASE = "https://api.shop.example/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    private CommonTabLayout mSecondTab;
    /**
     * Holds the two tab pages in tab order; index i here is tab i, which onTabSelect relies on
     * when it casts mFragments.get(position).
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private RequestQueue mQueue = NoHttp.newRequestQueue();
    public SecondsActivity2() {
        super(R.layout.activity_seconds2);
    }


    @Override
    protected void findView() {
        initView();
    }

    private void initView() {
        mSecondTab = (CommonTabLayout) findViewById(R.id.seconds_tab);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Request<JSONObject> secondTimeRequest = NoHttp.createJsonObjectRequest(HTTP_BASE+REQUEST_SECOND_TIME);
        // The server identifies the user by the session id from HttpUtil, sent as a cookie
        // together with a fixed HTTP_USER_AGENT=Android entry.
        secondTimeRequest.setHeader("Cookie","sessionid="+ HttpUtil.getSESSIONID(this)+";HTTP_USER_AGENT=Android");
        // what is 0 because this is the only request this class adds. The tabs are built only
        // inside onSucceed, so they stay empty until the response arrives, and they remain empty
        // on failure because onFailed does nothing.
        mQueue.add(0, secondTimeRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                try{
                    SecondsFragment todayFragment = SecondsFragment.newInstance("正在疯抢");
                    SecondsFragment tomorrowFragment = SecondsFragment.newInstance("明日预告");
                    // Arguments are set before the fragments are attached.
                    // SecondsFragment.findView reads the list back under the same time_list key,
                    // so both keys must match.
                    Bundle todaybundle = new Bundle();
                    todaybundle.putStringArrayList("time_list", JsonUtil.parseTodayTimeList(result));
                    todayFragment.setArguments(todaybundle);
                    Bundle tombundle = new Bundle();
                    tombundle.putStringArrayList("time_list",JsonUtil.parseTomorrowTimeList(result));
                    tomorrowFragment.setArguments(tombundle);
                    // The order of these adds must match the order of the tab entities below:
                    // position 0 gets the first parsed list and position 1 the second.
                    mFragments.add(todayFragment);
                    mFragments.add(tomorrowFragment);
                    ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
                    mTabEntities.add(new TabEntity("正在疯抢"));
                    mTabEntities.add(new TabEntity("明日预告"));
                    mSecondTab.setTabData(mTabEntities, SecondsActivity2.this, R.id.seconds_content, mFragments);
                    mSecondTab.setTabData(mTabEntities);
                    mSecondTab.setOnTabSelectListener(new OnTabSelectListener() {
                        @Override
                        public void onTabSelect(int position) {
                            ((SecondsFragment)mFragments.get(position)).notifyPage();
                        }

                        @Override
                        public void onTabReselect(int position) {

                        }
                    });
                }catch (JSONException e){
                    // A JSONException from either parser lands here before any fragment is added
                    // or setTabData runs, so no tabs appear.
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

    @Override
    protected void getData() {

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel model) {

    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled first, then the queue's dispatching is stopped, both
        // before the base class tears the activity down.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }


    class SecondPagerAdapter extends FragmentPagerAdapter{
        public SecondPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return null;
        }

        @Override
        public int getCount() {
            return 0;
        }
    }

    /**
     * Tab descriptor for CommonTabLayout that carries only a title; the selected and unselected
     * states return the same drawable.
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
