/*
 * About screen. getData sends the ABOUTUS request, and onSuccess fills the QQ, WeChat, call and
 * phone text views from the reply.
 */
package com.yk.banma.ui.setting;

import android.widget.TextView;

import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.widget.CommonTitle;

import java.util.HashMap;

/**
 * About page opened from Settings: shows the contact QQ, WeChat and phone numbers of the ABOUTUS reply.
 */
public class AboutActivity extends BaseInteractActivity {

	private TextView tv_qq, tv_wechat, tv_call, tv_phone;

	public AboutActivity() {
		super(R.layout.act_about);
	}

	@Override
	protected void getData() {
		// Given Object.class and an empty parameter map; the reply reaches onSuccess as a
		// BaseModel.
		BaseAsyncTask task = new BaseAsyncTask(this, Object.class, InterfaceFinals.ABOUTUS);
		task.execute(new HashMap<String, String>());
	}

	@Override
	protected void findView() {
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	@Override
	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		// The title only needs the text; this screen sets no colour on it.
		title.setTitle("关于我们");
	}

	@Override
	public void onSuccess(BaseModel obj) {
		tv_qq.setText(obj.getQq());
		tv_wechat.setText(obj.getWechat());
		// tel fills tv_call and mobile fills tv_phone.
		tv_call.setText(obj.getTel());
		tv_phone.setText(obj.getMobile());
	}
}
