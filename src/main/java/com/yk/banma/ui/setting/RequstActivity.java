/*
 * Collects feedback text and a phone or QQ contact and posts both through the REQUEST interface.
 * Both fields must be non-empty after trimming, and a user must be logged in. On success it thanks
 * the user and closes. The back key, the title's left button and success all leave through
 * HideFinish, which dismisses the keyboard first.
 */
package com.yk.banma.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

import java.util.HashMap;

public class RequstActivity extends BaseInteractActivity{
	
	private EditText et_content,et_phone_qq;
	private String content;
	private String phone_qq;

	public RequstActivity() {
		super(R.layout.act_requst);
	}
	
	/**
	 * Reads the content and phone_qq fields rather than the EditTexts. It must run only after the
	 * submit handler has filled them, and it is called only from there.
	 */
	private void requst(){
		BaseAsyncTask doRequest = new BaseAsyncTask(this,Object.class,InterfaceFinals.REQUEST);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("content", content);
		params.put("qq", phone_qq);
		doRequest.execute(params);
	}
	
	@Override
	protected void findView() {
		et_content = (EditText) findViewById(R.id.et_content);
		et_phone_qq = (EditText) findViewById(R.id.et_phone_qq);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("问题反馈");
		title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
		title.setOnLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideFinish();
			}
		});
		// Checks run in order: feedback, then contact, then login. The first failure shows a toast
		// or opens LoginActivity and returns without sending. The typed text stays in place for
		// the next try.
		title.setOnRightListener("提交", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content = et_content.getText().toString().trim();
				phone_qq = et_phone_qq.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					showToast("请输入您的反馈");
					return;
				}
				if(TextUtils.isEmpty(phone_qq)){
					showToast("请输入您的QQ号");
					return;
				}
				if(getUserData()==null){
					startActivity(LoginActivity.class);
					return;
				}
				requst();
			}
		});
	}
	
	/**
	 * Only the REQUEST reply is acted on; any other interface code is ignored.
	 */
	@Override
	public void onSuccess(BaseModel obj) {
		switch (obj.getInfCode()) {
		case REQUEST:
			showToast("感谢您的反馈");
			HideFinish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		HideFinish();
	}

	/**
	 * Hides the soft keyboard for both fields before finish() so it does not stay open over the
	 * previous screen.
	 */
	private void HideFinish(){
		DeviceUtil.hideKeyboard(this, et_content);
		DeviceUtil.hideKeyboard(this, et_phone_qq);
		finish();
	}
}
