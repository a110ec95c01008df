/*
 * Splash screen that records the screen size, requests start-up ad data and then sends the user to
 * HomeActivity or LoginOldActivity. On a first launch it shows a four-page guide instead, and only
 * tapping its last page leaves. On later launches the first of three events moves on: the ad
 * reply, the request failure, or a 3-second timer. The shared isOther flag makes sure only one of
 * them starts the next screen and finishes this activity.
 */
package com.yk.banma.ui;

import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.yk.banma.AppSession;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.adapter.VPagerFirstInAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.StartAdObj;
import com.yk.banma.obj.StartObj;
import com.yk.banma.ui.login.LoginOldActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 启动
 */
public class LoadingActivity extends BaseInteractActivity {

    /**
     * Countdown started only on non-first launches; it moves on even when the ad request never
     * answers.
     */
    private Timer time;
    /**
     * Starts true and is cleared by whichever path navigates first, so the remaining paths see
     * false and do nothing.
     */
    private boolean isOther = true; // 是否进入主页
    /**
     * Starts true and is only refreshed from preferences in isFirst(). Until refreshView runs, the
     * ad callbacks treat the launch as a first one and do not navigate.
     */
    private boolean isFirst = true; // 是否首次进入应用
    /**
     * Starts empty from findView and is replaced by the ad reply; it is the object handed to
     * HomeActivity.
     */
    private StartAdObj obj;
    private int sleepTime = 2000;
    private boolean is_active;

    public LoadingActivity() {
        super(R.layout.act_loading);
    }

    // 广告
    private void getAd() {
        BaseAsyncTask task = new BaseAsyncTask(this, StartAdObj.class,
                InterfaceFinals.HOME_AD, false);
        HashMap<String, String> params = new HashMap<>();
        task.execute(params);
    }

    private void getStart() {
        BaseAsyncTask task = new BaseAsyncTask(this, StartObj.class,
                InterfaceFinals.HOME_START, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_type", "1");
        params.put("version_no", DeviceUtil.getVersion(this));
        task.execute(params);
    }

    @Override
    protected void getData() {
        // The metrics are kept both in AppSession statics and in preferences so other screens can
        // read them.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppSession.Wid = dm.widthPixels;
        AppSession.Hei = dm.heightPixels;
        AppSession.Den = dm.density;
        PrefUtil.setTotalScreen(this, AppSession.Wid, AppSession.Hei, AppSession.Den);
        getAd();
    }

    @Override
    protected void findView() {
        obj = new StartAdObj();
    }

    @Override
    protected void refreshView() {
        // Creates an empty map under this key the first time, so later reads of the key find a map
        // rather than null.
        if (null == PrefUtil.getPreferences(this, "key_video_path")) {
            PrefUtil.setPreferences(this, "key_video_path", new HashMap<String, String>());
        }
        if(isFirst()){
            PrefUtil.setPreferences(LoadingActivity.this, "title_color", "#ffffff");
            // The flag is cleared right away, so the guide is shown once even if the user never
            // reaches its last page.
            PrefUtil.setPreferences(LoadingActivity.this, "isFirst", false);
            int[] resId = {R.drawable.loading_1, R.drawable.loading_2, R.drawable.loading_3, R.drawable.loading_4};
            ArrayList<Integer> list = new ArrayList<>();
            for (int re : resId) {
                list.add(re);
            }
            ViewPager vp = (ViewPager) findViewById(R.id.vp_loading);
            VPagerFirstInAdapter vPagerFirstInAdapter = new VPagerFirstInAdapter(this, list);
            vp.setAdapter(vPagerFirstInAdapter);
            vp.setVisibility(View.VISIBLE);
            vPagerFirstInAdapter.setOnCustomListener(new OnCustomListener() {
                @Override
                public void onCustomerListener(View view, int position) {
                    // Position 3 is the fourth and last of the guide images, so only tapping the
                    // final page leaves the guide.
                    if (position == 3) {
                        if (getUserData() != null) {
                            startActivity(HomeActivity.class, obj);
                        } else {
                            startActivity(LoginOldActivity.class);
                        }
                        isOther = false;
                        finish();
                    }
                }

                @Override
                public void onCustomerListener(View view, int position, int select) {

                }
            });
        } else {
            // Runs 3000 ms in 1000 ms steps; only onFinish acts, after the three seconds.
            time = new Timer(3000, 1000);
            time.start();
        }
    }

    @Override
    public void onBackPressed() {//禁止返回
    }

    private boolean isFirst() {
        // The default is true when nothing is stored, so a fresh install counts as a first launch.
        isFirst = PrefUtil.getBooleanPreferences(LoadingActivity.this, "isFirst", true);
        return isFirst;
    }

    @Override
    public void onSuccess(BaseModel obj) {
        switch (obj.getInfCode()) {
            case HOME_AD:
                Log.e("test", "onSuccess");
                this.obj = (StartAdObj) obj.getDatas();
                // The ad data is saved to preferences even on a first launch, when this method
                // does not navigate.
                PrefUtil.setPreferences(this, "key_start_data", this.obj);
                // Navigates only on a repeat launch and only if neither the timer nor a failure
                // has moved on already.
                if(!isFirst && isOther){
                    if (getUserData() != null) {
                        startActivity(HomeActivity.class, this.obj);
                    } else {
                        startActivity(LoginOldActivity.class);
                    }
                    isOther = false;
                    finish();
                }
                break;

            case HOME_START:
                // Only stores the flag; the request that produces this reply is built in getStart.
                is_active = ((StartObj) (obj.getDatas())).getIs_active();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel obj) {
        Log.e("test", "onFail");
        // Follows the same rule as a successful ad reply but opens HomeActivity without ad data.
        if(!isFirst && isOther){
            if (getUserData() != null) {
                startActivity(HomeActivity.class);
            } else {
                startActivity(LoginOldActivity.class);
            }
            isOther = false;
            finish();
        }

    }

    /**
     * CountDownTimer whose finish opens the same screens as the network callbacks, guarded by the
     * same isOther flag.
     */
    class Timer extends CountDownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isOther) {
                Log.e("test", "onFinish");
                if (getUserData() != null) {
                    startActivity(HomeActivity.class);
                } else {
                    startActivity(LoginOldActivity.class);
                }
                isOther = false;
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }


    }

}
