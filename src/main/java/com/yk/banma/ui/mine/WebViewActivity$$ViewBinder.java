/*
 * Links WebViewActivity's three annotated fields to views found by id in the given source, and
 * clears them again on unbind.
 */
package com.yk.banma.ui.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.yk.banma.R;

public class WebViewActivity$$ViewBinder<T extends com.yk.banma.ui.mine.WebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent, so all
        // three views must exist in the layout.
        view = finder.findRequiredView(source, R.id.wv_webview, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.wv_webview, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mBackView'");
        target.mBackView = finder.castView(view, R.id.iv_back, "field 'mBackView'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.tv_title, "field 'mTitleView'");
    }

    @Override public void unbind(T target) {
        // Setting the fields to null drops the activity's references to its views once it is
        // unbound.
        target.mWebView = null;
        target.mBackView = null;
        target.mTitleView = null;
    }
}
