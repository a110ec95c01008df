/*
 * Edit-and-send screen for a single share. It loads a ShareObj from the launching intent and shows
 * its content for editing. On the share button, it hands the trimmed text to ShareUnshow for the
 * platform named in the object. handleMessage turns callback codes into a status-bar notification
 * via showNotification, which queues a delayed cancel message back to handleMessage.
 */
package com.yk.banma.ui.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.util.ShareUnshow;

public class ShareMsgActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;
	private EditText et_share;
	private ShareObj shareData;

	public ShareMsgActivity() {
		super(R.layout.act_share_content);
	}

	@Override
	protected void getData() {
		// A missing extra yields a fresh empty object, so refreshView and onClick can call its
		// getters without a null check.
		shareData = (ShareObj) getIntent().getSerializableExtra("data");
		if (shareData == null) {
			shareData = new ShareObj();
		}
	}

	@Override
	protected void findView() {
		TextView tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		et_share = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void refreshView() {
		et_share.setText(shareData.getContent());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_share:
			// Text is trimmed before the check, so "  hi  " is sent as "hi". Input of only spaces
			// counts as empty and shows the EmptyShare toast instead of sharing.
			shareData.setContent(et_share.getText().toString().trim());
			if (TextUtils.isEmpty(shareData.getContent())) {
				String text = getResources().getString(R.string.EmptyShare);
				showToast(text);
			} else {
				share();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 消息：分享操作回调的处理
		case MSG_ACTION_CALLBACK: {
			// Codes: 1 success, 2 stopped, 0 failure with the failure object in obj. Other values
			// show nothing.
			switch (msg.arg1) {
			case 1:
				int new_id = R.string.ShareSuccess;
				showNotification(2000, new_id);
				break;
			case 2:
				showNotification(2000, R.string.ShareStop);
				break;
			case 0:
				String type = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(type)
						|| "WechatTimelineNotSupportedException".equals(type)) {
					showNotification(2000, R.string.wechat_client_inavailable);
				}
				else {
					showNotification(2000, R.string.ShareFail);
				}
				break;
			}
		}
			break;
		// 消息：黑色气泡
		case MSG_TOAST: {
			showToast(String.valueOf(msg.obj));
		}
			break;
		// 消息：取消进度条通知
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		}
		return false;
	}

	// 在状态栏提示分享操作
	private void showNotification(long cancelTime, int msg) {
		try {
			String text = getResources().getString(msg);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The same fixed id goes into the cancel message. Cancelling it first means a new
			// result replaces any notice still visible.
			int notifyId = 165191050;
			nm.cancel(notifyId);
			Intent it = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(app, 0,
					it, 0);
			long when = System.currentTimeMillis();
			Notification notification;

			Notification.Builder builder = new Notification.Builder(app);
			builder.setContentTitle(text);
			builder.setContentText(text);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setWhen(when);
			builder.setAutoCancel(true);
			builder.setContentIntent(contentIntent);
			notification = builder.build();
			nm.notify(notifyId, notification);

			// 构造取消分享通知的消息
			if (cancelTime > 0) {
				Message msg1 = new Message();
				msg1.what = MSG_CANCEL_NOTIFY;
				msg1.obj = nm;
				msg1.arg1 = notifyId;
				// Handler(this) binds to the looper of the calling thread, unlike the invite
				// screen's main-looper handler. The message comes back here as MSG_CANCEL_NOTIFY
				// after cancelTime milliseconds.
				new Handler(this).sendMessageDelayed(msg1, cancelTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void share() {
		ShareUnshow unshow = new ShareUnshow(shareData, this);
		// The platform name is compared against four SDK constants in order. A name matching none,
		// including null, starts no share.
		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
			unshow.ShareSina();
		} else if (QZone.NAME.equals(shareData.getPlatName())) {
			unshow.ShareQzone(null);
		} else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
			unshow.ShareWechat(null);
		} else if (Wechat.NAME.equals(shareData.getPlatName())) {
			unshow.shareWechatSession(null);
		}
	}
}
