/*
 * Runs the app's main screen: a bottom tab bar whose tabs swap fragments in one content container,
 * with a start-up ad overlay on top that counts down and then fades out. getData loads the ad
 * record, registers a receiver for login and feed broadcasts, and fires the version and home-data
 * requests. onSuccess handles those replies and login replies: it refreshes the stored user,
 * caches home data and may offer an update dialog. refreshView, which relies on the fields that
 * getData and findView set, logs a stored user in again, opens the group tab and starts the ad.
 * Tab fragments are created on first use and kept in fields; each switch hides them all and shows
 * one in a single transaction, except the cart, which is rebuilt every time.
 */
package com.yk.banma.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.HomeDataObj;
import com.yk.banma.obj.StartAdObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.obj.VersionMsgObj;
import com.yk.banma.ui.forward.ForwardActivity;
import com.yk.banma.ui.fragment.CollectFragment;
import com.yk.banma.ui.fragment.ConnectCenterFragment;
import com.yk.banma.ui.fragment.HomeFragment;
import com.yk.banma.ui.fragment.NewMineFragment;
import com.yk.banma.ui.fragment.ProductShowFragment;
import com.yk.banma.ui.fragment.ShareFragment;
import com.yk.banma.ui.fragment.ShoppingFragment;
import com.yk.banma.ui.fragment.TypeActivity;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.StrParseUtil;

import java.util.HashMap;
import java.util.List;

public class HomeActivity extends BaseInteractActivity implements View.OnClickListener, ShareFragment.ShareListener {

	private static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * Time of the back press that last showed the "press again" toast; starting at 0 makes the
	 * first press always show the toast.
	 */
	private long exitTime = 0;
	private HomeFragment homeFra;
	private TextView tv_home, tv_mine, tv_connect, tv_zhuanfa, tv_type, tv_pass, tv_group, tv_shopping, tv_collect_shop;
	/**
	 * True until the first fragment switch, which also adds a ShoppingFragment with empty title
	 * and address before the chosen tab.
	 */
	private boolean isFirst = true;
	private TextView tv_num;
	private ImageView iv_num;
	private RelativeLayout rl_tip;
	private CollectFragment collectFragment;
	private ImageView iv_ad;
	private RelativeLayout rl_ad;
	/**
	 * Page opened when the ad image is tapped; setAd fills it from the ad record, and empty means
	 * no ad is shown.
	 */
	private String ad_url = "";
	private StartAdObj data;
	private DisplayImageOptions options;
	/**
	 * Countdown length in seconds: the record's ad time plus 2.
	 */
	private long ad_times;
	private Timer time;
	private ShoppingFragment shoppingFra;
	private ProductShowFragment groupFra;
	private ConnectCenterFragment connectFra;
	private NewMineFragment mineFra;

	public HomeActivity() {
		super(R.layout.act_home);

	}

	/**
	 * Badge for a count: 0 or less hides it, 1 to 99 shows the number, and anything larger shows
	 * "99" plus the extra iv_num image. For example, 150 gives "99" with iv_num visible.
	 */
	public void setTipNum(int num) {
		if (num <= 0) {
			rl_tip.setVisibility(View.GONE);
		} else {
			rl_tip.setVisibility(View.VISIBLE);
			if (num <= 99) {
				tv_num.setText(num + "");
				iv_num.setVisibility(View.GONE);
			} else {
				tv_num.setText("99");
				iv_num.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getData() {

		// An ad record passed by the launching activity wins; the copy stored under key_start_data
		// is the fallback. Both can be null, and refreshView then hides the overlay.
		data = (StartAdObj) getIntent().getSerializableExtra("data");

		if (data == null) {
			data = (StartAdObj) PrefUtil.getPreferences(this, "key_start_data");
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("auto_login");
		filter.addAction("user_state");
		filter.addAction("delete_feed");
		filter.addAction("refresh_feed");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mBroadcast, filter);

		versionMsg();
		// Home-data request with no parameters; onSuccess stores its reply under "homedata".
		new BaseAsyncTask<HomeDataObj>(this, HomeDataObj.class, InterfaceFinals.HOMEDATA, false).execute(new HashMap<String, String>());
	}

	private void versionMsg() {
		BaseAsyncTask<VersionMsgObj> task = new BaseAsyncTask<VersionMsgObj>(
				this, VersionMsgObj.class, InterfaceFinals.VERSION, false);
		HashMap<String, String> map = new HashMap<String, String>();
		// App type and current version let the server decide has_update, which onSuccess reads to
		// show the update dialog.
		map.put("app_type", "1");
		map.put("version_no", DeviceUtil.getVersion(this));
		task.execute(map, map);
	}

	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// auto_login repeats the login by the stored login type: "mobile" uses username and
			// password, and any other type uses open_id and union_id. Nothing happens when no user
			// is stored.
			if ("auto_login".equals(intent.getAction())) {
				if (getUserData() != null) {
					if ("mobile".equals(getUserData().getLogin_type())) {
						Login();
					} else {
						WxLogin();
					}
				}
			} else if ("user_state".equals(intent.getAction())) {
				// nothing to update for this action
			} else if ("delete_feed".equals(intent.getAction())) {
				// Feed broadcasts are dropped if the group tab has never been opened, since
				// groupFra is then null.
				if (groupFra != null) {
					String feed_id = intent.getStringExtra("feed_id");
					groupFra.removeWitchFeed(feed_id);
				}
			} else if ("refresh_feed".equals(intent.getAction())) {
				if (groupFra != null) {
					groupFra.refreshWitchView();
				}
			}

		}
	};

	/**
	 * Reads getUserData() without a null check, so callers must first make sure a user is stored,
	 * as both callers do.
	 */
	private void WxLogin() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
				UserObj.class, InterfaceFinals.WX_LOGIN, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("open_id", getUserData().getOpen_id());
		map.put("union_id", getUserData().getUnion_id());
		task.execute(map);
	}

