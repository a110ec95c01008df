// Stand-in for the Crosswalk web engine: only the members this app calls. It is the platform
// WebView, with the Crosswalk calls mapped onto it.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

	public static final int RELOAD_NORMAL = 0;

	private final XWalkNavigationHistory navigationHistory = new XWalkNavigationHistory(this);

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Crosswalk runs scripts by default; the platform WebView does not.
		getSettings().setJavaScriptEnabled(true);
	}

	/** Loads the url, or, when content is given, that content with the url as its base. */
	public void load(String url, String content) {
		if (content == null || content.isEmpty()) {
			loadUrl(url);
		} else {
			loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
		}
	}

	public void reload(int mode) {
		reload();
	}

	public XWalkNavigationHistory getNavigationHistory() {
		return navigationHistory;
	}

	public void onHide() {
		onPause();
	}

	public void onShow() {
		onResume();
	}

	public void onDestroy() {
		destroy();
	}

	public void setResourceClient(final XWalkResourceClient client) {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return client.shouldOverrideUrlLoading(XWalkView.this, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				client.onLoadStarted(XWalkView.this, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				client.onLoadFinished(XWalkView.this, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				client.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				client.onProgressChanged(XWalkView.this, newProgress);
			}
		});
	}
}
