/*
 * Signs a user in through WeChat and then to the app's own server. A tap on the WeChat button
 * sends a SendAuth request. WeChat returns a code in a "wx_login" broadcast. getAccess_token
 * trades that code for a token, openid and unionid, which onSuccess stores in fields and in
 * wx_info. getWxUserInfo then fetches the profile with Retrofit, and WxLogin posts the ids to the
 * server. The server's answer either opens HomeActivity or asks the user to bind a phone.
 */
package com.yk.banma.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.EmptyApplication;
import com.yk.banma.R;
import com.yk.banma.finals.Constants;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.obj.WxInfoObj;
import com.yk.banma.ui.HomeActivity;

import java.util.HashMap;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class LoginActivity extends
		BaseInteractActivity implements View.OnClickListener {
	private RelativeLayout iv_login_wchat;
	private String WX_APP_ID = "YOUR_WX_APP_ID";

	// 账号密码
	private String username = "", password = "";
	/**
	 * Shown through the whole WeChat hand-off with the custom view set in showDialog, and
	 * dismissed on failure, on resume, or before leaving for the phone-binding screen.
	 */
	private ProgressDialog pDialog;
	protected ProgressDialog proDialog;
	private TextView tv_msg;

	private static IWXAPI WXapi;

	/* 微信*/
	private String access_token = "", openid = "",union_id="", nick_name = "", head_img = "";
	/**
	 * Starts as "mobile", switched to "wx" by WxLogin and stored on the saved user object.
	 */
	private String login_type = "mobile";
	/**
	 * Created fresh on each token exchange and filled with the profile, so it must be set before
	 * getWxUserInfo or WX_INFO update it.
	 */
	private WxInfoObj wx_info;
	/****************************************************************** 系统方法 */

	public LoginActivity() {
		super(R.layout.act_login_new);
	}

	@Override
	protected void getData() {
		IntentFilter filters = new IntentFilter();
		filters.addAction("user_register");
		filters.addAction("wx_login");
		// From Android 13 the receiver takes an export flag; not exported means only this app's
		// own broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcast, filters, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcast, filters);
		}
	}

	@Override
	protected void findView() {
		 iv_login_wchat = (RelativeLayout) findViewById(R.id.iv_login_wchat);
		 iv_login_wchat.setOnClickListener(this);

		pDialog = new ProgressDialog(this, R.style.DialogStyles);
		pDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void refreshView() {
		// 对话款设置
		proDialog = new ProgressDialog(this, R.style.DialogStyles);
		proDialog.setMessage("正在登录...");
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
	}
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context cont, Intent intent) {
			String action = intent.getAction();
			// Another screen finished registration, so this login screen closes itself.
			if ("user_register".equals(action)) {
				finish();
			}else if ("wx_login".equals(action)) {
				// One-time authorisation code from the WeChat callback, used at once to start the
				// token exchange.
				String code = intent.getStringExtra("code");
				pDialog.show();
				if (tv_msg != null) {
					tv_msg.setText("登录中...");
				}
				getAccess_token(code);
			}

		}
	};


	/**
	 * 微信登录
	 * */
	private void WxLogin() {
		login_type = "wx";
		// Sends only open_id and union_id; the reply comes back to onSuccess under WX_LOGIN.
		BaseAsyncTask<UserObj> loginTask = new BaseAsyncTask<UserObj>(
				LoginActivity.this, UserObj.class, InterfaceFinals.WX_LOGIN, false);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("open_id", openid);
		param.put("union_id", union_id);
		loginTask.execute(param);
	}
	/**
	 * 微信获取access_token
	 */
	private void getAccess_token(String code){
		BaseAsyncTask<WxInfoObj> getAccess_tokenTask = new BaseAsyncTask<WxInfoObj>(
				LoginActivity.this, WxInfoObj.class, InterfaceFinals.WX_ACCESS_TOKEN, false);
		HashMap<String, String> param = new HashMap<String, String>();
		// param carries the target URL and content the form fields, as the WeChat OAuth token
		// endpoint expects the authorization_code grant.
		param.put("url", "https://api.weixin.qq.com/sns/oauth2/access_token");
		HashMap<String, String> content = new HashMap<String, String>();
		content.put("appid", Constants.APP_ID);
		content.put("secret", Constants.API_KEY);
		content.put("code", code);
		content.put("grant_type","authorization_code");
		getAccess_tokenTask.execute(param, content);
	}

	private void getWxUserInfo(){
		// The base URL ends with a slash so that the relative "userinfo" path resolves to
		// .../sns/userinfo.
		Retrofit retrofit = new Retrofit.Builder()
				.client(initOkHttpClient().build())
				.addConverterFactory(GsonConverterFactory.create())
				.baseUrl("https://api.weixin.qq.com/sns/")
				.build();

		GitHubService gitHubService = retrofit.create(GitHubService.class);
		Call<WxInfoObj> call = gitHubService.getWxUserInfo(openid, access_token);
		call.enqueue(new Callback<WxInfoObj>() {
			@Override
			public void onResponse(Call<WxInfoObj> call, Response<WxInfoObj> response) {
				// The body is null when the response is not successful or cannot be converted.
				WxInfoObj pojo = response.body();
				if (pojo == null) {
					pDialog.dismiss();
					Toast.makeText(LoginActivity.this, "登录失败，请重试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The profile goes onto the wx_info built in the WX_ACCESS_TOKEN case, then the
				// server login follows.
				nick_name = pojo.getNickname();
				head_img = pojo.getHeadimgurl();
				wx_info.setNickname(nick_name);
				wx_info.setHeadimgurl(head_img);
				WxLogin();
			}

			@Override
			public void onFailure(Call<WxInfoObj> call, Throwable t) {
				pDialog.dismiss();
				Toast.makeText(LoginActivity.this, "登录失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * OkHttpClient builder with the platform's default certificate and hostname checks.
	 */
	public static OkHttpClient.Builder initOkHttpClient(){
		// Returns the builder rather than a client so callers can add settings before build().
		OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
		return httpClient;
	}

	//retorfit写接口的方式
	public interface GitHubService {
		/**
		 * Both ids are sent as query parameters, giving a request like
		 * userinfo?openid=...&access_token=...
		 */
		@GET("userinfo")
		Call<WxInfoObj> getWxUserInfo(@Query("openid") String openid, @Query("access_token") String access_token);
	}



	/****************************************************************** 连接请求 */

	@Override
	public void onSuccess(BaseModel model) {
		// Each BaseAsyncTask reports back here, told apart by the interface code it was created
		// with.
		switch (model.getInfCode()) {
		case LOGIN:
		case WX_LOGIN:
			UserObj userObj = (UserObj) model.getDatas();
			// A null mobile means the WeChat account has no phone bound yet. The user goes to
			// AddWxMsgActivity with wx_info, and this screen stays open.
			if (userObj.getMobile() == null) {
				pDialog.dismiss();
				startActivity(AddWxMsgActivity.class, wx_info);
			} else {
				// Nothing in this screen sets password, so it stays "" for WeChat logins.
				userObj.setPswd(password);
				userObj.setLogin_type(login_type);
				setUserData(userObj);
				// Ties push messages to the user id; the callback ignores the result.
				JPushInterface.setAlias(LoginActivity.this,
						userObj.getUser_id(), new TagAliasCallback() {

							@Override
							public void gotResult(int code, String alias,
									Set<String> tags) {
							}
						});
				// Tells listening screens that the user is now logged in.
				Intent intent_login = new Intent();
				intent_login.setAction("user_state");
				intent_login.putExtra("data", true);
				sendBroadcast(intent_login);
				setResult(Activity.RESULT_OK);
				startActivity(HomeActivity.class);
				finish();
			}
			break;
		// Second step: keep the token and ids, then fetch the profile.
		case WX_ACCESS_TOKEN:
			wx_info = new WxInfoObj();
			access_token = model.getAccess_token();
			openid = model.getOpenid();
			union_id = model.getUnionid();
			wx_info.setAccess_token(access_token);
			wx_info.setOpenid(openid);
			wx_info.setUnion_id(union_id);
			getWxUserInfo();
			break;
		case WX_INFO:
			// A reply without a nickname ends the chain here, with no login request.
			if(model.getNickname()!=null) {
				nick_name = model.getNickname();
				head_img = model.getHeadimgurl();
				wx_info.setNickname(nick_name);
				wx_info.setHeadimgurl(head_img);
				WxLogin();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_wchat: {
			// Blocks repeat taps; the missing-client branch and showDialog make the button
			// clickable again.
			iv_login_wchat.setClickable(false);
			if (!EmptyApplication.getInstance().api.isWXAppInstalled()) {
				Toast.makeText(LoginActivity.this, "您还未安装微信客户端！",
						Toast.LENGTH_SHORT).show();
				iv_login_wchat.setClickable(true);
			}else
			{
				showDialog();
				LoginWx();

			}

		}
			break;
		}
	}

	// *******************************************************************第三方账户登录  End


	private void showDialog() {
		View mUpView = getLayoutInflater().inflate(R.layout.view_download_img, null);
		LinearLayout mRl = (LinearLayout) mUpView.findViewById(R.id.ll_view);
		tv_msg = (TextView) mUpView.findViewById(R.id.tv_msg);
		tv_msg.setText("正在打开微信...");
		ViewGroup.LayoutParams layoutParams = mRl.getLayoutParams();
		// Makes the dialog content a dim300 square.
		layoutParams.width = (int) getResources().getDimension(R.dimen.dim300);
		layoutParams.height =(int) getResources().getDimension(R.dimen.dim300);
		mRl.setLayoutParams(layoutParams);
		pDialog.show();
		// The content view is set after show, so the custom layout with tv_msg replaces the
		// default progress view.
		pDialog.setContentView(mUpView);
		iv_login_wchat.setClickable(true);
	}

	/**
	 * 微信登录发送消息
	 * */
	private void LoginWx() {

		final SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks for profile access; WeChat sends the state string back with its
		// response.
		req.scope = "snsapi_userinfo";
		req.state = "dkws_wx_login";
		EmptyApplication.getInstance().api.sendReq(req);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// If the user comes back from WeChat without authorising, no broadcast arrives, so this
		// clears the waiting dialog.
		pDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in getData.
		unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	/**
	 * Time of the last back press that showed the "press again" toast; 0 makes the first press
	 * always count as the first.
	 */
	private long exitTime = 0;
	private int sleepTime = 2000;// 两次返回键的时间
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms is more than 2000 after 0, so the toast shows and
			// exitTime becomes 10000. A press at 11500 is only 1500 later, so the app exits.
			if ((System.currentTimeMillis() - exitTime) > sleepTime) {
				showToast(getResources().getString(R.string.pressAgain));
				exitTime = System.currentTimeMillis();

			} else {
				Intent intent = new Intent();
				// Asks the other activities listening for this action to close before the process
				// ends.
				intent.setAction("com.yk.dkws.finshAllActivity");
				sendBroadcast(intent);
				System.exit(0);
				finishAll();
			}

			// Consuming the key stops the default back behaviour from closing the screen on the
			// first press.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
