/*
 * Platform chooser shown as an activity, with four of its buttons mapped to SDK platform names. A
 * choice stores that name in the ShareObj received from the intent, opens ShareMsgActivity with
 * it, then closes this screen.
 */
package com.yk.banma.ui.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.obj.ShareObj;

public class ShareOptionDialog extends BaseActivity implements View.OnClickListener {
	private ShareObj data;

	public ShareOptionDialog() {
		super(R.layout.dia_share_choose);
	}

	@Override
	protected void getData() {
		// May be null when the intent lacks the extra; onClick creates an empty object in that
		// case.
		data = (ShareObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		Button btn_sina = (Button) findViewById(R.id.btn_sina);
		btn_sina.setOnClickListener(this);
		Button btn_tencent = (Button) findViewById(R.id.btn_tencent);
		btn_tencent.setOnClickListener(this);
		Button btn_wechant = (Button) findViewById(R.id.btn_wechant);
		btn_wechant.setOnClickListener(this);
		Button btn_wechatmoments = (Button) findViewById(R.id.btn_wechatmoments);
		btn_wechatmoments.setOnClickListener(this);
		Button btn_qzone = (Button) findViewById(R.id.btn_qzone);
		btn_qzone.setOnClickListener(this);
		Button btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_qq.setOnClickListener(this);
		Button btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(this);
		Button btn_shortMsg = (Button) findViewById(R.id.btn_shortMsg);
		btn_shortMsg.setOnClickListener(this);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Stays empty for cancel and for the tencent, QQ, email and SMS buttons, which then start
		// nothing.
		String platName = "";
		switch (id) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_sina:
			platName = SinaWeibo.NAME;
			break;
		case R.id.btn_qzone:
			platName = QZone.NAME;
			break;
		case R.id.btn_wechant:
			platName = Wechat.NAME;
			break;
		case R.id.btn_wechatmoments:
			platName = WechatMoments.NAME;
			break;
		default:
			break;
		}
		// Reached even after cancel's finish(), but with platName empty nothing further happens.
		if (data == null) {
			data = new ShareObj();
		}

		if (!TextUtils.isEmpty(platName)) {
			data.setPlatName(platName);
			// Finishing after the launch removes the chooser, so going back returns to the screen
			// beneath it.
			startActivity(ShareMsgActivity.class, data);
			finish();
		}
	}

}
