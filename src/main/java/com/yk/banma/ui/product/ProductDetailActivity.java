/*
 * Shows one product's detail screen. It fetches the product whose id comes in the launching intent
 * and fills the views from the reply. From there the user can favourite the product or its shop,
 * start a purchase, play a video, preview pictures and save them to storage. getData starts the
 * request, and onSuccess hands the reply to setMsg, which sets counters, badges, prices and the
 * HTML description; for product types 2, 3 and 4 it also sets a sale window run by
 * MyCountDownTimer through the shared fields state, rest_time, daka_time, start_time and end_time.
 * Picture saving runs on a worker thread that reports through handler, and onDestroy sets the
 * flags that stop the worker, mute the handler and cancel the timer.
 */
package com.yk.banma.ui.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.AppSession;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.adapter.PicAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ChildProductsObj;
import com.yk.banma.obj.MobileProductDetailObj;
import com.yk.banma.obj.PicShowObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.fragment.ShareFragment;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.util.DateUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.StrParseUtil;
import com.yk.banma.widget.MyGridView;
import com.yk.banma.widget.ParallaxScrollView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 *
 * @explain：商品详情界面
 * @name:ProductDetailActivity
 */
public class ProductDetailActivity extends BaseInteractActivity implements
		View.OnClickListener,ShareFragment.ShareListener {

	/**
	 * Both are built in refreshView. options is used for the cover and video thumbnail, and
	 * options_store for the shop logo; they differ only in their placeholder drawables.
	 */
	private DisplayImageOptions options,options_store;

	/**
	 * @Fields @product_id :商品ID
	 */
	private String product_id = "",shop_id = "",target_type = "",state = "";

	/**
	 * @Fields @help_url:帮助链接
	 */
	private String help_url;
	/**
	 * obj keeps the last detail reply. detail is the same model assigned at the end of setMsg,
	 * after its time fields have been filled in, and it is what the store clicks and buy read.
	 */
	private MobileProductDetailObj obj,detail;
	private TextView tv_title, tv_content, tv_name, tv_sales, tv_store,
			tv_address,tv_level,tv_msg,tv_promotion_num,tv_promotion_total_num,tv_state,
			tv_group_price,tv_group_old_price,tv_create_group_num,tv_group_num;

	private TextView tv_product_price,tv_old_price,tv_baoyou,tv_yushou,tv_limit_num;

	private TextView tv_type_name1,tv_type1, tv_type_name2,tv_type2,tv_store_collect,tv_day,tv_time1,tv_time2,
			tv_time3,tv_time4;

	private LinearLayout ll_group,ll_detail,ll_price,ll_promotion,ll_old_price;

	private RelativeLayout rl_state,rl_price;

	private ImageView iv_pic,iv_state,iv_store_pic,iv_money,iv_person,iv_exchange,iv_vedio,im_cut,im_cut_2;

	private MyGridView gv_pic;

	private LinearLayout ll_store_collect,ll_store,ll_store_info,ll_type;

	private TextView tv_share, tv_buy, tv_collect, tv_ask, tv_help, tv_download, tv_add;

	private ImageView iv_left;

	private String product_url,product_content,product_img,vedio_url;

	private PicAdapter adapter;
	/**
	 * This is the same list instance handed to PicAdapter, so clearing and refilling it and then
	 * calling notifyDataSetChanged redraws the grid. It holds image URLs with any "!p" suffix cut
	 * off.
	 */
	private ArrayList<String> mList;

	/**
	 * @Fields @share_num:分享次数，@collect_num:收藏次数，@answer_num:问答次数，@sales_num:销量
	 */
	private int download_num,share_num, collect_num, answer_num,sales_num;

	private RelativeLayout rl_title;

	private ParallaxScrollView sv;

	private RelativeLayout rl_play;

	/**
	 * @Fields @pDialog: 加载条
	 */
	private ProgressDialog pDialog;
	/**
	 * @Fields @GETPIC_OK:图片下载完成,@DOING:图片下载
	 */
	private int GETPIC_OK = 291, DOING = 0;

	/**
	 * @Fields @num:已下载数量，@url:下载地址
	 */
	private int num = 0;
	private String url;

	/**
	 * @Fields @files:保存图片名到sd卡的全局变量
	 */
	private ArrayList<String> files;

	/**
	 * Created once in findView and reused for every "download complete" dialog.
	 */
	private AlertDialog.Builder builder;
	/**
	 * @Fields @startDown:是否下载，@stopThread:是否停止线程，@isFinish:是否结束
	 */
	private boolean startDown = false, isFinish = false, stopThread = false;
	/**
	 * Set in onDestroy so handler drops any message the worker posts after the screen is gone.
	 */
	private boolean destroyed = false;

	private WebView wv_html;

	/**
	 * Passes the layout id to the base activity, which inflates it.
	 */
	public ProductDetailActivity() {
		super(R.layout.act_product_detail_2);
	}

	/**
	 * @return void
	 * @explain:获取数据
	 */
	@Override
	protected void getData() {
		// The product id arrives as the "data" string extra; getProductDetail builds the request
		// path from it.
		product_id = getIntent().getStringExtra("data");
		getProductDetail();
	}

	/**
	 * @return void
	 * @explain 获取商品信息详细接口方法
	 */
	private void getProductDetail() {
		// The reply is parsed as MobileProductDetailObj and returns to onSuccess or onFail tagged
		// PRODUCTDETAIL. The path goes under the "url" key, with an empty second map.
		BaseAsyncTask task = new BaseAsyncTask(this,
				MobileProductDetailObj.class, InterfaceFinals.PRODUCTDETAIL);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("url", "/api/get_product_detail/" + product_id + "/");
		task.execute(hashMap, new HashMap<String, Object>());
	}
	/**
	 * @return void
	 * @explain 用户对商品的操作（下载、分享、问答）
	 */
	private void productState(String stat_type){
		// Reports a user action on this product. onClick sends "2" on the first download tap, and
		// onActivityResult sends "3" after the ask page returns OK. onSuccess has no case for
		// PRODUCT_STATE, so a reply falls through to default.
		BaseAsyncTask task = new BaseAsyncTask(this,
				Object.class, InterfaceFinals.PRODUCT_STATE);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("product_id", product_id);
		hashMap.put("stat_type", stat_type);
		task.execute(hashMap);
	}
	/**
	 * @return void
	 * @explain 用户收藏操作
	 */
	private void FavOn(String id){
		// target_type must be set before calling; onClick sets "1" for the shop and "2" for the
		// product. onSuccess reads target_type again when the reply arrives to decide which view
		// to update.
		BaseAsyncTask task = new BaseAsyncTask(this,
				Object.class, InterfaceFinals.FAV_ON);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("target_type", target_type);
		hashMap.put("target_id", id);
		task.execute(hashMap);
	}

	/**
	 * @return void
	 * @explain 用户取消收藏操作
	 */
	private void FavOff(String id){
		// Mirrors FavOn with the same two parameters, but sent to FAV_OFF.
		BaseAsyncTask task = new BaseAsyncTask(this,
				Object.class, InterfaceFinals.FAV_OFF);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("target_type", target_type);
		hashMap.put("target_id", id);
		task.execute(hashMap);
	}

	/**
	 * @return void
	 * @explain:加载组件
	 */
	@Override
	protected void findView() {
		// Binds every view field used later and attaches this activity as click listener to the
		// tappable ones; setMsg and onClick assume these fields are set.
		sv = (ParallaxScrollView) findViewById(R.id.sv);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_play = (RelativeLayout) findViewById(R.id.rl_play);
		rl_play.setOnClickListener(this);

		ll_type = (LinearLayout) findViewById(R.id.ll_type);

		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		
		
		ll_store_collect = (LinearLayout) findViewById(R.id.ll_store_collect);
		ll_store_collect.setOnClickListener(this);
		ll_store =  (LinearLayout) findViewById(R.id.ll_store);
		ll_store.setOnClickListener(this);
		ll_store_info =  (LinearLayout) findViewById(R.id.ll_store_info);
		ll_store_info.setOnClickListener(this);
		
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		tv_type_name1 = (TextView) findViewById(R.id.tv_type_name1);
		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		
		tv_type_name2 = (TextView) findViewById(R.id.tv_type_name2);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		
		tv_store = (TextView) findViewById(R.id.tv_store);
		tv_store_collect = (TextView) findViewById(R.id.tv_store_collect);
		
		tv_level = (TextView) findViewById(R.id.tv_level);
		
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
		
		tv_ask = (TextView) findViewById(R.id.tv_ask);
		tv_ask.setOnClickListener(this);
		
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_help.setOnClickListener(this);
		
		tv_sales = (TextView) findViewById(R.id.tv_sales);
		
		
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		
		tv_download = (TextView) findViewById(R.id.tv_download);
		tv_download.setOnClickListener(this);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_state = (ImageView) findViewById(R.id.iv_state);
		iv_store_pic = (ImageView) findViewById(R.id.iv_store_pic);
		iv_money = (ImageView) findViewById(R.id.iv_money);
		iv_person = (ImageView) findViewById(R.id.iv_person);
		iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
		iv_vedio = (ImageView) findViewById(R.id.iv_vedio);
		
		rl_state = (RelativeLayout) findViewById(R.id.rl_state);
		
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		
		ll_old_price = (LinearLayout) findViewById(R.id.ll_old_price);
		
		ll_group = (LinearLayout) findViewById(R.id.ll_group);
		
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
	
		ll_promotion = (LinearLayout) findViewById(R.id.ll_promotion);
		
		tv_promotion_num = (TextView) findViewById(R.id.tv_promotion_num);
		tv_promotion_total_num = (TextView) findViewById(R.id.tv_promotion_total_num);
		
		tv_state = (TextView) findViewById(R.id.tv_state);
		
		tv_group_price = (TextView) findViewById(R.id.tv_group_price);
		tv_group_old_price = (TextView) findViewById(R.id.tv_group_old_price);
		
		tv_create_group_num = (TextView) findViewById(R.id.tv_create_group_num);
		
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_time3 = (TextView) findViewById(R.id.tv_time3);
		tv_time4 = (TextView) findViewById(R.id.tv_time4);
		
		tv_group_num = (TextView) findViewById(R.id.tv_group_num);
		
		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		
		tv_baoyou = (TextView) findViewById(R.id.tv_baoyou);
		tv_yushou = (TextView) findViewById(R.id.tv_yushou);
		
		tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);
		
		im_cut = (ImageView) findViewById(R.id.im_cut);
		
		im_cut_2 = (ImageView) findViewById(R.id.im_cut_2);

		// 设置可缩放
		sv.setParallaxImageView(iv_pic);
		sv.setRl(rl_title);

		// 初始化图片列表
		gv_pic = (MyGridView) findViewById(R.id.gv_pic);

		// 设置adapter
		mList = new ArrayList<>();
		// The adapter keeps a reference to mList rather than its own copy, which is why setMsg
		// refills mList in place.
		adapter = new PicAdapter(this, mList);
		gv_pic.setAdapter(adapter);

		// Tapping a picture opens PicPreviewActivity with the tapped index and the full URL list,
		// so the preview can page through all pictures.
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int pos) {
				PicShowObj obj = new PicShowObj();
				obj.setIndex(pos);
				obj.setPathlist(mList);
				Intent intent = new Intent(ProductDetailActivity.this,
						PicPreviewActivity.class);
				intent.putExtra("data", obj);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in, 0);
			}
			// The three-argument callback form is not used on this screen.
			@Override
			public void onCustomerListener(View v, int pos, int index) {
			}
		});

		// 已下载图片名列表
		files = new ArrayList<String>();
		// Kept as a field so handler can show a dialog from the worker's completion message.
		builder = new AlertDialog.Builder(this);

		// Touches outside cannot dismiss the download dialog; showDialog replaces its content view
		// with a custom layout.
		pDialog = new ProgressDialog(this, R.style.DialogStyles);
		pDialog.setCanceledOnTouchOutside(false);
		wv_html = (WebView) findViewById(R.id.wv_html);
		// JavaScript is enabled for the HTML description. Wide viewport and overview mode make
		// wide content fit the screen width.
		wv_html.getSettings().setJavaScriptEnabled(true);
		wv_html.getSettings().setBuiltInZoomControls(false);
		wv_html.getSettings().setDefaultTextEncodingName("utf-8");
		wv_html.getSettings().setSupportZoom(false);
		wv_html.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
		wv_html.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		
		// Returning true after loadUrl keeps followed links inside this WebView instead of handing
		// them to another app.
		wv_html.setWebViewClient(new WebViewClient() {
	          public boolean shouldOverrideUrlLoading(WebView view, String url) {
	              view.loadUrl(url);
	              return true;
	          }

	        @Override
	        public void onReceivedError(WebView view, int errorCode,
	                String description, String failingUrl) {
	            // Load errors are reported only as a toast carrying the WebView's description
	            // text.
	            showToast(description);
	        }
	    });
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Runs each time the window gains focus, by which point the views have been laid out.
			sv.setViewsBounds(1.5);
		}
	}

	/**
	 * @return void
	 * @explain:初始化数据
	 */
	@Override
	protected void refreshView() {
		// The stored preference must be a colour string that Color.parseColor accepts; otherwise
		// it throws IllegalArgumentException.
		String title_color = PrefUtil.getStringPreferences(this, "title_color");
		rl_title.setBackgroundColor(Color.parseColor(title_color));
		tv_title.setTextColor(Color.parseColor("#000000"));
		tv_title.setText("商品详情");
		// The title bar starts fully transparent over the header image.
		rl_title.setAlpha(0);
		ViewGroup.LayoutParams linearParams = iv_pic.getLayoutParams();
		linearParams.height = AppSession.Wid;
		iv_pic.setLayoutParams(linearParams);

		// One builder feeds both option sets. The second chain overrides only the placeholder
		// drawables; options was already built, so it keeps the product placeholder.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		options = builder.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_defalut_product_detail)
				.showImageOnFail(R.drawable.ic_defalut_product_detail)
				.showImageOnLoading(R.drawable.ic_defalut_product_detail)
				.build();
		options_store = builder.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_default_img)
				.showImageOnFail(R.drawable.ic_default_img)
				.showImageOnLoading(R.drawable.ic_default_img)
				.build();
		// If there is no connection at this point, the network-error image replaces the content.
		// The detail request may still be pending and can later call setMsg, which reverses this.
		if (!HttpUtil.checkConnection(this)) {
			iv_state.setVisibility(View.VISIBLE);
			ll_detail.setVisibility(View.GONE);
			iv_state.setImageResource(R.drawable.bg_neterror);

		}
	}

	@Override
	public void onSuccess(BaseModel model) {

		// Dispatches on the interface code that the request was created with.
		switch (model.getInfCode()){
			case PRODUCTDETAIL:
				// setMsg handles a null payload itself by showing the no-product image.
				obj = (MobileProductDetailObj)model.getDatas();
				setMsg(obj);
				break;
			case FAV_ON:
				showToast("收藏成功");
				// "1" means the shop. For the product, the favourite count is updated locally
				// instead of refetching, e.g. 7 becomes 8 and the label reads 收藏(8).
				if("1".equals(target_type)){
					ll_store_collect.setSelected(true);
					tv_store_collect.setText("已收藏店铺");

				}else{
					tv_collect.setSelected(true);
					collect_num++;
					tv_collect.setText("收藏(" + collect_num
							+ ")");
				}

				break;
			case FAV_OFF:
				showToast("取消收藏成功");
				if("1".equals(target_type)){
					ll_store_collect.setSelected(false);
					tv_store_collect.setText("收藏店铺");
				}else{
					tv_collect.setSelected(false);
					// Decrements locally to match FavOn, e.g. 8 back to 7.
					collect_num--;
					tv_collect.setText("收藏(" + collect_num
							+ ")");

				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onFail(BaseModel model) {
		// For the detail request, a failure shows the network-error image when offline and the
		// no-product image otherwise. Any exception while doing so is only printed.
		super.onFail(model);
		try {
			switch (model.getInfCode()) {
				case PRODUCTDETAIL:
					if (!HttpUtil.checkConnection(ProductDetailActivity.this)){
						iv_state.setVisibility(View.VISIBLE);
						ll_detail.setVisibility(View.GONE);
						iv_state.setImageResource(R.drawable.bg_neterror);
					}else{
						iv_state.setVisibility(View.VISIBLE);
						ll_detail.setVisibility(View.GONE);
						iv_state.setImageResource(R.drawable.ic_noproduct);
					}
					break;
				default:
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}


	}
	/**   
	 * @Title:compareDates 
	 * @Description: 比较时间大小  
	 * @param start_time
	 * @param end_time
	 * @return int    
	 */
	public int compareDates(String start_time,String end_time){
		// Returns -1 for an empty start or an end that DateUtil cannot parse. Otherwise it returns
		// 1, -1 or 0 as start is after, before or equal to end; e.g. start 10:00:00 and end
		// 12:00:00 on one day gives -1. setMsg only tests for -1, so equal times count as reached.
		if (start_time == null || TextUtils.isEmpty(start_time))
			return -1;

		Date dateStart = DateUtil.strToDate(start_time,"yyyy-MM-dd HH:mm:ss");
		Date dateEnd = DateUtil.strToDate(end_time,"yyyy-MM-dd HH:mm:ss");
		if (dateEnd == null) {
			return -1;
		}
		if (dateStart.after(dateEnd)) {
			return 1;
		} else if (dateStart.before(dateEnd)) {
			return -1;
		} else {
			return 0;
		}
	}
	/**
	 * Marks the sale as over and cancels any running timer. It zeroes the countdown display, makes
	 * both buy buttons unclickable and switches their text away from the white that start uses.
	 */
	public void end(){
		state = "end";
		if (mc != null) {
			mc.cancel();
		}
		rl_state.setVisibility(View.VISIBLE);
		tv_state.setText("已结束");
		showCountTime(0);
		tv_add.setClickable(false);
		tv_buy.setClickable(false);
		tv_add.setTextColor(Color.parseColor("#2dffffff"));
		tv_buy.setTextColor(Color.parseColor("#2dffffff"));
	}
	/**
	 * Shows the not-started overlay and counts down to the start. rest_time is the start minus
	 * daka_time, which setMsg set; e.g. daka_time at 10:00:00 and a start of 10:05:00 gives 300000
	 * ms.
	 */
	public void unStart(String start_time){
		state = "unStart";
		rl_state.setVisibility(View.VISIBLE);
		tv_state.setText("未开始");
		tv_add.setClickable(false);
		tv_buy.setClickable(false);
		tv_add.setTextColor(Color.parseColor("#2dffffff"));
		tv_buy.setTextColor(Color.parseColor("#2dffffff"));
		rest_time = DateUtil.strToDate(start_time,"yyyy-MM-dd HH:mm:ss").getTime() - daka_time;
		initTask();
	}
	/**
	 * 初始化
	 */
	private void initTask() {
		// Cancels any earlier timer so only one countdown writes to the display; both start and
		// unStart come through here.
		if (mc != null) {
			mc.cancel();
		}
		// counttime is 10 ms, so onTick fires often enough to update the hundredths field.
		mc = new MyCountDownTimer(rest_time, counttime);
		mc.start();
	}
	/**
	 * Splits milliseconds into days, hours mod 24, minutes, seconds and hundredths. For example,
	 * 90061230 ms gives h=25, then d=1 and h=1, m=1, s=1, ms=23, shown as 剩余1天 with 01 01 01 23.
	 */
	private void showCountTime(long rest_time){
		int h = (int) (rest_time/3600000);
		int d = h/24;
		h = h%24;
		int m = (int) (rest_time%3600000/60000);
		int s = (int) (rest_time%60000/1000);
		int ms = (int) (rest_time%1000/10);
		
		
		tv_day.setText("剩余" + d + "天");
		tv_time1.setText(String.format("%02d", h));
		tv_time2.setText(String.format("%02d", m));
		tv_time3.setText(String.format("%02d", s));
		tv_time4.setText(String.format("%02d", ms));
	}
	
	/**
	 * Hides the state overlay, re-enables both buttons and counts down to end_time measured from
	 * daka_time.
	 */
	public void start(String end_time){
		state = "start";
		rl_state.setVisibility(View.GONE);
		tv_add.setClickable(true);
		tv_buy.setClickable(true);
		tv_add.setTextColor(Color.parseColor("#ffffff"));
		tv_buy.setTextColor(Color.parseColor("#ffffff"));
		rest_time = DateUtil.strToDate(end_time,"yyyy-MM-dd HH:mm:ss").getTime() - daka_time;
		initTask();
	}
	
	/**
	 * @return void
	 * @explain:设置图片数据到界面上
	 * @param model
	 */
	private void setMsg(final MobileProductDetailObj model) {
		// A null reply shows the no-product image and stops before any field is touched.
		if(model == null){
			iv_state.setVisibility(View.VISIBLE);
			ll_detail.setVisibility(View.GONE);
			iv_state.setImageResource(R.drawable.ic_noproduct);
			return;
		}else{
			iv_state.setVisibility(View.GONE);
			ll_detail.setVisibility(View.VISIBLE);
		}

		product_url = model.getProduct_url();// 拿到url
		
		help_url = model.getCustomer_service_url();
		
		vedio_url = model.getVideo_url();
		// The play overlay only appears when there is a video URL.
		if(TextUtils.isEmpty(vedio_url)){
			rl_play.setVisibility(View.GONE);
		}else{
			rl_play.setVisibility(View.VISIBLE);
		}
		
		// Counts arrive as strings, are read with StrParseUtil.parseFloat and truncated by the int
		// cast; a value of 3.7 would show as 3.
		download_num = (int) StrParseUtil.parseFloat(model.getDownload_time());
		share_num = (int) StrParseUtil.parseFloat(model.getShare_time());
		collect_num = (int) StrParseUtil.parseFloat(model.getFav_time());
		answer_num = (int) StrParseUtil.parseFloat(model.getAnswer_times());
		sales_num = (int) StrParseUtil.parseFloat(model.getSales());

		tv_download.setText("下载(" + download_num + ")");
		tv_share.setText("分享(" + share_num + ")");
		tv_collect.setText("收藏(" + collect_num + ")");
		tv_ask.setText("问评(" + answer_num + ")");
		tv_sales.setText("销量" + sales_num + "件");
		// Favourite states come from the reply only for a logged-in user; otherwise both are shown
		// as not favourited.
		if(getUserData() != null){
			if (model.getIs_fav())
				tv_collect.setSelected(true);
			else
				tv_collect.setSelected(false);
			if (model.isShop_is_fav()){
				ll_store_collect.setSelected(true);
				tv_store_collect.setText("已收藏店铺");
			}
			else{
				ll_store_collect.setSelected(false);
				tv_store_collect.setText("收藏店铺");

			}
		}else{
			tv_collect.setSelected(false);
			ll_store_collect.setSelected(false);
			tv_store_collect.setText("收藏店铺");
		}

		// Non-salable products hide both the cart and buy buttons.
		if (model.is_salable()){
			tv_add.setVisibility(View.VISIBLE);
			tv_buy.setVisibility(View.VISIBLE);
		}else{
			tv_add.setVisibility(View.GONE);
			tv_buy.setVisibility(View.GONE);
		}

		shop_id = model.getShop_id();
		product_img = model.getCover_img();

		// The description is HTML loaded with a fixed base URL, against which relative links in it
		// resolve; an empty description hides the WebView.
		String html = model.getDescription();
		if(!TextUtils.isEmpty(html)){
			wv_html.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			sb.append(html);
			wv_html.loadDataWithBaseURL("http://www.baidu.com", sb.toString(), "text/html",  "utf-8", null);
		}else{
			wv_html.setVisibility(View.GONE);
		}
		// Server time is used only when it is exactly 19 characters, the length of yyyy-MM-dd
		// HH:mm:ss. Otherwise the device clock is used, and the model's current time is
		// overwritten with it so the comparisons below always have a value.
		if(model.getDaka_current_time() != null && !TextUtils.isEmpty(model.getDaka_current_time()) && model.getDaka_current_time().length() == 19){
			Log.i("daka_time", "服务器时间" + model.getDaka_current_time());
			daka_time = DateUtil.strToDate(model.getDaka_current_time(),"yyyy-MM-dd HH:mm:ss").getTime();
		}else{
			Log.i("daka_time", "手机时间");
			daka_time = System.currentTimeMillis();
			model.setDaka_current_time(DateUtil.dateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
		}
		ArrayList<String> arr_shop_label = model.getShop_labels();
		// Defaults are reset before the label loop because a reload after login reuses the same
		// views.
		tv_level.setText("金牌认证");
		tv_add.setClickable(true);
		tv_buy.setClickable(true);
		tv_add.setTextColor(Color.parseColor("#ffffff"));
		tv_buy.setTextColor(Color.parseColor("#ffffff"));
		// Each label is parsed as a number. Labels 1 to 3 set the level icon and text, and the
		// last one in the list wins; e.g. ["3","1"] ends with the icon and text for 1. Labels 4
		// and 5 set their own icons.
		for(int i = 0;arr_shop_label != null && i < arr_shop_label.size();i++){
			switch ((int) StrParseUtil.parseFloat(arr_shop_label.get(i))) {
			case 1:
				iv_person.setImageResource(R.drawable.ic_store_know);
				tv_level.setText("实名认证");
				break;
			case 2:
				iv_person.setImageResource(R.drawable.ic_store_silver);
				tv_level.setText("银牌认证");
				break;
			case 3:
				iv_person.setImageResource(R.drawable.ic_store_gold);
				tv_level.setText("金牌认证");
				break;
			case 4:
				iv_money.setImageResource(R.drawable.ic_3);
				break;
			case 5:
				iv_exchange.setImageResource(R.drawable.ic_1);
				break;
			default:
				break;
			}
		}
		// Visibility is decided by a second pass that compares the exact strings "1" to "5", not
		// the parsed numbers used above.
		if(arr_shop_label == null || arr_shop_label.isEmpty()){
			iv_person.setVisibility(View.GONE);
			iv_money.setVisibility(View.GONE);
			iv_exchange.setVisibility(View.GONE);
		}else{
				int a = 0;
				int b = 0;
				int c = 0;
				for (int i = 0; i < arr_shop_label.size(); i++) {
					if ("1".equals(arr_shop_label.get(i)) || "2".equals(arr_shop_label.get(i)) || "3".equals(arr_shop_label.get(i)))
						a++;

					if ("4".equals(arr_shop_label.get(i)))
						b++;

					if ("5".equals(arr_shop_label.get(i)))
						c++;

				}
				if (a > 0) {
					iv_person.setVisibility(View.VISIBLE);
					tv_level.setVisibility(View.VISIBLE);
				} else {
					iv_person.setVisibility(View.GONE);
					tv_level.setVisibility(View.GONE);
				}

				if (b > 0)
					iv_money.setVisibility(View.VISIBLE);
				else
					iv_money.setVisibility(View.GONE);

				if (c > 0)
					iv_exchange.setVisibility(View.VISIBLE);
				else
					iv_exchange.setVisibility(View.GONE);
		}

		// The type selects the layout: 2 is a rush sale, 3 a group buy, 4 a promotion, and
		// anything else a regular product. Types 2 to 4 use ll_group and the state overlay, the
		// rest ll_price.
		switch (StrParseUtil.parseInt(model.getType())) {
		case 2://抢购
			rl_state.setVisibility(View.VISIBLE);
			ll_group.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.GONE);
			// A start or end time that is not 19 characters is replaced by the current time, in
			// both the local field and the model. Example: a missing start becomes now,
			// compareDates(now, now) returns 0, so unStart is skipped; a missing end also gives 0,
			// so end() runs.
			if(model.getInstant_startup_time() != null && !TextUtils.isEmpty(model.getInstant_startup_time()) && model.getInstant_startup_time().length() == 19)
				start_time = model.getInstant_startup_time();
			else{
				start_time = model.getDaka_current_time();
				model.setInstant_startup_time(model.getDaka_current_time());
			}
			if(model.getInstant_remain_time() != null && !TextUtils.isEmpty(model.getInstant_remain_time()) && model.getInstant_remain_time().length() == 19)
				end_time = model.getInstant_remain_time();
			else{
				end_time = model.getDaka_current_time();
				model.setInstant_remain_time(model.getDaka_current_time());
			}
			// Before the start it is not started, before the end it is running, and otherwise it
			// has ended.
			if (-1 == compareDates(model.getDaka_current_time(),model.getInstant_startup_time())){
				unStart(model.getInstant_startup_time());
			}else if (-1 == compareDates(model.getDaka_current_time(), model.getInstant_remain_time())) {
				start(model.getInstant_remain_time());
			} else {
				end();
			}
			// Selling out overrides the time state: end() runs even while the sale is live,
			// cancelling its timer.
			if(model.getInstant_sale_qty() >= model.getInstant_total_qty()){
				end();
			}
			// With an original price, the strike line im_cut is sized to the old-price text.
			// measure(0, 0) passes an UNSPECIFIED spec, giving the text's natural width before
			// layout.
			if(model.getOriginal_price() != 0){
				rl_price.setVisibility(View.VISIBLE);
				// The price range is shown without the currency sign, which the layout is expected
				// to supply.
				tv_group_price.setText(model.getPrice_range().replace("￥", ""));
				tv_group_old_price.setText("￥" + model.getOriginal_price() + "元");
				im_cut.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams linearParams =   im_cut.getLayoutParams();
				tv_group_old_price.measure(0, 0);
				linearParams.width = tv_group_old_price.getMeasuredWidth();
				im_cut.setLayoutParams(linearParams);
			}else{
				rl_price.setVisibility(View.GONE);
			}
			tv_create_group_num.setVisibility(View.GONE);
			ll_promotion.setVisibility(View.GONE);
			tv_group_num.setVisibility(View.GONE);
			// buy_title is written to tv_buy after the switch and passed to buy when tapped.
			buy_title = "马上抢";
			break;
		// The group buy has no sold-out check. Instead it shows the minimum group size and the
		// number already joined.
		case 3://团购
			rl_state.setVisibility(View.VISIBLE);
			ll_group.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.GONE);
			if(model.getGroup_startup_time() != null && !TextUtils.isEmpty(model.getGroup_startup_time()) && model.getGroup_startup_time().length() == 19)
				start_time = model.getGroup_startup_time();
			else{
				start_time = model.getDaka_current_time();
				model.setGroup_startup_time(model.getDaka_current_time());
			}
			if(model.getGroup_remain_time() != null && !TextUtils.isEmpty(model.getGroup_remain_time()) && model.getGroup_remain_time().length() == 19)
				end_time = model.getGroup_remain_time();
			else{
				end_time = model.getDaka_current_time();
				model.setGroup_remain_time(model.getDaka_current_time());
			}
			if (-1 == compareDates(model.getDaka_current_time(),model.getGroup_startup_time())){
				unStart(model.getGroup_startup_time());
			}else if (-1 == compareDates(model.getDaka_current_time(), model.getGroup_remain_time())) {
				start(model.getGroup_remain_time());
			} else {
				end();
			}
			if(model.getOriginal_price() != 0){
				rl_price.setVisibility(View.VISIBLE);
				tv_group_price.setText(model.getPrice_range().replace("￥", ""));
				tv_group_old_price.setText("￥" + model.getOriginal_price() + "元");
				im_cut.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams linearParams =   im_cut.getLayoutParams();
				tv_group_old_price.measure(0, 0);
				linearParams.width = tv_group_old_price.getMeasuredWidth();
				im_cut.setLayoutParams(linearParams);
			}else{
				rl_price.setVisibility(View.GONE);
			}
			tv_create_group_num.setVisibility(View.VISIBLE);
			tv_group_num.setVisibility(View.VISIBLE);
			ll_promotion.setVisibility(View.GONE);
			tv_create_group_num.setText(model.getGroup_mini_qty() + "人成团");
			tv_group_num.setText("已有" + model.getGroup_join_qty() + "人参团");
			buy_title = "参团";
			break;
		// Unlike types 2 and 3, the promotion sets the price even when there is no original price,
		// and it shows sold/total counts.
		case 4://促销
			rl_state.setVisibility(View.VISIBLE);
			ll_group.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.GONE);
			if(model.getPromotion_startup_time() != null && !TextUtils.isEmpty(model.getPromotion_startup_time()) && model.getPromotion_startup_time().length() == 19)
				start_time = model.getPromotion_startup_time();
			else{
				start_time = model.getDaka_current_time();
				model.setPromotion_startup_time(model.getDaka_current_time());
			}
			if(model.getPromotion_remain_time() != null && !TextUtils.isEmpty(model.getPromotion_remain_time()) && model.getPromotion_remain_time().length() == 19)
				end_time = model.getPromotion_remain_time();
			else{
				end_time = model.getDaka_current_time();
				model.setPromotion_remain_time(model.getDaka_current_time());
			}
			if (-1 == compareDates(model.getDaka_current_time(),model.getPromotion_startup_time())){
				unStart(model.getPromotion_startup_time());
			}else if (-1 == compareDates(model.getDaka_current_time(), model.getPromotion_remain_time())) {
				start(model.getPromotion_remain_time());
			} else {
				end();
			}
			if(model.getPromotion_sale_qty() >= model.getPromotion_total_qty()){
				end();
			}
			// Set outside the original-price check, so the promotion price is shown even when
			// rl_price is hidden.
			tv_group_price.setText(model.getPrice_range().replace("￥", ""));
			if(model.getOriginal_price() != 0){
				rl_price.setVisibility(View.VISIBLE);
				tv_group_old_price.setText("￥" + model.getOriginal_price() + "元");
				im_cut.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams linearParams =   im_cut.getLayoutParams();
				tv_group_old_price.measure(0, 0);
				linearParams.width = tv_group_old_price.getMeasuredWidth();
				im_cut.setLayoutParams(linearParams);
			}else{
				rl_price.setVisibility(View.GONE);
			}
			tv_create_group_num.setVisibility(View.GONE);
			tv_group_num.setVisibility(View.GONE);
			ll_promotion.setVisibility(View.VISIBLE);
			tv_promotion_num.setText("已售" + model.getPromotion_sale_qty());
			tv_promotion_total_num.setText("/共" + model.getPromotion_total_qty() + "件");
			buy_title = "立即购买";
			break;
		// The regular layout uses ll_price with its own strike line im_cut_2, measured the same
		// way as im_cut.
		default://普通
			rl_state.setVisibility(View.GONE);
			ll_group.setVisibility(View.GONE);
			ll_price.setVisibility(View.VISIBLE);
			tv_product_price.setText(model.getPrice_range().replace("￥", ""));
			if(model.getOriginal_price() == 0){
				ll_old_price.setVisibility(View.GONE);
			}else{
				tv_old_price.setText("￥" + model.getOriginal_price() + "元");
				ll_old_price.setVisibility(View.VISIBLE);
				im_cut_2.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams linearParams =   im_cut_2.getLayoutParams();
				tv_old_price.measure(0, 0);
				linearParams.width = tv_old_price.getMeasuredWidth();
				im_cut_2.setLayoutParams(linearParams);
			}
			buy_title = "立即购买";
			break;
		}
		
		// detail only points at the model after the type handling has written back any substituted
		// times.
		detail = model;
		Log.i("dakatime", "开始时间" + start_time);
		Log.i("dakatime", "结束时间" + end_time);
		
		if(model.getFree_shipping())
			tv_baoyou.setVisibility(View.VISIBLE);
		else
			tv_baoyou.setVisibility(View.GONE);
		if(model.getPresell())
			tv_yushou.setVisibility(View.VISIBLE);
		else
			tv_yushou.setVisibility(View.GONE);
		tv_buy.setText(buy_title);
		// A minimum order of 0 or less hides the label.
		if(model.getOrder_qty_mini() > 0){
			tv_limit_num.setText(model.getOrder_qty_mini() + "件起订");
		}else{
			tv_limit_num.setVisibility(View.GONE);
		}
		// ImageLoader loads asynchronously and shows the placeholder from options until the image
		// arrives.
		ImageLoader.getInstance().displayImage(product_img,
				iv_pic, options);
		ImageLoader.getInstance().displayImage(model.getVideo_img(),
				iv_vedio, options);
		// product_content is kept in a field as well as shown.
		product_content = model.getContent();
		tv_content.setText("商品描述：" + product_content);
		tv_name.setText(model.getProduct_name());

		ImageLoader.getInstance().displayImage(model.getShop_logo(),
				iv_store_pic, options_store);
		tv_store.setText(model.getShop_name());
		tv_address.setText(model.getShop_province() + " " + model.getShop_city());

		// Variants are listed as two columns of distinct colour and size values. Each child's
		// buy_num is reset to 0 here, and that model is the one buy later passes on.
		if (model.getChildProducts() != null
				&& !model.getChildProducts().isEmpty()) {
			ll_type.setVisibility(View.VISIBLE);
			tv_type_name1.setText(model.getColor_exp());
			tv_type_name2.setText(model.getSize_exp());
			ArrayList<ChildProductsObj> list = model.getChildProducts();
			ArrayList<String> list_0 = new ArrayList<>();
			ArrayList<String> list_1 = new ArrayList<>();
			ArrayList<String> color = new ArrayList<>();
			ArrayList<String> size = new ArrayList<>();
			for(int i = 0;i < list.size();i++){
				list.get(i).setBuy_num(0);
				list_0.add(list.get(i).getColor_val());
				list_1.add(list.get(i).getSize_val());
			}
			// 去重，保留首次出现的顺序
			for(int i = 0;i < list_0.size();i++){
				if(i > 0){
					int a = 0;
					for(int j = 0;j < i;j++){
						if(list_0.get(i).equals(list_0.get(j)))
							a++;
					}
					if(a == 0){
						color.add(list_0.get(i));
					}
				}else{
					color.add(list_0.get(i));
				}
			}

			// Same first-occurrence deduplication for sizes.
			for(int i = 0;i < list_1.size();i++){
				if(i > 0){
					int b = 0;
					for(int j = 0;j < i;j++){
						if(list_1.get(i).equals(list_1.get(j)))
							b++;
					}
					if(b == 0){
						size.add(list_1.get(i));
					}
				}else{
					size.add(list_1.get(i));
				}
			}
			// Joins values with newlines and no trailing newline, e.g. "red\nblue".
			String color1 = "";
			for(int i = 0;i < color.size();i++){
				color1 += color.get(i);
				if(i != color.size() - 1){
					color1 += "\n";
				}
			}
			tv_type1.setText(color1);
			String size1 = "";
			for(int i = 0;i < size.size();i++){
				size1 += size.get(i);
				if(i != size.size() - 1){
					size1 += "\n";
				}
			}
			tv_type2.setText(size1);
		}else{
			ll_type.setVisibility(View.GONE);
		}

		//图片列表
		mList.clear();
		for(int i = 0;i < model.getWechat_images().size();i ++){
			String url = model.getWechat_images().get(i);
			if(url.indexOf("!p") != -1){
				mList.add(url.substring(0, url.indexOf("!p")));
			}else{
				mList.add(url);
			}
		}
		//刷新
		adapter.notifyDataSetChanged();
		// The grid is hidden when there are no pictures.
		if(mList.isEmpty()){
			gv_pic.setVisibility(View.GONE);
		}else{
			gv_pic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * mc is the running countdown, or null before the first sale window is set.
	 */
	private MyCountDownTimer mc;
	/**
	 * rest_time is the remaining milliseconds, counttime the tick interval in ms, and daka_time
	 * the reference "now" in epoch ms used for every countdown.
	 */
	private long rest_time = 0,counttime = 10,daka_time = 0;
	/**
	 * All three are written by setMsg. start_time and end_time are also read by the timer when a
	 * not-started window opens.
	 */
	private String buy_title = "",start_time = "",end_time = "";
	@Override
	protected void onResume() {
		// The title colour is reapplied on every resume, so a preference changed on another screen
		// takes effect on return.
		String title_color = PrefUtil.getStringPreferences(this, "title_color");
		rl_title.setBackgroundColor(Color.parseColor(title_color));

		super.onResume();

	}
	/**
	 * An inner class, so its callbacks read and write this activity's state and countdown fields.
	 */
	class MyCountDownTimer extends CountDownTimer{
		
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/**
		 * When a not-started window opens, daka_time is moved to the start so start() counts down
		 * the full window; e.g. a start of 10:00:00 and an end of 12:00:00 give 7200000 ms. A
		 * running window ends here.
		 */
		public void onFinish() {// 计时完毕时触发
			if("unStart".equals(state)){
				daka_time = DateUtil.strToDate(start_time,"yyyy-MM-dd HH:mm:ss").getTime();
				ProductDetailActivity.this.start(end_time);
			}else if("start".equals(state)){
				end();
			}
		}

		/**
		 * rest_time follows the live timer so the field always holds the current remainder.
		 */
		public void onTick(long millisUntilFinished) {
			rest_time = millisUntilFinished;
			showCountTime(millisUntilFinished);
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			showWarning();
			break;
		
		case R.id.ll_store:
		case R.id.ll_store_info:
			// Both store views open the shop page in WebActivity. This reads detail, which only
			// setMsg assigns.
			startActivity(WebActivity.class, detail.getShop_url());
			break;
		case R.id.ll_store_collect:
			// Logged-out users go to login with request code 1; an OK result reloads the detail so
			// favourite states refresh.
			if(getUserData() == null){
				startActivityForResult(LoginActivity.class, null, 1);
				return;
			}
			// target_type is set before the request because onSuccess reads it to pick the view to
			// update. The current selection decides between removing and adding.
			target_type = "1";
			if(ll_store_collect.isSelected()){
				FavOff(shop_id);
			}else{
				FavOn(shop_id);
			}
			break;
		case R.id.rl_play:
			Intent intent = new Intent(this,VideoPreviewActivity.class);
			intent.putExtra("data", vedio_url);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_in, 0);
			break;
		case R.id.tv_add:
			buy("加入购物车");
			break;
		case R.id.tv_ask:
			// Request code 2: returning with RESULT_OK reports stat "3" and raises the question
			// count locally.
			startActivityForResult(WebActivity.class, help_url,2);
			break;
		case R.id.tv_buy:
			buy(buy_title);
			break;
		case R.id.tv_collect:
			if(getUserData() == null){
				startActivityForResult(LoginActivity.class, null, 1);
				return;
			}
			target_type = "2";
			if(tv_collect.isSelected()){
				FavOff(product_id);
			}else{
				FavOn(product_id);
			}
			break;
		case R.id.tv_download:
			// The first tap reports stat "2", raises the count, shows the dialog and starts the
			// worker. Later taps re-show the dialog while fewer files have been saved than there
			// are pictures, and otherwise say they are already downloaded.
			if (mList == null || mList.isEmpty()){
				showToast("无可下载图片");
				return;
			}
			if (!startDown) {
				productState("2");
				download_num++;
				tv_download.setText("下载(" + download_num + ")");
				showDialog(); //显示正在下载的框
				startDown(); //开始下载
				startDown = true;
			} else {
				if (files.size() < mList.size())
					showDialog();
				else
					showToast("已下载");
			}
			break;
		case R.id.tv_share:
			// Sharing requires login; beyond that this screen only logs the tap.
			if(getUserData() == null){
				startActivity(LoginActivity.class);
				return;
			}
			Log.d("ProductDetial","to share");
			break;
		}
	}
	/**
	 * Requires login, then stamps the button's title on detail (e.g. 加入购物车 for the cart) and opens
	 * ProductBuyActivity with it.
	 */
	private void buy(String title){
		if(getUserData() == null){
			startActivityForResult(LoginActivity.class, null, 1);
			return;
		}
		detail.setTitle(title);
		startActivity(ProductBuyActivity.class, detail);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so a backed-out login does not reload.
		if (resultCode!= RESULT_OK)
			return;

		if(1 == requestCode){
			getProductDetail();
		}else if(2 == requestCode){
			productState("3");
			answer_num ++;
			tv_ask.setText("问评(" + answer_num + ")");
		}
	}

	/**
	 * 加载下载图片进度条
	 */
	private void showDialog() {
		// Inflates a fresh layout on each call and repoints tv_msg at it, so handler updates the
		// most recently shown text.
		View view = getLayoutInflater().inflate(R.layout.view_download_img,
				null);
		LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		// num is how many images the worker has started; 0 before the first.
		tv_msg.setText("正在下载第" + num + "张图片...");
		ViewGroup.LayoutParams p = ll_view.getLayoutParams();
		p.width = (int) getResources().getDimension(R.dimen.dim300);
		p.height = (int) getResources().getDimension(R.dimen.dim300);
		ll_view.setLayoutParams(p);

		pDialog.show();
		// Set after show(), because the dialog installs its own layout when first shown and would
		// replace a view set earlier.
		pDialog.setContentView(view);

	}

	/**
	 * 开始下载图片
	 */
	private void startDown() {
		// The worker gets a copy, so a reload that refills mList does not change what it is
		// saving.
		final ArrayList<String> list = new ArrayList<>(mList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop body runs at most once: stopThread is checked before the pass and set
				// right after it, and onDestroy can set it first.
				while (true) {
					if (stopThread)
						break;
					for (int i = 0; i < list.size(); i++) {
						// num is raised before each image, so the dialog reads 1 while the first
						// image is in progress.
						num++;
						handler.sendEmptyMessage(DOING);
						String url = list.get(i);
						if(url.lastIndexOf("!p") != -1){
							url = url.substring(0, url.lastIndexOf("!p"));
						}
						// loadImageSync blocks, which is why this runs off the main thread.
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
						// Random names mean a repeated download adds new files instead of
						// overwriting.
						String name = UuidName();
						BitmapUtil.saveBitmap2file(bitmap, OtherFinals.DIR_IMG + name);
						// files grows on this thread; onClick compares its size with mList on the
						// main thread.
						files.add(name);
						// 通知相册更新
						File ff = new File(OtherFinals.DIR_IMG + name);
		                // The media-scanner broadcast lets the gallery pick up each saved file.
		                Intent backIntent = new Intent(
		                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		                backIntent.setData(Uri.fromFile(ff));
		                sendBroadcast(backIntent);
					}
					stopThread = true;
				}
				// Posted once after the pass; if the screen was destroyed, handler drops it.
				handler.sendEmptyMessage(GETPIC_OK);
			}
		}).start();

	}

	/**
	 * 生成名称
	 *
	 * @return String
	 * @Title: UuidName
	 * @Description: 生成名称
	 */
	protected String UuidName() {
		// A random UUID plus ".jpg", used as the file name under OtherFinals.DIR_IMG.
		return UUID.randomUUID().toString() + ".jpg";
	}

	/***
	 *
	 * 保存图片到本地
	 *
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 * @return void
	 */
	private void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the last directory level, so the parent path must already exist.
		File dirFile = new File(OtherFinals.DIR_IMG);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(OtherFinals.DIR_IMG + fileName);

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Writes the bitmap as JPEG at quality 80, then flushes and closes the stream before
		// asking the media scanner to index the file.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		// 通知相册更新
        Intent backIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        backIntent.setData(Uri.fromFile(myCaptureFile));
        sendBroadcast(backIntent);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages run on
	 * the UI thread, where touching views is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			if (msg.what == GETPIC_OK) {
				// builder is reused, so each completion shows a new dialog. The empty listener
				// still lets the button close it.
				builder.setMessage("下载完成");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
							}
						});
				builder.show();
				pDialog.dismiss();
				isFinish = true;
			} else if (msg.what == DOING) {
				// Shows the current num, the index of the image now being saved.
				tv_msg.setText("正在下载第" + num + "张图片...");
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back goes through showWarning, which just finishes the activity.
		showWarning();

	}

	private void showWarning() {
		finish();
	}

	@Override
	protected void onDestroy() {

		// 停止下载任务
		stopThread = true;
		destroyed = true;
		if(mc != null){
			mc.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void ReturnShare(View view) {

	}
}
