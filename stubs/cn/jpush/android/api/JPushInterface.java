// Stand-in for the JPush push service: only the members this app calls. No push service is here, so
// every call does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	/** The alias is not registered anywhere, and the callback is never called. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
	}
}
