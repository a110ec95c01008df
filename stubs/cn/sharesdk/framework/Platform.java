// Stand-in for the ShareSDK share service: only the members this app calls. No platform's app is
// installed here, so every share ends in onError with the exception that says so.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class Platform {

	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is ignored here, unlike ShareSDK, where it turns sign-in through the platform's own
	 * app off or on.
	 */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * Nothing is sent to any platform, and onError is the only answer, unlike ShareSDK, which
	 * shares and can answer with onComplete or onCancel.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, clientNotInstalled());
		}
	}

	private Throwable clientNotInstalled() {
		if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
			return new WechatClientNotExistException();
		}
		if (QZone.NAME.equals(name)) {
			return new QQClientNotExistException();
		}
		return new Exception("the " + name + " app is not installed");
	}

	/** Callers tell the failures apart by the exception's simple name. */
	private static class WechatClientNotExistException extends Exception {
	}

	private static class QQClientNotExistException extends Exception {
	}

	public static class ShareParams {
		public int shareType;
		public String text;
		public String imageUrl;
		public String imagePath;
		public String filePath;
		public String title;
		public String url;
		public String titleUrl;
		public String site;
		public String siteUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
