/*
 * Finishes account setup for a user who arrives with WeChat profile data. The user enters a phone
 * number, SMS code, password and an optional recommendation code. The confirm button sends the
 * WX_REGISTER request, or the WX_BIND request once isBind is set. isBind becomes true when the
 * server rejects a register or code request with is_succ "-1" and the user accepts the bind
 * dialog. The back key and the title's left button undo bind mode before they close the screen. A
 * successful register or bind saves the user, sets the JPush alias, opens HomeActivity, sends two
 * broadcasts and closes the screen shortly after.
 */
package com.yk.banma.ui.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.obj.WxInfoObj;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

import java.util.HashMap;
import java.util.Set;

public class AddWxMsgActivity extends BaseInteractActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_recommended, et_pswd;
    private TimeCount timer;
    private TextView tv_getcode, tv_ok;
    private CommonTitle title;
    private ImageView iv_show_pswd, iv_check;
    private LinearLayout ll_code;

    /**
     * These four values are refreshed from the inputs by every checkInfo call, and the request
     * builders send whatever checkInfo last stored.
     */
    private String mobile = "";
    private String password = "";
    private String mobile_code = "";
    private String recommendation_code = "";

    private WxInfoObj wx_info;
    private String open_id;
    private String union_id;
    private String nickname;
    private String head_img;

    /**
     * Switches the screen between registering a new account (false) and binding an existing one
     * (true). It controls which request tv_ok sends and whether an SMS code is required.
     */
    private boolean isBind = false;
    protected ProgressDialog proDialog ;
    private int sleepTime = 2000;

    public AddWxMsgActivity() {
        super(R.layout.act_addwxmsg);
    }


    @Override
    protected void getData() {
        // Requires the launching intent to carry a WxInfoObj under "data". The WeChat identity
        // fields below are read from it once and reused by both addInfo and BindUser.
        wx_info = (WxInfoObj) getIntent().getSerializableExtra("data");
        open_id = wx_info.getOpenid();
        union_id = wx_info.getUnion_id();
        nickname = wx_info.getNickname();
        head_img = wx_info.getHeadimgurl();
    }

    private void getCode() {
        // Sends only the mobile number. The reply is handled under GET_CODE_NO_NUM in onSuccess,
        // or in onFail when the number is already registered.
        BaseAsyncTask task = new BaseAsyncTask(this,
                Object.class, InterfaceFinals.GET_CODE_NO_NUM);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        task.execute(map);
    }

    private void addInfo() {
        // Typed as UserObj so that onSuccess can cast getDatas(). The recommendation code is sent
        // as typed, and may be empty because checkInfo never validates it.
        BaseAsyncTask task = new BaseAsyncTask(this,
                UserObj.class, InterfaceFinals.WX_REGISTER);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("mobile_code", mobile_code);
        map.put("open_id", open_id);
        map.put("union_id", union_id);
        map.put("nickname", nickname);
        map.put("head_img", head_img);
        map.put("recommendation_code", recommendation_code);
        task.execute(map);
    }


    private void BindUser() {
        // Identifies the existing account by the mobile number sent as "username" plus its
        // password. It sends no SMS code, which matches checkInfo skipping the code check in bind
        // mode.
        BaseAsyncTask task = new BaseAsyncTask(this,
                UserObj.class, InterfaceFinals.WX_BIND);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", mobile);
        map.put("password", password);
        map.put("open_id", open_id);
        map.put("union_id", union_id);
        map.put("nickname", nickname);
        map.put("head_img", head_img);
        task.execute(map);
    }


    @Override
    protected void findView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        et_recommended = (EditText) findViewById(R.id.et_recommended);

        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);

        iv_check = (ImageView) findViewById(R.id.iv_check);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        // 60000 ms total with 1000 ms ticks, so the code button shows a countdown of about 60
        // seconds.
        timer = new TimeCount(60000, 1000);
    }

    @Override
    protected void refreshView() {
        title = new CommonTitle(this);
        title.setTitle("补全用户信息");
        String title_str = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(title_str);
        // Matches onBackPressed: in bind mode it restores the register layout and clears isBind,
        // and otherwise it closes the screen.
        title.setOnLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isBind) {
                    ll_code.setVisibility(View.VISIBLE);
                    title.setTitle("补全用户信息");
                    tv_ok.setText("提交");
                    isBind = false;
                } else {
                    HideFinish();
                }
            }
        });
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Register and bind both return a UserObj, so they share one success path.
        switch (model.getInfCode()) {
            case WX_REGISTER:
            case WX_BIND:
                UserObj item = (UserObj) model.getDatas();
                // Stores the typed password and the "wx" login type on the returned user before it
                // is passed to setUserData.
                item.setPswd(password);
                item.setLogin_type("wx");
                setUserData(item);

                //设置极光别名
                JPushInterface.setAlias(
                        this,
                        item.getUser_id(),
                        new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });

                // After HomeActivity starts, the "user_register" broadcast and the "user_state"
                // broadcast (extra "data" = true) tell any registered receivers about the new
                // login.
                startActivity(HomeActivity.class);
                Intent i = new Intent();
                i.setAction("user_register");
                sendBroadcast(i);

                Intent intent = new Intent();
                intent.setAction("user_state");
                intent.putExtra("data", true);
                sendBroadcast(intent);

                // Closing is posted 500 ms later through tv_getcode rather than done at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_getcode.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HideFinish();
                            }
                        }, 500);
                    }
                });
                break;
            case GET_CODE_NO_NUM:
                showToast("验证码已发送到您的手机!");
                // Locks the code button until TimeCount.onFinish makes it selectable and clickable
                // again.
                tv_getcode.setSelected(true);
                tv_getcode.setClickable(false);
                timer.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel model) {
        // A null model returns before super.onFail runs, so the base handling is skipped too.
        if (model == null) {
            return;
        }
        super.onFail(model);
        // A failed code request and a failed registration both offer to switch to binding when
        // is_succ is "-1". Any other failure code only gets the base handling.
        switch (model.getInfCode()) {
            case WX_REGISTER:
            case GET_CODE_NO_NUM:
                //该手机号已注册
                if ("-1".equals(model.getIs_succ()) && model.getIs_succ() != null) {
                    new AlertDialog.Builder(this).setMessage("该手机号已注册，是否立即绑定？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Hides the SMS code row, retitles the screen and sets isBind,
                                    // so the next tv_ok click calls BindUser instead of addInfo.
                                    ll_code.setVisibility(View.GONE);
                                    title.setTitle("绑定已有账号");
                                    tv_ok.setText("确定");
                                    isBind = true;
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                // checkInfo(false) validates only the phone number before a code is requested.
                if (checkInfo(false)) {
                    getCode();
                }
                break;
            case R.id.tv_ok:
                if (checkInfo(true)) {
                    if (isBind) {
                        BindUser();
                    } else {
                        addInfo();
                    }
                }
                break;
            case R.id.iv_show_pswd:
                // The icon's selected state records whether the password is shown in plain text.
                // Each click flips it and sets the matching input type.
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
     * Reads all four inputs into the fields before validating, so they are updated even when it
     * returns false. Checks run in this order: phone present, phone exactly 11 characters, then
     * (only when checkCode is true) SMS code unless isBind, and password from 1 to 30 characters.
     * For example, "1380013800" has 10 characters and stops at the length message.
     */
    private boolean checkInfo(boolean checkCode) {
        mobile = et_phone.getText().toString();
        password = et_pswd.getText().toString();
        mobile_code = et_code.getText().toString();
        recommendation_code = et_recommended.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return false;
        }
        // Only the length is checked: 11 characters of any kind pass.
        if (mobile.length() != 11) {
            showToast("请输入11位手机号");
            return false;
        }

        if (!checkCode) {
            return true;
        }

        if (TextUtils.isEmpty(mobile_code) && !isBind) {
            showToast("请输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return false;
        }
        if (password.length() > 30) {

            showToast("请输入30位以内的密码");
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // In bind mode, back returns to the register layout instead of leaving the screen.
        if (isBind) {
            ll_code.setVisibility(View.VISIBLE);
            title.setTitle("补全用户信息");
            tv_ok.setText("提交");
            isBind = false;
        } else {
            HideFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that onTick and onFinish no longer update tv_getcode after the
        // screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Hides the keyboard for the phone, code and password fields before finishing.
     */
    private void HideFinish() {
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_code);
        DeviceUtil.hideKeyboard(this, et_pswd);
        finish();
    }

    /**
     * An inner, non-static class so that it can update the enclosing activity's tv_getcode.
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
            // Integer division drops the remainder. For example, 59400 ms left shows "59秒".
            tv_getcode.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
