/*
 * Resets a password in two steps that share one screen. ll_getcode collects the phone number and
 * SMS code, and ll_change collects the new password. tv_getcode requests a code with
 * GET_CODE_HAS_NUM. tv_next only checks locally that the phone number and code were entered, then
 * swaps the panels without any request. tv_check validates the password and sends FIND_PSWD with
 * all three values. Back and the title's left button return to the first panel, or close the
 * screen when it is already showing.
 */
package com.yk.banma.ui.login;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

import java.util.HashMap;

public class FindPswdActivity extends BaseInteractActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_pswd;
    private TimeCount timer;
    private TextView tv_getcode, tv_next, tv_check;
    private ImageView iv_show_pswd;
    /**
     * mobile and mobile_code are captured by checkInfo. password is captured only in the tv_check
     * handler.
     */
    private String mobile;
    private String mobile_code;
    private String password;
    private LinearLayout ll_getcode, ll_change;

    public FindPswdActivity() {
        super(R.layout.act_find_pswd);
    }

    @Override
    protected void getData() {

    }

    private void findPswd() {
        // Sends the phone number and code stored by the last checkInfo. Once tv_next has swapped
        // in the second panel, those inputs are hidden and are not read again.
        BaseAsyncTask task = new BaseAsyncTask(this,
                UserObj.class, InterfaceFinals.FIND_PSWD);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("mobile_code", mobile_code);
        task.execute(map);
    }

    private void getCode() {
        // The reply is handled under GET_CODE_HAS_NUM in onSuccess, which starts the resend
        // countdown.
        BaseAsyncTask task = new BaseAsyncTask(this,
                Object.class, InterfaceFinals.GET_CODE_HAS_NUM);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        task.execute(map);
    }

    @Override
    protected void findView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pswd = (EditText) findViewById(R.id.et_pswd);

        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);

        iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);

        ll_getcode = (LinearLayout) findViewById(R.id.ll_getcode);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        // 60000 ms total in 1000 ms ticks, giving a countdown of about 60 seconds on the code
        // button.
        timer = new TimeCount(60000, 1000);
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("找回密码");

        String title_str = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(title_str);
        title.setOnLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the first panel is visible the screen closes. Otherwise it goes back from the
                // password panel to the first panel, the same as onBackPressed.
                if (ll_getcode.isShown()) {
                    HideFinish();
                } else {
                    ll_getcode.setVisibility(View.VISIBLE);
                    ll_change.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onSuccess(BaseModel model) {
        switch (model.getInfCode()) {
            case GET_CODE_HAS_NUM:
                showToast("验证码已发送至您的手机");
                tv_getcode.setSelected(true);
                tv_getcode.setClickable(false);
                // The button stays unselected-proof and unclickable until TimeCount.onFinish
                // resets it.
                timer.start();
                break;
            case FIND_PSWD:
                showToast("找回密码成功");
                // On a successful reset the screen closes and nothing else is stored here.
                HideFinish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                if (checkInfo(false)) {
                    getCode();
                }
                break;
            case R.id.tv_check:
                // Applies the same rules as registration: a non-empty password of at most 30
                // characters. A failed check shows a toast and sends no request.
                password = et_pswd.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                if (password.length() > 30) {

                    showToast("请输入30位以内的密码");
                    return;
                }
                findPswd();
                break;
            case R.id.tv_next:
                if (checkInfo(true)) {
                    // Moves to the password step once the phone number and code pass
                    // checkInfo(true).
                    ll_getcode.setVisibility(View.GONE);
                    ll_change.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.iv_show_pswd:
                if (iv_show_pswd.isSelected()) {
                    iv_show_pswd.setSelected(false);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_show_pswd.setSelected(true);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
        }
    }

    /**
     * Reads the phone and code inputs every call. It checks phone present, phone exactly 11
     * characters, then, when checkCode is true, code present. For example, with an empty code,
     * checkInfo(false) still returns true.
     */
    private boolean checkInfo(boolean checkCode) {
        mobile = et_phone.getText().toString();
        mobile_code = et_code.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return false;
        }
        if (mobile.length() != 11) {
            showToast("请输入11位手机号");
            return false;
        }

        if (!checkCode) {
            return true;
        }

        if (TextUtils.isEmpty(mobile_code)) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // isShown tells the two steps apart. From the first panel back closes the screen, and from
        // the second it returns to the first.
        if (ll_getcode.isShown()) {
            HideFinish();
        } else {
            ll_getcode.setVisibility(View.VISIBLE);
            ll_change.setVisibility(View.GONE);
        }

    }

    private void HideFinish() {
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_code);
        DeviceUtil.hideKeyboard(this, et_pswd);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so that its callbacks stop touching tv_getcode after destroy.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * onTick shows whole seconds left; for example, 42700 ms shows "42秒". onFinish restores the
     * button's label, selection state and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 定时完成
            tv_getcode.setSelected(false);
            tv_getcode.setClickable(true);

            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 定时过程
            tv_getcode.setText((millisUntilFinished / 1000) + "秒");
        }
    }


}
