package com.yk.banma.finals;

/**
 * WeChat keys of the app. The real values are not known here: these are placeholders.
 */
public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String API_KEY = "YOUR_WECHAT_APP_SECRET";
}
