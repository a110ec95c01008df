package com.yk.banma.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of the home page's ad footer: scripts on, and links open inside the view rather
 * than in a browser.
 */
public class AdWebView extends WebView {

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
