/*
 * Shows a web page inside an embedded Crosswalk view and links it to native screens, login cookies
 * and sharing. getData reads the page URL, share extras and title colour from the launch intent
 * and preferences, and registers the payment-result receiver that onDestroy unregisters.
 * refreshView copies the session cookies into the web view and loads the URL. The resource client
 * set up in findView catches URLs for login, product detail, search, home, payment and gifts and
 * opens native screens in place of loading them. When a page finishes, its title and share icon
 * are kept for ReturnShare, which shares through ShareUtil and reports each success with
 * H5ShareStat.
 */
package com.yk.banma.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.ToPayObj;
import com.yk.banma.ui.fragment.ShareFragment;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.mine.GiftActivity;
import com.yk.banma.ui.order.PayActivity;
import com.yk.banma.ui.product.ProductDetailActivity;
import com.yk.banma.ui.qr.utils.TextUtil;
import com.yk.banma.ui.search.SearchActivity;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.ShareSuccessListener;
import com.yk.banma.util.ShareUnshow;
import com.yk.banma.util.ShareUtil;
import com.yk.banma.util.StrParseUtil;

import java.util.HashMap;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManagerInternal;

/**
 * Activity that implements ShareFragment.ShareListener, so the share dialog calls ReturnShare with
 * the tapped view.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebActivity extends BaseInteractActivity implements
		ShareFragment.ShareListener {

	private XWalkView mWebView;
	private String url;
	private String title;
	private String mShareUrl, mShareLogo, mShareContent;
	private Button mShareBtn;
	// Share image for ReturnShare; it stays empty until the first page finishes loading and is
	// then set by onLoadFinished and its JavaScript callback.
	private String img_url = "";
	private TextView tv_close, tv_close1, tv_title, tv_title1;
	private ImageView iv_left, iv_left1, iv_share_tosdk, im_line;
	// 进度条
	private ProgressBar pb_web;
	// Passed to Color.parseColor in refreshView and onResume, so it must be a colour string that
	// method accepts, such as "#RRGGBB", or those calls throw.
	private String title_color;
	private LinearLayout ll_title, ll_title1, ll_share, ll_home, ll_share1;
	private ShareSuccessListener listener;

	// Handles the "pay_result" broadcast; on "OK" the page is reloaded so it shows the paid state,
	// and any other value, including null, only shows the failure toast.
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context cxt, Intent it) {
			if ("pay_result".equals(it.getAction())) {
				String result = it.getStringExtra("data");
				if ("OK".equals(result)) {
					Toast.makeText(WebActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					mWebView.reload(XWalkView.RELOAD_NORMAL);
				} else {
					Toast.makeText(WebActivity.this, "支付失败或取消",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public WebActivity() {
		super(R.layout.act_web);
	}

	@Override
	protected void getData() {
		title_color = PrefUtil.getStringPreferences(this, "title_color");
		url = getIntent().getStringExtra("data");
		mShareUrl = getIntent().getStringExtra("new_share_url");
		mShareLogo = getIntent().getStringExtra("new_share_logo");
		mShareContent = getIntent().getStringExtra("new_share_content");

		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_result");
		// Registered here and unregistered in onDestroy; both calls must be kept as a pair.
		registerReceiver(mBroadcast, filter);

	}

	@Override
	protected void findView() {

		mShareBtn = (Button) findViewById(R.id.web_share_btn);
		// The button is visible only when mShareUrl is non-empty. The logo is fetched first, and
		// the WeChat session share is built only in onLoadingComplete, so if the logo fails to
		// load nothing is shared.
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtil.isEmpty(mShareUrl)) {
					ImageLoader.getInstance().loadImage(mShareLogo,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									ShareObj shareObj = new ShareObj();
									shareObj.setContent(mShareContent);
									shareObj.setImageUrl(mShareLogo);
									shareObj.setPlatName(Wechat.NAME);
									shareObj.setUrl(mShareUrl);
									ShareUnshow shareUnshow = new ShareUnshow(
											shareObj, WebActivity.this);
									shareUnshow
											.shareWechatSession(new ShareSuccessListener() {
												@Override
												public void ShareSuccess() {
													Toast.makeText(
															WebActivity.this,
															"分享成功",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
								}
							});
				}
			}
		});

		// Passed to every ShareUtil call in ReturnShare; each reported success sends the page URL
		// to the share-statistics endpoint.
		listener = new ShareSuccessListener() {
			@Override
			public void ShareSuccess() {
				H5ShareStat();
			}
		};

		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		tv_close1 = (TextView) findViewById(R.id.tv_close1);
		tv_close1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);

		im_line = (ImageView) findViewById(R.id.im_line);
		im_line.setVisibility(View.VISIBLE);

		// Both back arrows step back through the page history before they close the activity.
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOrfinish();
			}
		});
		iv_left1 = (ImageView) findViewById(R.id.iv_left1);
		iv_left1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOrfinish();
			}
		});

		iv_share_tosdk = (ImageView) findViewById(R.id.iv_share_tosdk);

		pb_web = (ProgressBar) findViewById(R.id.pb_web);

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title1 = (LinearLayout) findViewById(R.id.ll_title1);

		ll_home = (LinearLayout) findViewById(R.id.ll_home);

		ll_share1 = (LinearLayout) findViewById(R.id.ll_share1);
		ll_share1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		// Returns the extra "home" = "1" with RESULT_OK so the caller can tell the home button was
		// used.
		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("home", "1");
				setResult(RESULT_OK, it);
				finishAllExt(HomeActivity.class);
			}
		});

		mWebView = (XWalkView) findViewById(R.id.wv_webview);

		// 注册一个WebView Client，用于接收各种通知、请求等事件
		mWebView.setResourceClient(new XWalkResourceClient(mWebView) {

			// The checks run in order and each matching branch returns true, which stops the web
			// view from loading that URL. A URL that contains both "/detail/" and "/wechatpay/"
			// therefore opens the product screen.
			@Override
			public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
				Log.e("123", "shouldOverrideUrlLoading：url=" + url);
				// Visibility is set from the URL that is about to load. Order pages hide both
				// share buttons and show home. The listed pages use INVISIBLE, which keeps the
				// title bar layout. All other pages show both share buttons.
				if (url.indexOf("/m/myorders/") != -1) {
					ll_share.setVisibility(View.GONE);
					ll_share1.setVisibility(View.GONE);
					ll_home.setVisibility(View.VISIBLE);
				} else {
					ll_home.setVisibility(View.GONE);
					if (url.indexOf("/m/myaddress/") != -1
							|| url.indexOf("/m/balance/") != -1
							|| url.indexOf("m/shopnews/") != -1
							|| url.indexOf("/m/categorys/") != -1
							|| url.indexOf("/m/shop_cart/") != -1) {
						ll_share.setVisibility(View.INVISIBLE);
						ll_share1.setVisibility(View.INVISIBLE);
					} else {
						ll_share.setVisibility(View.VISIBLE);
						ll_share1.setVisibility(View.VISIBLE);
					}
				}

				// A login page never loads here. A stored user triggers the "auto_login"
				// broadcast. Otherwise LoginActivity starts with request code 1, and its OK result
				// makes onActivityResult call setCookie.
				if (url.indexOf("/m/login/") != -1) {
					if (getUserData() != null) {
						Intent intent = new Intent();
						intent.setAction("auto_login");
						sendBroadcast(intent);
					} else {
						startActivityForResult(LoginActivity.class, null, 1);
					}
					return true;
				}
				// The last path segment is used as the product id. For ".../detail/123/", split
				// drops the trailing empty string, so the id is "123". A segment that fails
				// StrParseUtil.isInt (result -999999) opens nothing, but the URL is still blocked.
				if(url.indexOf("/detail/") != -1){
						String productIdArray [] = url.split("/");
						if(productIdArray.length > 0 
								&& StrParseUtil.isInt(productIdArray[productIdArray.length - 1]) != -999999){
							startActivity(ProductDetailActivity.class,
								productIdArray[productIdArray.length - 1]);
						}
						return true;
				}
				if (url.indexOf("search_product/?global_category_id=") != -1) {

					// For ".../search_product/?global_category_id=45", the last part after "=" is
					// "45", and that becomes the category id of a product search with an empty
					// name.
					String categoryIdArray[] = url.split("=");
					if (categoryIdArray.length > 0) {
						SearchObj searchObj = new SearchObj();
						searchObj.setSearch_type("product");
						searchObj.setSearch_name("");
						searchObj
								.setGlobal_category_id(categoryIdArray[categoryIdArray.length - 1]);
						startActivity(SearchActivity.class, searchObj);
					}
					return true;
				}

				// Only this exact root URL goes to the native home screen; the activity then
				// closes.
				if ("https://app.example/m/".equals(url)) {
					startActivity(HomeActivity.class);
					WebActivity.this.finish();
					return true;
				}

				// The last path segment is the batch number. For ".../wechatpay/B100", batch_no is
				// "B100" with payment "1"; the alipay branch below uses payment "2".
				if (url.indexOf("/wechatpay/") != -1) {
					String urlArray[] = url.split("/");
					if (urlArray.length > 0) {
						String batch_no = urlArray[urlArray.length - 1];
						ToPayObj toPayObj = new ToPayObj();
						toPayObj.setBatch_no(batch_no);
						toPayObj.setPayment("1");
						startActivity(PayActivity.class, toPayObj);
					}

					return true;
				}

				if (url.indexOf("/alipay/") != -1) {

					String urlArray[] = url.split("/");
					if (urlArray.length > 0) {
						String batch_no = urlArray[urlArray.length - 1];
						ToPayObj toPayObj = new ToPayObj();
						toPayObj.setBatch_no(batch_no);
						toPayObj.setPayment("2");
						startActivity(PayActivity.class, toPayObj);
					}

					return true;
				}

				if(url.contains("/m/gift_product_list/")){
					startActivity(GiftActivity.class);
					return true;
				}
				// URLs that match no rule load in the web view as normal.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onProgressChanged(XWalkView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb_web.setProgress(newProgress);
			}

			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);
			}

			@Override
			public void onReceivedLoadError(XWalkView view, int errorCode,
					String description, String failingUrl) {

			}

			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);

				// The bar is made visible again in refreshView before the next load.
				pb_web.setVisibility(View.GONE);

				// Reset to the default first because evaluateJavascript returns later; a share
				// made before the callback runs uses this default.
				img_url = "https://app.example/static/mobile/images/shop_default.jpg";

				// 读取页面中的分享图标地址
				view.evaluateJavascript(
						"javascript:(function()"
								+ "{var a = document.getElementById(\"id_wx_icon\")[\"src\"]; "
								+ "return a; " + "" + "})()",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String aa) {
								if (aa != null && !TextUtils.isEmpty(aa)
										&& aa.contains("http")) {
									img_url = aa;
									img_url = img_url.replace("\"", "");
								} else {
									img_url = "https://app.example/static/mobile/images/shop_default.jpg";
								}
								Log.i("img_url", img_url);
							}
						});
				// Kept as the share content for ReturnShare.
				title = view.getTitle();
				// Shop pages show both title bars and hide the divider; other pages show only the
				// first bar, with the document title in it.
				if (url.indexOf("/m/shop/") != -1) {
					ll_title.setVisibility(View.VISIBLE);
					ll_title1.setVisibility(View.VISIBLE);
					im_line.setVisibility(View.GONE);
				} else {
					ll_title.setVisibility(View.VISIBLE);
					im_line.setVisibility(View.VISIBLE);
					ll_title1.setVisibility(View.GONE);
					tv_title.setText(view.getTitle());
				}
			}
		});
	}

	// Removes all stored cookies, then sets sessionid and csrftoken for the site from HttpUtil, so
	// the page uses the app's session. It is called before each load and again after a successful
	// login.
	private void setCookie() {

		CookieSyncManager.createInstance(this);
		XWalkCookieManagerInternal cookieManager = new XWalkCookieManagerInternal();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();

		cookieManager.setCookie("https://app.example", "sessionid="
				+ HttpUtil.getSESSIONID(this));
		cookieManager.setCookie("https://app.example", "csrftoken="
				+ HttpUtil.getTOKEN(this));
		CookieSyncManager.getInstance().sync();
	}

	// 点击返回到上一页面而不是退出浏览器
	private void backOrfinish() {

		// When there is history, the close buttons are shown so the user can leave in one tap, and
		// the view steps back one entry; with no history the activity finishes with RESULT_OK.
		if (mWebView != null && mWebView.getNavigationHistory().canGoBack()) {

			tv_close.setVisibility(View.VISIBLE);
			tv_close1.setVisibility(View.VISIBLE);
			mWebView.getNavigationHistory().navigate(
					XWalkNavigationHistory.Direction.BACKWARD, 1);

		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK return here, before the switch and before super.onActivityResult.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// Request code 1 is the LoginActivity started from shouldOverrideUrlLoading; the new
			// session must reach the cookies before the page is used again.
			case 1:
				setCookie();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void refreshView() {
		ll_title.setBackgroundColor(Color.parseColor(title_color));
		tv_title.setTextColor(Color.parseColor("#000000"));

		pb_web.setVisibility(View.VISIBLE);

		// With no URL nothing loads, and the progress bar stays visible because only
		// onLoadFinished hides it.
		if (!TextUtils.isEmpty(url)) {
			setCookie();
			mWebView.load(url, null);
		}

		iv_left.setVisibility(View.VISIBLE);
		iv_left1.setVisibility(View.VISIBLE);

		// The WeChat share button appears only when the intent gave a share URL, which matches the
		// check in its click handler.
		mShareBtn.setVisibility(TextUtil.isEmpty(mShareUrl)? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause pauses the timers and hides the view; onResume resumes and shows it again.
		if (mWebView != null) {
			mWebView.pauseTimers();
			mWebView.onHide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again so that a colour saved while the activity was paused is applied.
		String title_color = PrefUtil.getStringPreferences(this, "title_color");
		ll_title.setBackgroundColor(Color.parseColor(title_color));
		if (mWebView != null) {
			mWebView.resumeTimers();
			mWebView.onShow();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.onDestroy();
		}
		// Must match the registerReceiver call in getData.
		unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	@Override
	public void ReturnShare(View view) {
		String shareText = title + url;
		OtherFinals.isShare = true;
		ShareObj shareObj = null;
		switch (view.getId()) {
			case R.id.tv_wchat:
				shareObj = new ShareObj();
				shareObj.setContent(title);
				shareObj.setUrl(url);
				shareObj.setImageUrl(img_url);
				ShareUtil.shareWechat(this, shareObj, listener);
				break;
			case R.id.tv_qzone:
				shareObj = new ShareObj();
				shareObj.setContent(title);
				shareObj.setUrl(url);
				shareObj.setImageUrl(img_url);
				ShareUtil.shareQzone(this, shareObj, listener);
				break;
			case R.id.tv_sina:
				shareObj = new ShareObj();
				shareObj.setContent(shareText);
				ShareUtil.shareSina(this, shareObj, listener);
				break;
			case R.id.tv_copy:
				// 复制到剪贴版
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(url);
				showToast("链接已复制到剪贴板");
				break;
		}
	}

	@Override
	public void onSuccess(BaseModel data) {

	}

	/**
	 * H5分享统计
	 */
	private void H5ShareStat() {
		// Sends the current page URL to the H5_SHARE_STAT endpoint; the empty onSuccess ignores
		// the response.
		BaseAsyncTask task = new BaseAsyncTask<>(this, Object.class, InterfaceFinals.H5_SHARE_STAT);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		task.execute(new HashMap[] { params });
	}
}
