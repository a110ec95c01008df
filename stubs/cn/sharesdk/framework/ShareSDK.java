// Stand-in for the ShareSDK share service: only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	/** No statistics are sent anywhere. */
	public static void logDemoEvent(int event, Platform platform) {
	}
}
