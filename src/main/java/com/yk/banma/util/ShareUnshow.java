/*
 * Shares the content of one ShareObj to Sina Weibo, QZone, WeChat Moments or WeChat chat through
 * ShareSDK and reports the outcome with a toast. Each public method records an optional listener
 * and share type, then toShare stamps the platform name on the data, rejects empty content and
 * hands off to share, which builds the platform's parameters. ShareSDK results arrive through the
 * PlatformActionListener methods and are posted to UIHandler with this instance as the callback,
 * so handleMessage shows the toast and fires the listener. listener and shareType stay in fields,
 * so a later call without them reuses the values left by an earlier one.
 */
package com.yk.banma.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.yk.banma.R;
import com.yk.banma.obj.ShareObj;

import java.util.HashMap;

public class ShareUnshow implements PlatformActionListener, Handler.Callback {
	/**
	 * Fired only on a successful result and never cleared between shares.
	 */
	private ShareSuccessListener listener;
	/**
	 * May be null on construction; toShare then replaces it, and its platform name is overwritten
	 * on every share.
	 */
	private ShareObj mShareData;
	private Context mContext;
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;
	/**
	 * Created once and reused, so a new message replaces the text of the same toast.
	 */
	protected Toast mToast;
	/**
	 * -1 means share() uses the platform's default type instead.
	 */
	private int shareType = -1;

	public ShareUnshow(ShareObj mShareData, Context mContext) {
		super();
		this.mShareData = mShareData;
		this.mContext = mContext;
	}

	/**
	 * 分享到新浪
	 */
	public void ShareSina() {
		// Sets no listener, so one stored by an earlier call on this instance still fires.
		toShare(SinaWeibo.NAME);
	}

	/**
	 * 分享到新浪
	 */
	public void ShareSina(ShareSuccessListener listener) {
		this.listener = listener;
		toShare(SinaWeibo.NAME);
	}

	/**
	 * 分享到QQ空间
	 */
	public void ShareQzone(ShareSuccessListener listener) {
		this.listener = listener;
		toShare(QZone.NAME);
	}

	/**
	 * 分享到微信朋友圈
	 */
	public void ShareWechat(ShareSuccessListener listener) {
		this.listener = listener;
		toShare(WechatMoments.NAME);
	}

	/**
	 * 分享到微信好友
	 */
	public void shareWechatSession(ShareSuccessListener listener) {
		this.listener = listener;
		toShare(Wechat.NAME);
	}

	/**
	 * 分享到新浪
	 */
	public void ShareSina(int shareType, ShareSuccessListener listener) {
		this.listener = listener;
		// Kept for later shares too, including overloads that take no type.
		this.shareType = shareType;
		toShare(SinaWeibo.NAME);
	}

	/**
	 * 分享到QQ空间
	 */
	public void ShareQzone(int shareType, ShareSuccessListener listener) {
		this.listener = listener;
		this.shareType = shareType;
		toShare(QZone.NAME);
	}

	/**
	 * 分享到微信朋友圈
	 */
	public void ShareWechat(int shareType, ShareSuccessListener listener) {
		this.listener = listener;
		this.shareType = shareType;
		toShare(WechatMoments.NAME);
	}

	/**
	 * 设置分享平台并执行分享，内容为空时提示
	 * 
	 * @param name
	 */
	private void toShare(String name) {
		if (mShareData == null) {
			mShareData = new ShareObj();
		}
		// An empty name does nothing, not even a toast.
		if (!TextUtils.isEmpty(name)) {
			mShareData.setPlatName(name);
			// Empty content stops here with the EmptyShare message, so share() is never called.
			if (TextUtils.isEmpty(mShareData.getContent())) {
				showToast(mContext.getResources().getString(R.string.EmptyShare));
				return;
			}
			share();
		}
	}

