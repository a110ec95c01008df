// Stand-in for the Crosswalk web engine's cookie manager: only the members this app calls. The
// cookies go to the platform CookieManager, which XWalkView's WebView reads.
package org.xwalk.core.internal;

import android.webkit.CookieManager;

public class XWalkCookieManagerInternal {

	private final CookieManager cookieManager = CookieManager.getInstance();

	public void setAcceptCookie(boolean accept) {
		cookieManager.setAcceptCookie(accept);
	}

	public void removeAllCookie() {
		cookieManager.removeAllCookie();
	}

	public void setCookie(String url, String value) {
		cookieManager.setCookie(url, value);
	}
}
