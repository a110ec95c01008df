/*
 * Shows a web page in a WebView with a title bar and a back button. onCreate reads the title and
 * URL extras, binds the views, and enables JavaScript and DOM storage before loading the URL. The
 * page's own title fills the bar only when no title extra was given.
 */
package com.yk.banma.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.yk.banma.R;
import com.yk.banma.ui.qr.utils.TextUtil;

public class WebViewActivity extends Activity {

    public static final String EXTRA_TITLE = "webView_title";
    public static final String EXTRA_URL = "webView_url";

    @Bind(R.id.wv_webview)
    WebView mWebView;
    @Bind(R.id.iv_back)
    ImageView mBackView;
    @Bind(R.id.tv_title)
    TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);

        // The layout is set before ButterKnife.bind because binding looks up views inside it.
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        // A title extra takes priority over page titles, because onReceivedTitle only writes into
        // an empty title view.
        if(!TextUtil.isEmpty(title)){
            mTitleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        }
        mBackView.setOnClickListener(onClickListener);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Scripts may run but cannot open new windows without a user action.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles arrive once per load, so the first non-empty one fills the bar and
                // later ones are ignored once text is set.
                if(TextUtils.isEmpty(mTitleView.getText()) && !TextUtils.isEmpty(title)) {
                    mTitleView.setText(title);
                }
            }
        });
        // A WebViewClient with no overrides makes link navigation load inside this WebView instead
        // of handing the URL to another app.
        mWebView.setWebViewClient(new WebViewClient() {

        });
        mWebView.loadUrl(url);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebViewActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears the bound view fields.
        ButterKnife.unbind(this);
    }
}
