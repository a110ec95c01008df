package com.yk.banma.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.ui.WebActivity;

/**
 * The cart tab: the web page of the given url under the given title, with the user's session
 * cookie. A link followed from the page opens in WebActivity (request 2, which HomeActivity passes
 * back here); coming back from it reloads the cart.
 */
public class ShoppingFragment extends BaseInteractFragment {

    private TextView tv_title;
    private WebView wv_webview;
    private String title, url;

    public ShoppingFragment() {
        super(R.layout.frag_shopping);
    }

    public static ShoppingFragment newInstance(String title, String url) {
        ShoppingFragment fragment = new ShoppingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getData() {
        title = getArguments().getString("title");
        url = getArguments().getString("url");
    }

    @Override
    protected void findView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        wv_webview = (WebView) view.findViewById(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setDomStorageEnabled(true);
        wv_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                startActivityForResult(WebActivity.class, link, 2);
                return true;
            }
        });
    }

    @Override
    public void refreshView() {
        tv_title.setText(title);
        if (!TextUtils.isEmpty(url)) {
            CookieManager.getInstance().setCookie(url, "sessionid=" + HttpUtil.getSESSIONID(mActivity));
            wv_webview.loadUrl(url);
        }
    }

    /**
     * Stops the page before the tab drops this fragment. The view may not exist yet.
     */
    public void Hide() {
        if (wv_webview != null) {
            wv_webview.stopLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (wv_webview != null) {
            wv_webview.reload();
        }
    }

    @Override
    public void onSuccess(BaseModel result) {
    }
}
