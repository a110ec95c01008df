/*
 * Implements sign-up by mobile number, password, SMS code and nickname, plus an optional referral
 * code. getData asks the server for the user agreement text. Clicks on the code and register
 * buttons first run checkInfo, which copies the inputs into the String fields that getCode and
 * Register then send. Server replies arrive in onSuccess or onFail and are told apart by their
 * interface code. A sent code starts a 60-second TimeCount that keeps the code button disabled. A
 * successful registration caches the user, binds the push alias, broadcasts the new login state
 * and then leaves for BanmaPageActivity.
 */
package com.yk.banma.ui.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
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
import com.yk.banma.obj.UserProtocolObj;
import com.yk.banma.ui.setting.BanmaPageActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;
import com.yk.banma.widget.RichText;

import java.util.HashMap;
import java.util.Set;

public class RegisterActivity extends BaseInteractActivity implements View.OnClickListener{
	private EditText et_phone;							//电话
	private EditText et_code;							//验证码
	private EditText et_pswd;							//密码
	private EditText et_recommended;					//推荐码
	private EditText et_nickname;						//昵称
	private TextView tv_getcode;
	private TextView tv_protocol;
	private TextView tv_register;
	private ImageView iv_show_pswd;
	private ImageView iv_check;
	private LinearLayout ll_check;
	private TextView mAttentionView;

	protected ProgressDialog proDialog;
	/**
	 * These fields hold the inputs as last read by checkInfo. Register and getCode send them, so
	 * they are current only after checkInfo has run.
	 */
	private String mobile = ""; 						//手机号码
	private String password = "";						//密码
	private String mobile_code = ""; 					//验证码
	private String recommendation_code = ""; 			//推荐码
	private String nickname = ""; 						//昵称
	/**
	 * Stays null until the USER_PROCOTOL reply arrives, and is passed unchanged to
	 * ProtocolActivity when the agreement link is tapped.
	 */
	private String user_protocol; 						//用户协议

	private int sleepTime = 2000;
	
	/**
	 * Created in findView, started in onSuccess once the code is sent, and cancelled in onDestroy.
	 */
	private TimeCount timer;	
	public RegisterActivity() {
		super(R.layout.act_register);
	}
	@Override
	protected void getData() {
		getUserProtocol();
	}
	//====================================================================================
	//============================↓↓↓↓↓↓↓↓↓网络访问↓↓↓↓↓↓↓↓↓================================
	
	// 注册
	private void Register() {
		// The UserObj reply comes back to onSuccess or onFail under the REGISTER code.
		BaseAsyncTask basetask = new BaseAsyncTask<>(this, UserObj.class, InterfaceFinals.REGISTER);
		HashMap<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("mobile_code", mobile_code);
		map.put("nick_name", nickname);
		map.put("recommendation_code", recommendation_code);
		basetask.execute(new HashMap[]{map});
	}

	// 获取验证码
	private void getCode() {
		// Only the phone number is sent. The reply body is typed as Object because only success or
		// failure is used.
		BaseAsyncTask baseTask = new BaseAsyncTask<>(this, Object.class, InterfaceFinals.GET_CODE_NO_NUM);
		HashMap<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		baseTask.execute(new HashMap[]{map});
	}

	// 用户协议
	private void getUserProtocol() {
		// Sends an empty parameter map. The reply is parsed as UserProtocolObj and handled in
		// onSuccess.
		BaseAsyncTask baseTask = new BaseAsyncTask<>(this, UserProtocolObj.class, InterfaceFinals.USER_PROCOTOL, false);
		baseTask.execute(new HashMap[]{new HashMap<String, String>()});
	}
	//============================↑↑↑↑↑↑↑↑↑网络访问↑↑↑↑↑↑↑↑↑===============================
	//============================↓↓↓↓↓↓↓↓↓初始化↓↓↓↓↓↓↓↓↓===================================
	
