/*
 * Invite screen that pre-fills an editable message and appends text returned from another
 * activity. It reports share results as a short-lived status-bar notification. handleMessage is
 * the single dispatcher: a share callback picks a string and calls showNotification.
 * showNotification posts the notice and schedules a MSG_CANCEL_NOTIFY message back to
 * handleMessage, which removes it.
 */
package com.yk.banma.ui.share;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.obj.ShareObj;

public class InviteFriendActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	private EditText et_content;
	private ShareObj shareData;
	private final String shareMsg = "我正在使用“Example商城”和你分享，这是一款非常实用的购物广场客户端，在这里还可以参加Example商城丰富多彩的活动。";
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;

	public InviteFriendActivity() {
		super(R.layout.act_invite_friends);
	}

	@Override
	protected void getData() {
		// Keeps shareData non-null for later use.
		if (shareData == null) {
			shareData = new ShareObj();
		}
	}

	@Override
	protected void findView() {
		TextView tv_at = (TextView) findViewById(R.id.tv_at);
		tv_at.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void refreshView() {
		et_content.setText(shareMsg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with RESULT_OK is handled. The "result" extra is appended to the
		// current text, so "Hi " plus "@Tom" becomes "Hi @Tom".
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("result");
			String oldMsg = et_content.getText().toString();
			oldMsg += result;
			et_content.setText(oldMsg);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 消息：分享操作回调的处理
		case MSG_ACTION_CALLBACK: {
			// arg1 carries the outcome: 1 success, 2 stopped, 0 failure. Any other value falls
			// through with no notice.
			switch (msg.arg1) {
			case 1:
				int new_id = R.string.ShareSuccess;
				showNotification(2000, new_id);
				break;
			case 2:
				showNotification(2000, R.string.ShareStop);
				break;
			case 0:
				// Expects obj to hold the failure, and only its simple class name is compared. The
				// two WeChat client exceptions get their own message; anything else shows the
				// generic failure.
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
			int notifyId = 165191050;
			// Cancelling the fixed id first means a new result replaces any notice still on
			// screen.
			nm.cancel(notifyId);
			Intent it = new Intent();
			// The pending intent wraps an empty Intent, with request code 0 and no flags.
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
				new Handler(getMainLooper(), this).sendMessageDelayed(msg1, cancelTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void share(String platName) {
	}
}
