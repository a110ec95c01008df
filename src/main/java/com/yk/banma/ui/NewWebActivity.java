/*
 * Full-screen WebView page that opens a URL passed in the Intent, with an optional title and an
 * optional share to a WeChat chat. onCreate reads the extras and initView wires the title bar, the
 * share button and the WebView settings. It then sets the server session cookies before the first
 * load. The share runs only after ImageLoader has fetched the share logo.
 */
package com.yk.banma.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.ui.qr.utils.TextUtil;
import com.yk.banma.util.ShareSuccessListener;
import com.yk.banma.util.ShareUnshow;

import java.io.ByteArrayOutputStream;

public class NewWebActivity extends AppCompatActivity {

    private WebView mWebView;
    private String mUrl;
    private ImageView mTitleBack;
    private String mTitle;
    private TextView mTitleText;
    private Button mShareBtn;
    /**
     * Share fields come from Intent extras; an empty share URL hides the share button.
     */
    private String mShareTitle,mShareContent,mShareUrl,mShareLogo;
    private WebSettings mWebSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web);
        // Each extra may be missing, so these fields can be null; the title is applied only when
        // it is not empty.
        mUrl = getIntent().getStringExtra("new_web_url");
        mTitle = getIntent().getStringExtra("new_web_title");
        mShareUrl = getIntent().getStringExtra("new_share_url");
        mShareTitle = getIntent().getStringExtra("new_share_title");
        mShareLogo = getIntent().getStringExtra("new_share_logo");
        mShareContent = getIntent().getStringExtra("new_share_content");
        initView();
    }

    private void initView() {
        mWebView = (WebView)findViewById(R.id.web_view);
        mTitleBack = (ImageView)findViewById(R.id.new_web_title_back);
        mShareBtn = (Button)findViewById(R.id.web_share_btn);
        mTitleText = (TextView)findViewById(R.id.web_title);
        if(!TextUtil.isEmpty(mTitle)){
            mTitleText.setText(mTitle);
        }
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShareBtn.setVisibility(TextUtil.isEmpty(mShareUrl) ? View.GONE : View.VISIBLE);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is checked again at click time, although the button is already hidden
                // when the URL is empty.
                if(!TextUtil.isEmpty(mShareUrl)){
                    // The share is built only in onLoadingComplete, so if the logo fails to load
                    // no share starts and the user sees nothing.
                    ImageLoader.getInstance().loadImage(mShareLogo, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            ShareObj shareObj = new ShareObj();
                            shareObj.setContent(mShareContent);
                            // The share gets the logo URL rather than the loaded bitmap; the load
                            // only delays the share until the image is available.
                            shareObj.setImageUrl(mShareLogo);
                            shareObj.setPlatName(Wechat.NAME);
                            shareObj.setUrl(mShareUrl);
                            ShareUnshow shareUnshow = new ShareUnshow(shareObj,NewWebActivity.this);
                            shareUnshow.shareWechatSession(new ShareSuccessListener() {
                                @Override
                                public void ShareSuccess() {
                                    Toast.makeText(NewWebActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });
        mWebSettings=mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        //不显示webview缩放按钮
        mWebSettings.setBuiltInZoomControls(true);
        // Built-in zoom must be on for pinch zoom to work, and turning off the display hides the
        // on-screen buttons while pinch stays active.
        mWebSettings.setDisplayZoomControls(false);

        mWebSettings.setAllowFileAccess(true); // 设置允许访问文件数据

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        mWebView.setWebChromeClient(new WebChromeClient());

        // DOM storage, database and app cache let pages that keep data in the browser work inside
        // this view.
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);

        // Cookies are set before loadUrl so the first request already carries the session.
        setCookie();
        mWebView.loadUrl(mUrl);
    }

    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The quality argument of Bitmap.compress runs from 0 to 100, so JPEG at 5 gives a very
        // small, lossy byte array.
        bmp.compress(Bitmap.CompressFormat.JPEG, 5, output);
        if (needRecycle) {
            // When recycling is requested the bitmap is freed after compressing and must not be
            // used by the caller again.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // Builds a per-call id from the current time. For example, "img" at 1000 ms gives
        // "img1000", and a null type gives "1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void setCookie() {
        // createInstance must run before CookieSyncManager.getInstance() below, which is used to
        // sync.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Old session cookies are cleared first so the cookies set below replace any left by an
        // earlier login.
        cookieManager.removeSessionCookie();
        // Two cookies with different names for the same host are both kept, so the session id and
        // the CSRF token are sent together.
        cookieManager.setCookie("https://app-server.example", "sessionid=" + HttpUtil.getSESSIONID(this));
        cookieManager.setCookie("https://app-server.example", "csrftoken=" + HttpUtil.getTOKEN(this));
        CookieSyncManager.getInstance().sync();
    }
}