	/**
	 * 弹出Toast消息
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		// Built lazily with LENGTH_LONG on first use; the text is set afterwards.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
		}
		mToast.setText(msg);
		mToast.show();
	}

	/** 显示通知，cancelTime 大于 0 时延迟取消 */
	private void showNotification(long cancelTime, int textforshare) {
		try {
			String text = mContext.getResources().getString(textforshare);

			NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			final int id = 165191050;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification.Builder builder = new Notification.Builder(mContext);
			builder.setContentTitle(text);
			builder.setContentText(text);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setWhen(when);
			builder.setAutoCancel(true);
			builder.setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(), 0));
			nm.notify(id, builder.build());

			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void share() {
		// The SDK is initialised before the platform is looked up.
		ShareSDK.initSDK(mContext);
		Platform platform = ShareSDK.getPlatform(mContext, mShareData.getPlatName());
		// Routes the platform's result to onComplete, onError or onCancel below.
		platform.setPlatformActionListener(this);
		if (SinaWeibo.NAME.equals(mShareData.getPlatName())) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// An explicit type wins; e.g. ShareSina(2, l) sends type 2, otherwise Sina gets 7.
			if (shareType != -1) {
				sp.setShareType(shareType);
			} else {
				sp.setShareType(7);
			}
			sp.setText(mShareData.getContent());
			sp.setImageUrl(mShareData.getImageUrl());
			sp.setImagePath(mShareData.getImagePath());
			sp.setFilePath(mShareData.getFilePath());
			platform.SSOSetting(true);
			platform.share(sp);
		} else if (QZone.NAME.equals(mShareData.getPlatName())) {
			QZone.ShareParams sp = new QZone.ShareParams();
			if (shareType != -1) {
				sp.setShareType(shareType);
			} else {
				sp.setShareType(4);
			}
			sp.setText(mShareData.getContent());
			// Content doubles as title, and the URL is also used as the title link and site link.
			sp.setTitle(mShareData.getContent());
			sp.setUrl(mShareData.getUrl());
			sp.setTitleUrl(mShareData.getUrl());
			sp.setImageUrl(mShareData.getImageUrl());
			sp.setImagePath(mShareData.getImagePath());
			sp.setSite(mContext.getResources().getString(R.string.app_name));
			sp.setSiteUrl(mShareData.getUrl());
			sp.setFilePath(mShareData.getFilePath());
			platform.share(sp);
		} else if (WechatMoments.NAME.equals(mShareData.getPlatName())) {
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			if (shareType != -1) {
				sp.setShareType(shareType);
			} else {
				// WeChat parameters are set partly by public fields, with a default type of 4.
				sp.shareType = 4;
			}
			sp.imageUrl = mShareData.getImageUrl();
			sp.setImagePath(mShareData.getImagePath());
			sp.text = mShareData.getContent();
			sp.url = mShareData.getUrl();
			sp.title = mShareData.getContent();
			sp.setFilePath(mShareData.getFilePath());
			platform.share(sp);
		} else if (Wechat.NAME.equals(mShareData.getPlatName())) {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			if (shareType != -1) {
				sp.setShareType(shareType);
			} else {
				sp.shareType = 4;
			}
			sp.imageUrl = mShareData.getImageUrl();
			sp.setImagePath(mShareData.getImagePath());
			sp.text = mShareData.getContent();
			sp.url = mShareData.getUrl();
			sp.title = mShareData.getContent();
			sp.setFilePath(mShareData.getFilePath());
			platform.share(sp);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		// Result codes read by handleMessage: 0 error, 1 success, 2 cancel.
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		// The toast and listener run later from handleMessage rather than inside this callback.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		// Carries the result map, which handleMessage does not read.
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CALLBACK: /** 操作状态通知 */
			// Only the success code fires the listener; error and cancel just show their fixed
			// toast text.
			switch (msg.arg1) {
			case 0:
				showToast("\u5206\u4eab\u5931\u8d25");
				break;
			case 1:
				showToast("\u5206\u4eab\u6210\u529f");
				if (listener != null) {
					listener.ShareSuccess();
				}
				break;
			case 2:
				showToast("\u5206\u4eab\u53d6\u6d88");
				break;
			}
			break;
		case MSG_CANCEL_NOTIFY:
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
			break;
		case MSG_TOAST:
			showToast(String.valueOf(msg.obj));
			break;
		}
		return false;
	}

}