	@Override
	protected void findView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pswd = (EditText) findViewById(R.id.et_pswd);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_recommended = (EditText) findViewById(R.id.et_recommended);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_protocol.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
		iv_show_pswd.setOnClickListener(this);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		ll_check.setOnClickListener(this);
		// Counts down 60000 ms in 1000 ms ticks. onTick shows the whole seconds left, and onFinish
		// re-enables the button.
		timer = new TimeCount(60000, 1000);

		mAttentionView = (TextView) findViewById(R.id.tv_to_attention);
		String hint = getResources().getString(R.string.contact_banma);
		// 末尾4个字可点击，弹出关注对话框
		RichText.Builder builder = new RichText.Builder(hint)
			.setClickSpan(hint.length() - 4, hint.length(), new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					// Overrides the default link look so that only this span is drawn red and
					// underlined.
					ds.setColor(getResources().getColor(R.color.color_red));
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(View widget) {
					new ImmediateAttentionDialog(RegisterActivity.this).show();
				}
			});
		RichText richText = builder.create();
		richText.show(mAttentionView);

		mAttentionView.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

		CommonTitle commonTitle = new CommonTitle(this);
		commonTitle.setTitle("注册");
		commonTitle.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
		commonTitle.setOnLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtil.hideKeyboard(RegisterActivity.this,et_phone);
				DeviceUtil.hideKeyboard(RegisterActivity.this,et_code);
				DeviceUtil.hideKeyboard(RegisterActivity.this,et_pswd);
				finish();
			}
		});
		ll_check.setSelected(true);

        // Cannot be dismissed by the user, neither by touch outside nor by back.
        proDialog = new ProgressDialog(this, R.style.DialogStyles);
        proDialog.setMessage("正在登录...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
	}
	//=============================↑↑↑↑↑↑↑↑↑初始化↑↑↑↑↑↑↑↑↑===================================
	//=============================↓↓↓↓↓↓↓↓↓接口回调↓↓↓↓↓↓↓↓↓===================================
	
	@Override
	public void onSuccess(BaseModel data) {
		switch (data.getInfCode()) {
		case USER_PROCOTOL:
			// 获取用户协议
			UserProtocolObj userProtocolObj = (UserProtocolObj) data.getDatas();
			user_protocol = userProtocolObj.getUser_agreement();
			break;
		case GET_CODE_NO_NUM:
			// 获取手机验证码
			showToast("验证码已发送至您的手机");
			// The button stays selected and unclickable until TimeCount.onFinish restores it.
			tv_getcode.setSelected(true);
			tv_getcode.setClickable(false);
			timer.start();
			break;
		case REGISTER:
			// 注册
			UserObj obj = (UserObj) data.getDatas();
			// The reply does not carry the password, so the one typed here is attached before
			// setUserData caches the object.
			obj.setPswd(password);
			obj.setLogin_type("mobile");
			setUserData(obj);// 缓存user信息

			//JPush绑定用户
			JPushInterface.setAlias(RegisterActivity.this, obj.getUser_id(), new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {
				}
			});

			proDialog.show();
			//通知其他界面关闭
			Intent intent = new Intent();
			intent.setAction("user_register");
			sendBroadcast(intent);

			//注册成功更新登录信息
			Intent intent2 = new Intent();
			intent2.setAction("user_state");
			intent2.putExtra("data",true);
			sendBroadcast(intent2);

            proDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Posted on tv_getcode's queue with a 500 ms delay. onBackPressed hides the
					// keyboard and finishes, then BanmaPageActivity is started.
					tv_getcode.postDelayed(new Runnable() {
						@Override
						public void run() {
							onBackPressed();
							startActivity(BanmaPageActivity.class);
						}
					},500);
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFail(BaseModel data) {
		switch (data.getInfCode()) {
		case REGISTER:
			// An is_succ of "0" or "false" means the server rejected the request, and its message
			// is shown in a modal dialog. An empty or any other value shows only a toast.
			if(!TextUtils.isEmpty(data.getIs_succ()) && ("0".equals(data.getIs_succ()) || "false".equals(data.getIs_succ()))){
				DialogUtil.getAlertDialog(this,data.getError_msg(),"确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}else{
				showToast(data.getError_msg());
			}
			break;
		default:
			// Failures of every other interface show their error message as a toast.
			showToast(data.getError_msg());
			break;
		}
	}
	//=============================↑↑↑↑↑↑↑↑↑接口回调↑↑↑↑↑↑↑↑↑===================================
	//=============================↓↓↓↓↓↓↓↓↓点击事件↓↓↓↓↓↓↓↓↓===================================
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_check:
			// 同意协议
			iv_check.setSelected(!iv_check.isSelected());
			break;
		case R.id.tv_protocol:
			// 用户协议
			startActivity(ProtocolActivity.class, user_protocol);
			break;
		case R.id.tv_getcode:
			// 获取验证码
			if (checkInfo(false)) {
				getCode();
			}
			break;
		case R.id.tv_register:
			// 注册
			if (checkInfo(true)) {
				Register();
			}
			break;
		case R.id.iv_show_pswd:
			// 输入框闭眼显示密码
			if (iv_show_pswd.isSelected()) {
				iv_show_pswd.setSelected(false);
				et_pswd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			} else {
				iv_show_pswd.setSelected(true);
				et_pswd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			break;
		default:
			break;
		}
	}
	//=============================↑↑↑↑↑↑↑↑↑点击事件↑↑↑↑↑↑↑↑↑===================================
	
	// 检查注册信息 isRegister是否是注册
	private boolean checkInfo(boolean isRegister) {
		// All five inputs are read on every call, including code requests, so the fields always
		// match the screen.
		mobile = et_phone.getText().toString();
		password = et_pswd.getText().toString();
		mobile_code = et_code.getText().toString();
		nickname = et_nickname.getText().toString();
		recommendation_code = et_recommended.getText().toString();

		if (TextUtils.isEmpty(mobile.trim())) {
			showToast("请输入手机号");
			return false;
		}

		// Counts the raw characters, so the number must be exactly 11 long.
		if (mobile.length() != 11){
			showToast("请输入11位手机号");
			return false;
		}

		// Code requests stop here, since they need only the phone number.
		if (!isRegister)
			return true;

		if (TextUtils.isEmpty(mobile_code.trim())) {
			showToast("请输入验证码");
			return false;
		}

		if (TextUtils.isEmpty(password.trim())) {
			showToast("请输入密码");
			return false;
		}

		// A 30-character password passes and a 31-character one is refused.
		if (password.length() > 30){
			showToast("请输入30位以内的密码");
			return false;
		}

		if (TextUtils.isEmpty(nickname.trim())) {
			showToast("请输入昵称");
			return false;
		}

		if (!iv_check.isSelected()) {
			showToast("请同意用户协议");
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		DeviceUtil.hideKeyboard(this,et_phone);
		DeviceUtil.hideKeyboard(this,et_code);
		DeviceUtil.hideKeyboard(this,et_pswd);
		finish();
	}

	//带完成界面跳转
	private void HideFinish(){
		DeviceUtil.hideKeyboard(RegisterActivity.this,et_phone);
		DeviceUtil.hideKeyboard(RegisterActivity.this,et_code);
		DeviceUtil.hideKeyboard(RegisterActivity.this,et_pswd);


		finishAll();
		startActivity(BanmaPageActivity.class);

	}

	/**
	 * An inner, non-static class, so it can update tv_getcode directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {// 计时完毕时触发
			tv_getcode.setSelected(false);
			tv_getcode.setClickable(true);
			tv_getcode.setText("获取验证码");
		}

		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, so 42800 ms left shows as 42.
			tv_getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from touching the views of a destroyed activity.
		timer.cancel();
		super.onDestroy();
	}
}
