/*
 * Screen with three tappable icons for linking share accounts. refreshView queries each account's
 * state in turn, and a handler turns bind result codes into toasts.
 */
package com.yk.banma.ui.share;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;

public class BindActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_sina;
	private ImageView iv_tencent;
	private ImageView iv_qzone;
	/**
	 * Reads only arg1. Code 2 shows the bind-failed string and 3 the bind-stopped string; any
	 * other code, including 1, is ignored without feedback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String text;
			switch (msg.arg1) {
			case 2:
				text = getResources().getString(R.string.BindFail);
				showToast(text);
				break;
			case 3:
				text = getResources().getString(R.string.BindStop);
				showToast(text);
				break;
			default:
				break;
			}
		}
	};

	public BindActivity() {
		super(R.layout.act_bind);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		// Each icon sends its taps to this activity's onClick.
		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		iv_sina.setOnClickListener(this);
		iv_tencent = (ImageView) findViewById(R.id.iv_tencent);
		iv_tencent.setOnClickListener(this);
		iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
		iv_qzone.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		getSinaState();
		getTencentState();
		getQzoneState();
	}

	@Override
	public void onClick(View view) {
	}

	private void getSinaState() {
	}

	private void getTencentState() {
	}

	private void getQzoneState() {
	}
}
