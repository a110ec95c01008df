/*
 * Shows an HTML text passed in the launching intent's "data" extra inside a WebView titled as the
 * user agreement. getData stores the text, findView sets up the WebView so followed links load in
 * place, and refreshView loads the stored text.
 */
package com.yk.banma.ui.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {

    private WebView wv_webview;// web控件
    private String detail;//具体内容

    public ProtocolActivity() {
        super(R.layout.act_user_protocol);
    }

    @Override
    protected void getData() {
        // Read once here and held until refreshView loads it.
        detail = getIntent().getStringExtra("data");
    }

    @Override
    protected void findView() {
        wv_webview = (WebView) findViewById(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(false);
        wv_webview.getSettings().setDefaultTextEncodingName("UTF -8");
        //重定向用WebView加载
        wv_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of an outside browser.
                view.loadUrl(url);//加载新的URL
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                showToast(description);
            }
        });
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("用户协议");
        title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
        // With a null base URL the page gets about:blank as its origin, so relative links in
        // detail have nothing to resolve against.
        wv_webview.loadDataWithBaseURL(null, detail, "text/html", "UTF -8", null);

    }


}
