/*
 * Dialog fragment offering share platforms for a ShareObj passed through its arguments. A tap on
 * any button except cancel first shows a sharing toast and dismisses the dialog. The switch then
 * calls a per-platform method, and four of these build a ShareUnshow from the stored data and host
 * activity. handleMessage maps result codes in arg1 to toasts through showToast, which reuses one
 * Toast.
 */
package com.yk.banma.ui.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.yk.banma.R;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.util.ShareUnshow;

public class SharePlatformFragment extends DialogFragment implements
		View.OnClickListener, Handler.Callback {

	/**
	 * Host captured in onAttach; ShareUnshow and showToast both depend on it.
	 */
	private Activity mActivity;
	private Toast mToast;
	private ShareObj shareData;

	private final String SHARE_URL = "http://www.baidu.com";

	/**
	 * Result codes read from arg1 in handleMessage: 1 complete, 2 error, 3 cancel. This numbering
	 * differs from the activities' 1/2/0.
	 */
	private final int COMPLETE = 1;
	private final int ERROR = 2;
	private final int CANCEL = 3;
	
	/**
	 * Create the fragment through this factory. onCreate reads the ShareObj back from the "share"
	 * argument key, and getArguments would be null for a fragment built with the bare constructor.
	 */
	public static SharePlatformFragment newInstance(ShareObj data) {
		SharePlatformFragment f = new SharePlatformFragment();
		Bundle b = new Bundle();
		b.putSerializable("share", data);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.DialogStyles);
		shareData = (ShareObj) getArguments().getSerializable("share");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.frag_share_platform, container, false);
		Button btn_sina = (Button) view.findViewById(R.id.btn_sina);
		btn_sina.setOnClickListener(this);
		Button btn_tencent = (Button) view.findViewById(R.id.btn_tencent);
		btn_tencent.setOnClickListener(this);
		Button btn_wechant = (Button) view.findViewById(R.id.btn_wechant);
		btn_wechant.setOnClickListener(this);
		Button btn_wechatmoments = (Button) view
				.findViewById(R.id.btn_wechatmoments);
		btn_wechatmoments.setOnClickListener(this);
		Button btn_qzone = (Button) view.findViewById(R.id.btn_qzone);
		btn_qzone.setOnClickListener(this);
		Button btn_qq = (Button) view.findViewById(R.id.btn_qq);
		btn_qq.setOnClickListener(this);
		Button btn_email = (Button) view.findViewById(R.id.btn_email);
		btn_email.setOnClickListener(this);
		Button btn_shortMsg = (Button) view.findViewById(R.id.btn_shortMsg);
		btn_shortMsg.setOnClickListener(this);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// The toast and dismiss run before dispatch, so the share methods below run after the
		// dialog has been asked to close. They use mActivity rather than the fragment's view.
		if (view.getId() != R.id.btn_cancel) {
			showToast(R.string.Sharing);
			dismiss();
		}
		switch (view.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_email:
			shareEmail();
			break;
		case R.id.btn_qq:
			shareQQ();
			break;
		case R.id.btn_qzone:
			shareQZone();
			break;
		case R.id.btn_shortMsg:
			shareMsg();
			break;
		case R.id.btn_sina:
			shareSina();
			break;
		case R.id.btn_tencent:
			shareTencent();
			break;
		case R.id.btn_wechant:
			shareWechat();
			break;
		case R.id.btn_wechatmoments:
			shareMoments();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case COMPLETE:
			showToast(R.string.ShareSuccess);
			break;
		case ERROR:
			// obj is expected to carry the error. Its simple class name picks a WeChat-specific,
			// QQ-specific or generic failure message.
			String type = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(type)
					|| "WechatTimelineNotSupportedException".equals(type)) {
				showToast(R.string.wechat_client_inavailable);
			} else if ("QQClientNotExistException".equals(type)) {
				showToast(R.string.qq_client_inavailable);
			} else {
				showToast(R.string.ShareFail);
			}
			break;
		case CANCEL:
			showToast(R.string.ShareStop);
			break;
		}
		return false;
	}

	private void shareEmail() {
	}

	private void shareMoments() {
		new ShareUnshow(shareData, mActivity).ShareWechat(null);
	}

	private void shareMsg() {
	}

	private void shareQQ() {
	}

	private void shareQZone() {
		new ShareUnshow(shareData, mActivity).ShareQzone(null);
	}

	private void shareSina() {
		new ShareUnshow(shareData, mActivity).ShareSina();
	}

	private void shareTencent() {
	}

	private void shareWechat() {
		new ShareUnshow(shareData, mActivity).shareWechatSession(null);
	}

	protected void showToast(int strId) {
		String toast = mActivity.getResources().getString(strId);
		// A string resource that resolves to empty shows nothing.
		if (TextUtils.isEmpty(toast)) {
			return;
		}

		// One LENGTH_LONG Toast is created lazily and reused, so each message overwrites the text
		// of that same toast.
		if (mToast == null) {
			mToast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
		}
		mToast.setText(toast);
		mToast.show();
	}
}
