/*
 * Drives the login screen: a phone-and-password form and a WeChat authorization flow, both ending
 * in a server login request whose UserObj reply is handled in the BaseModel onSuccess. Phone login
 * runs checkToLogin and then Login. WeChat login sends an auth request to the WeChat app and waits
 * for a "wx_login" broadcast carrying the code. It then chains getAccess_token, getWxUserInfo and
 * WxLogin, each started from the previous step's onSuccess branch. Fields such as openid,
 * access_token and wx_info carry values between these asynchronous steps, and login_type records
 * which route produced the result.
 */
package com.yk.banma.ui.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.EmptyApplication;
import com.yk.banma.R;
import com.yk.banma.finals.Constants;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.obj.WxInfoObj;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.setting.BanmaPageActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.UserUtil;
import com.yk.banma.widget.CommonTitle;

import java.util.HashMap;
import java.util.Set;

/**
 * 登录页面
 */
public class LoginOldActivity extends BaseInteractActivity implements
        View.OnClickListener, EMCallBack {
    private EditText et_phone;// 手机号
    private EditText et_pswd;// 密码
    private TextView tv_login;// 登录按钮
    private TextView tv_register;// 注册按钮
    private TextView tv_find_pswd;// 忘记密码按钮
    private ImageView iv_show_pswd;// 显示密码按钮
    private ImageView iv_login_wchat;// 微信登录按钮
    private LinearLayout ll_wxlogin;// 微信登录布局
    private TextView underStandingBanma;// 了解斑马
    /**
     * Used only by the WeChat flow: showDialog fills it with a custom view and the receiver shows
     * it again while the code is exchanged. onResume, onFail and the no-phone branch of onSuccess
     * dismiss it.
     */
    private ProgressDialog pDialog; // 加载框
    private TextView tv_msg;// 打开微信进度条文字
    /**
     * Created in refreshView with a fixed logging-in message and made non-cancelable; only the
     * chat-server callbacks onSuccess() and onError dismiss it.
     */
    protected ProgressDialog proDialog;

    /**
     * Filled by checkToLogin from the inputs. The password is also copied into the UserObj on
     * success, so on the WeChat route it holds whatever the last phone attempt left, empty at
     * first.
     */
    private String username = "", password = "";// 登录用的手机号和密码
    private String access_token = "";// 授权调用凭证
    private String openid = "";// 普通用户的标识，对当前开发者帐号唯一
    private String union_id = "";// 普通用户的统一标识
    private String nick_name = "";// 微信名称
    private String head_img = "";// 微信头像地址

    /**
     * Built in the WX_ACCESS_TOKEN branch and completed in WX_INFO; handed to AddWxMsgActivity
     * when the server returns a user without a mobile number.
     */
    private WxInfoObj wx_info;
    /**
     * Set by Login to MOBILE or by WxLogin to "wx" just before each request and stored on the user
     * in onSuccess, so the last request started decides the value.
     */
    private String login_type = MOBILE;
    private static final String MOBILE = "mobile";// 手机号登录

    /**
     * Hands the act_login layout resource to BaseInteractActivity.
     */
    public LoginOldActivity() {
        super(R.layout.act_login);
    }

    @Override
    protected void getData() {
        // Listens for "user_register", which closes the screen through HideFinish, and "wx_login",
        // which carries the WeChat auth code.
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_register");
        filter.addAction("wx_login");
        // The flagged overload exists from API 33 (TIRAMISU), where RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering these actions; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcast, filter);
        }

    }

    /**
     * (1)用户登录
     */
    private void Login() {
        // Resetting the type matters because a prior WxLogin leaves it as "wx", and onSuccess
        // stores it on the user.
        login_type = MOBILE;
        // The reply comes back asynchronously through onSuccess or onFail, where the LOGIN case
        // handles it.
        BaseAsyncTask task = new BaseAsyncTask<>(LoginOldActivity.this,
                UserObj.class, InterfaceFinals.LOGIN);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        task.execute(map);
    }

    /**
     * (1)微信登录-提交微信的OpenID和UnionID，判断用户是否存在
     */
    private void WxLogin() {
        // Only the two WeChat identifiers are sent; username and password play no part in this
        // request.
        login_type = "wx";
        BaseAsyncTask task = new BaseAsyncTask<>(LoginOldActivity.this,
                UserObj.class, InterfaceFinals.WX_LOGIN, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("open_id", openid);
        map.put("union_id", union_id);
        // If the reply holds a user without a mobile number, onSuccess sends the flow to
        // AddWxMsgActivity with wx_info.
        task.execute(map);
    }

    /**
     * (1)微信授权登录-获取access_token和openid
     */
    private void getAccess_token(String code) {
        // First step of the WeChat chain, called from the broadcast receiver with the code
        // returned by the WeChat app.
        BaseAsyncTask task = new BaseAsyncTask<>(LoginOldActivity.this,
                WxInfoObj.class, InterfaceFinals.WX_ACCESS_TOKEN, false);
        HashMap<String, String> map = new HashMap<String, String>();
        // The first map carries the endpoint URL and the second the query parameters; the task
        // receives both.
        map.put("url", "https://api.weixin.qq.com/sns/oauth2/access_token");

        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("appid", Constants.APP_ID);
        map1.put("secret", Constants.API_KEY);
        map1.put("code", code);
        // authorization_code is the OAuth 2.0 grant for exchanging a one-time code. The reply
        // supplies the access_token, openid and unionid read in the WX_ACCESS_TOKEN branch.
        map1.put("grant_type", "authorization_code");
        task.execute(map, map1);
    }

    /**
     * (2)微信授权登录-根据获取的openid，获取用户信息
     */
    private void getWxUserInfo() {
        // Second step, called from the WX_ACCESS_TOKEN branch once access_token and openid are
        // set; calling it earlier would send empty strings.
        BaseAsyncTask task = new BaseAsyncTask<>(LoginOldActivity.this,
                WxInfoObj.class, InterfaceFinals.WX_INFO, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "https://api.weixin.qq.com/sns/userinfo");

        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("access_token", access_token);
        map1.put("openid", openid);
        map1.put("lang", "zh-CN");
        task.execute(map, map1);
    }

    @Override
    protected void findView() {
        // Binds views and registers this activity as click listener, so every clickable control
        // here routes to onClick below.
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pswd = (EditText) findViewById(R.id.et_pswd);

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);

        tv_find_pswd = (TextView) findViewById(R.id.tv_find_pswd);
        tv_find_pswd.setOnClickListener(this);

        iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);

        iv_login_wchat = (ImageView) findViewById(R.id.iv_login_wchat);
        iv_login_wchat.setOnClickListener(this);

        ll_wxlogin = (LinearLayout) findViewById(R.id.ll_wxlogin);
        // setCanceledOnTouchOutside(false) keeps a stray tap from closing the dialog while the
        // switch to WeChat happens.
        pDialog = new ProgressDialog(this, R.style.DialogStyles);
        pDialog.setCanceledOnTouchOutside(false);

        underStandingBanma = (TextView) findViewById(R.id.tv_understanding_banma);
        underStandingBanma.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("登录");
        title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
        title.setOnLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideFinish();
            }
        });

        // The back arrow is made invisible, so an invisible view takes no taps and the listener
        // above is not reached by touch; the back key goes through onKeyDown.
        title.getIv_left().setVisibility(View.INVISIBLE);

        // 根据应用包名决定是否显示微信登录
        if ("com.yk.dkws".equals("com.yk.banma")) {
            ll_wxlogin.setVisibility(View.VISIBLE);
        } else if ("com.yk.cgt".equals("com.yk.banma")) {
            ll_wxlogin.setVisibility(View.INVISIBLE);
        }

        // Non-cancelable, so the user cannot close it; the chat-server callbacks dismiss it.
        proDialog = new ProgressDialog(this, R.style.DialogStyles);
        proDialog.setMessage("正在登录...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Dispatches on which request finished. The WeChat cases start the next request, so
        // WX_ACCESS_TOKEN leads to WX_INFO, and that leads to WX_LOGIN, whose reply lands in the
        // shared first case.
        switch (model.getInfCode()) {
            case LOGIN: // 用户登录
            case WX_LOGIN:
                UserObj user = (UserObj) model.getDatas();
                // A null mobile sends the user to AddWxMsgActivity with wx_info from the earlier
                // WeChat steps, instead of finishing the login here.
                if (user.getMobile() == null) {
                    pDialog.dismiss();
                    startActivity(AddWxMsgActivity.class, wx_info);
                } else {
                    // The typed password and the login route are attached to the user before it is
                    // handed to setUserData.
                    user.setPswd(password);
                    user.setLogin_type(login_type);
                    this.setUserData(user);
                    // Binds this device's push alias to the user id and ignores the callback
                    // result; onError passes an empty alias instead.
                    JPushInterface.setAlias(this, user.getUser_id(),
                            new TagAliasCallback() {

                                @Override
                                public void gotResult(int responseCode, String alias,
                                                      Set<String> tags) {

                                }
                            });

                    // The same "user_state" intent, with data set to true, is both broadcast and
                    // returned as the activity result.
                    Intent intent = new Intent();
                    intent.setAction("user_state");
                    intent.putExtra("data", true);
                    UserUtil.saveUserInfo(LoginOldActivity.this,
                            user.getUsername(), user.getNickname(),
                            user.getMobile(), user.getMember_name());
                    sendBroadcast(intent);
                    setResult(RESULT_OK, intent);
                    // REGULAR_MEMBER users leave through the onBackPressed override below, which
                    // only finishes, and then BanmaPageActivity opens; others go through
                    // HideFinish, which opens HomeActivity.
                    if ("REGULAR_MEMBER".equals(user.getMember_code())) {
                        onBackPressed();
                        startActivity(BanmaPageActivity.class);
                    } else {
                        HideFinish();
                    }
                }
                break;
            case WX_ACCESS_TOKEN: // 微信获取AccessToken
                // A new wx_info is made per attempt. The identifiers are kept in fields for the
                // next requests and in wx_info for AddWxMsgActivity.
                wx_info = new WxInfoObj();
                access_token = model.getAccess_token();
                openid = model.getOpenid();
                union_id = model.getUnionid();

                wx_info.setAccess_token(access_token);
                wx_info.setOpenid(openid);
                wx_info.setUnion_id(union_id);
                getWxUserInfo();// 获取微信的用户信息
                break;

            case WX_INFO: // 微信根据accessToken获取微信的用户信息
                // With a null nickname the chain stops here: WxLogin is not called and pDialog
                // stays until something dismisses it, such as onResume.
                if (model.getNickname() != null) {
                    nick_name = model.getNickname();
                    head_img = model.getHeadimgurl();

                    wx_info.setNickname(nick_name);
                    wx_info.setHeadimgurl(head_img);

                    WxLogin();
                }
                break;
        }
    }

    /**
     * Progress reports from the chat-server login are ignored.
     */
    @Override
    public void onProgress(int progress, String status) {

    }

    /**
     * Chat-server login success, separate from the request overload above: it closes proDialog,
     * broadcasts the logged-in state and leaves through HideFinish.
     */
    @Override
    public void onSuccess() {
        long start = System.currentTimeMillis();
        // start is taken just before, so costTime is close to 0 and the sleep lasts about
        // sleepTime, roughly 2000 ms.
        long costTime = System.currentTimeMillis() - start;
        if (sleepTime - costTime > 0) {
            try {
                Thread.sleep(sleepTime - costTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d("main", "登陆聊天服务器成功！");
        proDialog.dismiss();

        Intent intent = new Intent();
        intent.setAction("user_state");
        intent.putExtra("data", true);
        sendBroadcast(intent);
        setResult(RESULT_OK);
        HideFinish();
    }

    /**
     * Chat-server login failure: clears the push alias, the stored user and the HTTP cookies,
     * undoing what a successful login set, then shows a toast.
     */
    @Override
    public void onError(int code, final String message) {
        JPushInterface.setAlias(this, "", new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {

            }
        });
        this.setUserData(null);
        proDialog.dismiss();
        HttpUtil.ClearCookie(this);
        // The toast is posted to the main thread because this callback may arrive on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("登陆环信服务器失败!");
            }
        });

        Log.d("main", "登陆聊天服务器失败！" + message);
    }

    /**
     * Target delay in milliseconds for onSuccess().
     */
    private int sleepTime = 2000;

    @Override
    public void onFail(BaseModel model) {
        // Dismissed before the try, so an exception thrown below still leaves no progress dialog
        // on screen.
        pDialog.dismiss();
        try {
            switch (model.getInfCode()) {
                case LOGIN: // 用户登录
                case WX_LOGIN:
                    // An is_succ of "0" or "false" gets an alert dialog that needs a tap; any
                    // other value, including empty or null, falls back to a toast with the same
                    // error text.
                    if (!TextUtils.isEmpty(model.getIs_succ())
                            && ("0".equals(model.getIs_succ()) || "false"
                            .equals(model.getIs_succ()))) {
                        DialogUtil.getAlertDialog(
                                this, model.getError_msg(), "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    } else {
                        showToast(model.getError_msg());
                    }
                    break;
                // Failures of either WeChat API step share one generic message.
                case WX_ACCESS_TOKEN: // 微信获取AccessToken
                case WX_INFO:// 微信根据accessToken获取微信的用户信息
                    showToast("登录失败");
                    break;
            }
        } catch (Exception e) {
            // Exceptions while reporting a failure, such as a null field on the model, are printed
            // and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register: // 注册
                startActivity(RegisterActivity.class);
                break;

            case R.id.tv_find_pswd: // 忘记密码
                startActivity(FindPswdActivity.class);
                break;

            case R.id.tv_login: // 登录
                // checkToLogin also copies the inputs into username and password, which Login then
                // sends.
                if (checkToLogin()) {
                    Login();
                }
                break;

            case R.id.iv_show_pswd: // 显示密码
                // The selected state tracks visibility: selected means the password is shown as
                // plain text.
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

            case R.id.iv_login_wchat:
                // Disabled during setup to block repeated taps; re-enabled on the missing-app path
                // here or at the end of showDialog.
                iv_login_wchat.setClickable(false);
                EmptyApplication.getInstance();
                if (!EmptyApplication.api.isWXAppInstalled()) {
                    Toast.makeText(this, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
                    iv_login_wchat.setClickable(true);
                    return;
                }
                // The dialog is shown before the request goes out; onResume dismisses it when the
                // user comes back from the WeChat app.
                showDialog();
                LoginWx();
                break;

            case R.id.tv_understanding_banma:
                startActivity(WebActivity.class, "https://company.example/m/about_banma");
                break;

        }
    }

    /**
     * 登录前判断输入的信息是否符合登录要求
     *
     * @return 输入是否有效
     */
    private boolean checkToLogin() {
        // Fields are assigned before validation, so they hold the latest input even when it is
        // rejected.
        username = et_phone.getText().toString();
        password = et_pswd.getText().toString();
        // Rules are checked in order and the first failure shows its toast: non-empty phone,
        // exactly 11 characters, non-empty password, at most 30 characters. A 10-digit phone fails
        // at the length check even with a password filled in.
        if (TextUtils.isEmpty(username)) {
            showToast("请输入手机号");
            return false;
        } else if (username.length() != 11) {
            showToast("请输入11位手机号");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return false;
        } else if (password.length() > 30) {
            showToast("请输入30位以内的密码");
            return false;
        } else if (password.length() > 30) {
            showToast("请输入30位以内的密码");
            return false;
        }
        return true;
    }

    /**
     * 打开微信的显示框
     */
    private void showDialog() {
        // Builds a custom view sized dim300 square for pDialog; tv_msg is kept so the receiver can
        // later switch the text to a logging-in message.
        View view = getLayoutInflater().inflate(
                R.layout.view_download_img, null);
        LinearLayout ll_view = (LinearLayout) view
                .findViewById(R.id.ll_view);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg.setText("正在打开微信...");
        ViewGroup.LayoutParams params = ll_view.getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.dim300);
        params.height = (int) getResources().getDimension(R.dimen.dim300);
        ll_view.setLayoutParams(params);

        // Content is set after show() because a dialog sets up its own layout when first shown,
        // which would replace a view set earlier.
        pDialog.show();
        pDialog.setContentView(view);

        iv_login_wchat.setClickable(true);
    }

    /**
     * 微信登录
     */
    private void LoginWx() {
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the profile that getWxUserInfo later fetches; the
        // code comes back through the "wx_login" broadcast handled by mBroadcast.
        req.scope = "snsapi_userinfo";
        req.state = "dkws_wx_login";
        EmptyApplication.getInstance();
        EmptyApplication.api.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the WeChat dialog each time the screen returns to the front, for example when the
        // user comes back from the WeChat app; a later "wx_login" broadcast shows it again.
        pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Closes with RESULT_OK without opening anything; HideFinish does the same but also starts
        // HomeActivity.
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_pswd);
        setResult(RESULT_OK);
        finish();
    }

    private void HideFinish() {
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_pswd);
        setResult(RESULT_OK);
        this.finish();
        startActivity(HomeActivity.class);
    }

    /**
     * Time of the last counted back press, used by onKeyDown's two-second double-press exit.
     */
    private long exitTime = 0;

    @Override
    protected void onDestroy() {
        // Pairs with the registration in getData; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBroadcast);
        super.onDestroy();
    }

    /**
     * 接收广播
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("user_register".equals(action)) {
                HideFinish();
            } else if ("wx_login".equals(action)) {
                // code is the WeChat authorization code that getAccess_token exchanges for a
                // token. tv_msg is null until showDialog has run in this instance, hence the
                // check.
                String code = intent.getStringExtra("code");
                pDialog.show();
                if (tv_msg != null) {
                    tv_msg.setText("登录中...");
                }
                getAccess_token(code);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 10.0 s and 11.5 s exit; presses at 10.0 s and 12.5 s only show
            // the hint again and restart the window. exitTime starts at 0, so the first press only
            // shows the hint.
            if ((System.currentTimeMillis() - exitTime) > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                showToast(getResources().getString(R.string.pressAgain));
                exitTime = System.currentTimeMillis();// 更新exitTime
            } else {
                Intent intent = new Intent();
                // Broadcast before exiting so receivers of this action can close their screens.
                intent.setAction("com.yk.dkws.finshAllActivity");
                LoginOldActivity.this.sendBroadcast(intent);
                System.exit(0);// 否则退出程序
                finishAll();
            }
            return true; // 消费event
        }
        return super.onKeyDown(keyCode, event);// 不消费event
    }

}