	private void Login() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
				UserObj.class, InterfaceFinals.LOGIN, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", getUserData().getMobile());
		map.put("password", getUserData().getPswd());
		task.execute(map);
	}

	@Override
	protected void findView() {
		// Storage permission is asked only if missing; a refusal finishes the activity, and a
		// grant needs no extra step.
		if (!AndPermission.hasPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE)) {
			AndPermission
					.with(HomeActivity.this)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE)
					.callback(new PermissionListener() {

						@Override
						public void onSucceed(int requestCode,
								@NonNull List<String> grantPermissions) {

						}

						@Override
						public void onFailed(int requestCode,
								@NonNull List<String> grantPermissions) {
							finish();
						}

					}).start();
		}

		rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_num = (ImageView) findViewById(R.id.iv_num);

		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_home.setOnClickListener(this);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		tv_mine.setOnClickListener(this);
		tv_connect = (TextView) findViewById(R.id.tv_connect);
		tv_connect.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_group.setOnClickListener(this);
		tv_shopping = (TextView) findViewById(R.id.tv_shopping);
		tv_shopping.setOnClickListener(this);
		tv_collect_shop = (TextView) findViewById(R.id.tv_collect_shop);
		tv_collect_shop.setOnClickListener(this);

		tv_pass = (TextView) findViewById(R.id.tv_pass);
		tv_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adDismiss();
			}
		});
		tv_zhuanfa = (TextView) findViewById(R.id.tv_zhuanfa);
		tv_zhuanfa.setOnClickListener(this);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		iv_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(WebActivity.class, ad_url);
				// Clearing isAnim stops a later skip or timer finish from running the fade
				// animation; the overlay is hidden 500 ms after the web page starts instead.
				isAnim = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rl_ad.setVisibility(View.GONE);
					}
				}, 500);
			}
		});
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		// Ad image load settings: memory and disk caching, RGB_565 to use less memory, and the
		// same placeholder for loading, failure and an empty address.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.loading_1)
				.showImageOnFail(R.drawable.loading_1)
				.showImageOnLoading(R.drawable.loading_1).build();

	}

	@Override
	public void refreshView() {

		// Logs in again with the stored credentials at every refresh, so onSuccess can replace the
		// stored user with the server's copy.
		if (getUserData() != null) {
			if ("mobile".equals(getUserData().getLogin_type())) {
				Login();
			} else {
				WxLogin();
			}
		}

		// Routes through onClick so the group tab is selected and its fragment shown as on a tap.
		onClick(tv_group);
		if (data != null) {
			setAd();
		} else {
			rl_ad.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves the group tab showing behind the login screen.
	 */
	public void toLogin() {
		onClick(tv_group);
		startActivity(LoginActivity.class);
	}

	private void setAd() {
		ad_url = data.getStart_ad_url();
		if (TextUtils.isEmpty(ad_url)) {
			rl_ad.setVisibility(View.GONE);
		} else {
			tv_pass.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(data.getStart_ad_img(), iv_ad, options);
			// A start_ad_time of "3" gives ad_times 5, so the timer runs 5000 ms and ticks every
			// second.
			ad_times = StrParseUtil.parseLong(data.getStart_ad_time()) + 2;
			time = new Timer(ad_times * 1000, 1000);
			time.start();
		}
	}

	/**
	 * Drives the skip button's countdown text and hides the ad when the time runs out.
	 */
	class Timer extends CountDownTimer {
		public Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			adDismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The shown seconds are one less than the whole seconds left; 4998 ms left gives 4 - 1
			// = 3, so the text reads "3s 跳过".
			tv_pass.setText(((millisUntilFinished / 1000) - 1) + "s 跳过");//设置倒计时时间
		}
	}

	@Override
	public void onClick(View v) {
		// these tabs need a logged-in user
		if ((R.id.tv_shopping == v.getId() || R.id.tv_type == v.getId() || R.id.tv_collect_shop == v.getId()) && getUserData() == null) {
			startActivity(LoginActivity.class);
			return;
		}

		// Deselects every tab before selecting one; forward and type open their own activities and
		// skip the fragment transaction.
		setAllSelected();
		if (v.getId() == R.id.tv_zhuanfa) {
			tv_zhuanfa.setSelected(true);
			startActivity(ForwardActivity.class);
			return;
		}
		if (v.getId() == R.id.tv_type) {
			tv_type.setSelected(true);
			startActivity(TypeActivity.class);
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// 隐藏全部的Fragment
		HideAllFragmen(transaction);

		// On the first switch a ShoppingFragment is added with empty title and address, so
		// shoppingFra is already set before any tab is chosen.
		if (isFirst) {
			shoppingFra = new ShoppingFragment();
			shoppingFra = ShoppingFragment.newInstance("", "");
			transaction.add(R.id.fl_content, shoppingFra);
			isFirst = false;
		}
		switch (v.getId()) {
			case R.id.tv_home: {
				tv_home.setSelected(true);
				if (homeFra == null) {
					homeFra = new HomeFragment();
					transaction.add(R.id.fl_content, homeFra);
				} else {
					transaction.show(homeFra);
				}
			}
			break;
			case R.id.tv_mine: {
				tv_mine.setSelected(true);
				if (mineFra == null) {
					mineFra = new NewMineFragment();
					transaction.add(R.id.fl_content, mineFra);
				} else {
					transaction.show(mineFra);
				}
			}
			break;
			case R.id.tv_connect: {
				tv_connect.setSelected(true);

				if (connectFra == null) {
					connectFra = new ConnectCenterFragment();
					transaction.add(R.id.fl_content, connectFra);
				} else {
					transaction.show(connectFra);
				}
			}
			break;
			case R.id.tv_group: {
				HideAllFragmen(transaction);
				tv_group.setSelected(true);

				if (groupFra == null) {
					groupFra = new ProductShowFragment();
					transaction.add(R.id.fl_content, groupFra);
				} else {
					transaction.show(groupFra);
				}
			}
			break;
			case R.id.tv_shopping: {
				tv_shopping.setSelected(true);

				// The cart address is a fixed base plus the shop_cart_url from home data; with no
				// home data or an empty value, only the base is used.
				HomeDataObj obj = getHomeData();
				String cart_url = "";
				if (obj != null && !TextUtils.isEmpty(obj.getshop_cart_url())) {
					cart_url = obj.getshop_cart_url();
				}
				// the cart page is rebuilt on every visit
				if (shoppingFra != null) {
					shoppingFra.Hide();
					transaction.remove(shoppingFra);
					shoppingFra = null;
				}
				shoppingFra = new ShoppingFragment();
				shoppingFra = ShoppingFragment.newInstance("购物车", "https://shop.example" + cart_url);
				transaction.add(R.id.fl_content, shoppingFra);
			}
			break;

			case R.id.tv_collect_shop: {
				tv_collect_shop.setSelected(true);

				if (collectFragment == null) {
					collectFragment = new CollectFragment();
					transaction.add(R.id.fl_content, collectFragment);
				} else {
					// An existing favourites fragment reloads its shop list each time it is shown
					// again.
					collectFragment.getUserFavoriteShop();
					transaction.show(collectFragment);
				}
			}
			break;
		}
		// commitAllowingStateLoss lets the switch happen even after the activity state has been
		// saved, at the cost of the change being lost on restore.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Queues a hide for every fragment created so far; null fields are skipped, so it works before
	 * any tab has been opened.
	 */
	private void HideAllFragmen(FragmentTransaction transaction) {

		if (null != homeFra) {
			System.out.println("hideHome");
			transaction.hide(homeFra);
		}
		if (null != mineFra) {
			System.out.println("hideMine");
			transaction.hide(mineFra);
		}
		if (null != connectFra) {
			System.out.println("hideConnect");
			transaction.hide(connectFra);
		}
		if (null != shoppingFra) {
			System.out.println("hideShop");
			transaction.hide(shoppingFra);
		}
		if (null != groupFra) {
			System.out.println("hideGroup");
			transaction.hide(groupFra);
		}
		if (null != collectFragment) {
			System.out.println("hideCollect");
			transaction.hide(collectFragment);
		}

	}

	/**
	 * Clears the selected state of all eight tab views.
	 */
	private void setAllSelected() {
		tv_home.setSelected(false);
		tv_mine.setSelected(false);
		tv_connect.setSelected(false);
		tv_type.setSelected(false);
		tv_group.setSelected(false);
		tv_shopping.setSelected(false);
		tv_collect_shop.setSelected(false);
		tv_zhuanfa.setSelected(false);
	}

	@Override
	public void onSuccess(BaseModel model) {
		switch (model.getInfCode()) {
			case LOGIN:
			case WX_LOGIN:
				// The reply's user gets the stored password and login type copied onto it before
				// being stored, because Login and the auto_login branch read those fields.
				UserObj new_data = (UserObj) model.getDatas();
				new_data.setPswd(getUserData().getPswd());
				new_data.setLogin_type(getUserData().getLogin_type());
				setUserData(new_data);
				if (mineFra != null) {
					// Calls mineFra.isVisible() and discards the result.
					mineFra.isVisible();
				}
				break;
			case HOMEDATA:
				// Stores the home data in preferences for later reads.
				PrefUtil.setPreferences(this, "homedata", model.getDatas());
				break;
			case VERSION:
				Log.e("test", "VERSION");
				final VersionMsgObj obj = (VersionMsgObj) model.getDatas();
				if (obj.isHas_update()) {
					Log.e("test", "update");
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setMessage("检查到新版本,是否确认更新?")
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									String download_url = obj.getDownload_url();
									if ("http".equals(download_url.substring(0, 4))) {
										intent.setData(Uri.parse(download_url));
									} else {
										intent.setData(Uri.parse("http://" + download_url));
									}
									startActivity(intent);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					dialog.show();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; others return at once without reaching super.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1:
				if (mineFra != null) {
					// For request 1, a "home" extra of "1" switches to the group tab; any other
					// result goes to the mine fragment, if it exists.
					if (data != null && data.getStringExtra("home") != null && "1".equals(data.getStringExtra("home"))) {
						onClick(tv_group);
					} else {

						mineFra.onActivityResult(requestCode, resultCode, data);
					}
				}
				break;
			case 2:
				// Request 2 results go to the current cart fragment.
				if (shoppingFra != null)
					shoppingFra.onActivityResult(requestCode, resultCode, data);
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On every resume the home fragment runs onRandom, and favourites reload only while that
		// fragment is visible.
		if (homeFra != null) {
			homeFra.onRandom();
		}
		if (collectFragment != null && !collectFragment.isHidden()) {
			collectFragment.getUserFavoriteShop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		if (time != null) {
			time.cancel();
		}
		unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back must be pressed twice within 2000 ms to exit: a press at 1000 ms after the
			// toast exits, while one at 2500 ms shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(getResources().getString(R.string.pressAgain));
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent();
				// Broadcasts an action telling other activities to finish, then ends the whole
				// process with System.exit.
				intent.setAction("com.yk.dkws.finshAllActivity");
				sendBroadcast(intent);
				System.exit(0);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True until the ad overlay has been dismissed once; adDismiss checks it so the fade runs at
	 * most once.
	 */
	private boolean isAnim = true;

	/**
	 * Fades out and hides the ad overlay; called by the skip button and by the timer's onFinish.
	 */
	private void adDismiss() {
		if (isAnim) {
			Animation ad_dismiss_amin = AnimationUtils.loadAnimation(this, R.anim.ad_dismiss);
			rl_ad.startAnimation(ad_dismiss_amin);
			rl_ad.setVisibility(View.GONE);
			isAnim = false;
		}
	}

	@Override
	public void ReturnShare(View v) {
		if (groupFra != null) {
			groupFra.returnWitchShare(v);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Each ACTION_DOWN is first offered to the favourites fragment; if it returns true, the
		// touch is consumed and no view gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (collectFragment != null && collectFragment.dispatchTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Opens the cart the same way as the cart tab branch of onClick, but without the login check
	 * or the first-switch placeholder.
	 */
	public void toCart() {
		setAllSelected();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// 隐藏全部的Fragment
		HideAllFragmen(transaction);
		tv_shopping.setSelected(true);

		HomeDataObj obj = getHomeData();
		String cart_url = "";
		if (obj != null && !TextUtils.isEmpty(obj.getshop_cart_url())) {
			cart_url = obj.getshop_cart_url();
		}

		if (shoppingFra != null) {
			shoppingFra.Hide();
			transaction.remove(shoppingFra);
			shoppingFra = null;
		}
		shoppingFra = new ShoppingFragment();
		shoppingFra = ShoppingFragment.newInstance("购物车", "https://shop.example" + cart_url);
		transaction.add(R.id.fl_content, shoppingFra);
		transaction.commitAllowingStateLoss();
	}


}
