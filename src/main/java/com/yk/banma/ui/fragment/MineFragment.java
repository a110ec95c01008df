/*
 * Drives the user-centre page: a header with avatar, name, membership days and order counters,
 * plus a server-supplied list of menu entries. When a user is present, getData starts two
 * BaseAsyncTask requests (USER_INFO and MINE_LIST_MEMBER) that report back through onSuccess,
 * keyed by interface code. The USER_INFO result is kept in info, and most click handlers read the
 * web addresses they open from it. refreshView fills the header from the stored user or resets it
 * to the logged-out look. Returning from any page opened for result fetches user info again, so
 * the counters refresh.
 */
package com.yk.banma.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ListItemObj;
import com.yk.banma.obj.UserCenterInfoObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.QRCodeShareActivity;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.mine.GiftActivity;
import com.yk.banma.ui.mine.MyInviteActivity;
import com.yk.banma.ui.person.EditUserActivity;
import com.yk.banma.ui.person.VipActivity;
import com.yk.banma.ui.setting.SettingActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.StrParseUtil;
import com.yk.banma.widget.MyListView;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineFragment extends BaseInteractFragment implements View.OnClickListener {

	//"用户头像",
	private ImageView iv_pic;
	//"用户手机号",
	private TextView tv_phone;
	//"用户天数",
	private TextView tv_day;
	//"设置",
	private ImageView iv_setting;

	//"收藏商品数量",
	private TextView tv_product_num;
	//"收藏店铺数量",
	private TextView tv_store_num;
	//	"全部订单",
	private TextView tv_all_order;

	//	"待付款数量",
	private TextView tv_pay_num;
	//"待发货数量"
	private TextView tv_send_num;
	//"待收货数量"
	private TextView tv_arrive_num;

	//	"vip信息",
	private TextView tv_vip;
	//	"二维码",
	private TextView tv_qrcode;
	//	"粉丝",
	private TextView tv_fans;
	//"地址"
	private TextView tv_address;
	//	充值
	private TextView tv_recharge;
	//	店铺动态
	private TextView tv_store_state;


	//待付款，待发货，待收货
	private RelativeLayout rl_to_pay, rl_to_send, rl_to_arrive;

	//底部布局父ListView
	private MyListView mItemListView;

	/**
	 * Latest USER_INFO response; it is null until the first success, and while null the
	 * address-based buttons do nothing.
	 */
	private UserCenterInfoObj info;

	/**
	 * Visible only in the logged-out state; setUiMsg hides it and resetUi shows it.
	 */
	private TextView tv_to_login;

	/**
	 * Shows the member name in parentheses, or an upgrade prompt when there is none.
	 */
	private TextView mMember;
	/**
	 * Used for the icons in the menu list rows.
	 */
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	/**
	 * Used for the avatar, with rounded corners.
	 */
	private DisplayImageOptions logoImageOptions;// DisplayImageOptions是用于设置图片显示的类

	public MineFragment() {
		super(R.layout.frag_my);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// resetViewBeforeLoading clears a reused view before the new image arrives, and RGB_565
		// takes 2 bytes per pixel instead of the 4 of ARGB_8888.
		builder.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
		// The same default drawable is shown while loading, for an empty address and on failure.
		builder.showImageForEmptyUri(R.drawable.ic_defualt_my).showImageForEmptyUri(R.drawable.ic_defualt_my).showImageOnFail(R.drawable.ic_defualt_my).showImageOnLoading(R.drawable.ic_defualt_my);
		options = builder.build();
		// The corner radius is 7dp converted to pixels through mActivity, which onAttach sets
		// before onCreateView runs.
		logoImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.ic_defualt_my)
				.showImageOnFail(R.drawable.ic_defualt_my)
				.displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(mActivity, 7.0F)))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void getData() {
		//获取用户信息
		if (getUserData() != null) {
			getUserInfo();
			listMore();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible again and user info never loaded, it retries, for
		// example after a login that happened while getData had been skipped; the menu list is not
		// requested here.
		if (!hidden) {
			if (this.info == null) {
				if (getUserData() != null) {
					getUserInfo();
				}
			}
		}
	}

	public void getUserInfo() {
		HashMap<String, String> map = new HashMap<>();

		// The parameter map is empty, and the response is parsed into UserCenterInfoObj.
		BaseAsyncTask<UserCenterInfoObj> task = new BaseAsyncTask<>(mActivity,
				UserCenterInfoObj.class, InterfaceFinals.USER_INFO, false);
		// Links the task to this fragment so the result arrives in onSuccess.
		task.setFragment(this);
		task.execute(map);
	}

	private void listMore() {
		// Builds the runtime type ArrayList<ListItemObj>, because a class literal cannot carry the
		// element type, so the response is parsed into a typed list.
		ParameterizedType queryBean = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ListItemObj.class);
		HashMap<String, String> map = new HashMap<String, String>();
		BaseAsyncTask<ArrayList<ListItemObj>> task = new BaseAsyncTask<>(mActivity, queryBean, InterfaceFinals.MINE_LIST_MEMBER, false);
		task.setFragment(this);
		task.execute(map);
	}

	@Override
	protected void findView(View view) {
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		// Settings and login have their own listeners, so they work without the login check in
		// onClick.
		iv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SettingActivity.class, null);
			}
		});
		tv_to_login = (TextView) view.findViewById(R.id.tv_to_login);
		tv_to_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(LoginActivity.class, null);
			}
		});
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		// These views route through onClick, which sends logged-out users to login first.
		tv_phone.setOnClickListener(this);
		tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
		tv_product_num.setOnClickListener(this);
		tv_store_num = (TextView) view.findViewById(R.id.tv_store_num);
		tv_store_num.setOnClickListener(this);
		tv_all_order = (TextView) view.findViewById(R.id.tv_all_order);
		tv_all_order.setOnClickListener(this);
		// Badge counters only show text and get no click listener; their parent layouts handle the
		// clicks.
		tv_pay_num = (TextView) view.findViewById(R.id.tv_pay_num);
		tv_send_num = (TextView) view.findViewById(R.id.tv_send_num);
		tv_arrive_num = (TextView) view.findViewById(R.id.tv_arrive_num);
		tv_vip = (TextView) view.findViewById(R.id.tv_vip);
		tv_vip.setOnClickListener(this);
		tv_qrcode = (TextView) view.findViewById(R.id.tv_qrcode);
		tv_qrcode.setOnClickListener(this);
		tv_fans = (TextView) view.findViewById(R.id.tv_fans);
		tv_fans.setOnClickListener(this);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
		tv_recharge.setOnClickListener(this);
		tv_store_state = (TextView) view.findViewById(R.id.tv_store_state);
		tv_store_state.setOnClickListener(this);
		rl_to_pay = (RelativeLayout) view.findViewById(R.id.rl_to_pay);
		rl_to_pay.setOnClickListener(this);
		rl_to_send = (RelativeLayout) view.findViewById(R.id.rl_to_send);
		rl_to_send.setOnClickListener(this);
		rl_to_arrive = (RelativeLayout) view.findViewById(R.id.rl_to_arrive);
		rl_to_arrive.setOnClickListener(this);
		tv_day = (TextView) view.findViewById(R.id.tv_day);

		mItemListView = (MyListView) view.findViewById(R.id.lv_list_view);
		mMember = (TextView) view.findViewById(R.id.tv_member);
	}

	/**
	 * Chooses the header state from whether a stored user exists.
	 */
	@Override
	public void refreshView() {
		UserObj obj = getUserData();
		if (obj != null) {
			setUiMsg(obj);
		} else {
			resetUi();
		}
	}

	@Override
	public void onSuccess(BaseModel model) {
		// The interface code tells which of the two requests produced this model.
		switch (model.getInfCode()) {
			case USER_INFO:
				info = (UserCenterInfoObj) model.getDatas();
				// The newline puts the count above its label.
				tv_product_num.setText(info.getFav_product_qty() + "\n收藏商品");
				tv_store_num.setText(info.getFav_shop_qty() + "\n收藏店铺");
				// Counts arrive as strings; they are parsed as floats and truncated, so "3" gives
				// 3 and "120" gives 120.
				int pay_num = (int) StrParseUtil.parseFloat(info.getWait_pay_order_qty());
				int send_num = (int) StrParseUtil.parseFloat(info.getWait_ship_order_qty());
				int arrive_num = (int) StrParseUtil.parseFloat(info.getWait_rec_order_qty());
				// Each badge shows the exact count from 1 to 99 and "99+" above that, so 120 shows
				// "99+"; a zero or negative count hides the badge but keeps its space.
				if (pay_num > 0) {
					if (pay_num > 99) {
						tv_pay_num.setText("99+");
					} else {
						tv_pay_num.setText(pay_num + "");
					}
					tv_pay_num.setVisibility(View.VISIBLE);
				} else {
					tv_pay_num.setVisibility(View.INVISIBLE);
				}
				if (send_num > 0) {
					if (send_num > 99) {
						tv_send_num.setText("99+");
					} else {
						tv_send_num.setText(send_num + "");
					}
					tv_send_num.setVisibility(View.VISIBLE);
				} else {
					tv_send_num.setVisibility(View.INVISIBLE);
				}
				if (arrive_num > 0) {
					if (arrive_num > 99) {
						tv_arrive_num.setText("99+");
					} else {
						tv_arrive_num.setText(arrive_num + "");
					}
					tv_arrive_num.setVisibility(View.VISIBLE);
				} else {
					tv_arrive_num.setVisibility(View.INVISIBLE);
				}
				break;
			case MINE_LIST_MEMBER:
				List<ListItemObj> itemList = (List<ListItemObj>) model.getDatas();
				// A null list leaves any earlier adapter in place.
				if (itemList == null) {
					return;
				}
				// The adapter and the click listener share one list, so a clicked position maps to
				// the row that was shown.
				mItemListView.setAdapter(new ListItemAdapter(itemList));
				mItemListView.setOnItemClickListener(new ListViewItemClickListener(itemList));
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every view routed here needs a logged-in user, checked before the id is inspected.
		if (!isLogin()) {
			startActivity(LoginActivity.class, null);
			return;
		}
		switch (v.getId()) {
			// The avatar and the name both open the profile editor.
			case R.id.iv_pic://个人信息
			case R.id.tv_phone:
				startActivity(EditUserActivity.class);
				break;
			case R.id.tv_qrcode://二维码
				startActivity(QRCodeShareActivity.class);
				break;
			case R.id.rl_to_pay://待付款
				// The address buttons open a page only when user info has loaded and the matching
				// address is non-empty; otherwise the click does nothing.
				if (info != null && !TextUtils.isEmpty(info.getWait_pay_order_url())) {
					opwnWeb(info.getWait_pay_order_url());
				}
				break;
			case R.id.rl_to_send://待发货
				if (info != null && !TextUtils.isEmpty(info.getWait_ship_order_url())) {
					opwnWeb(info.getWait_ship_order_url());
				}
				break;
			case R.id.rl_to_arrive://待收货
				if (info != null && !TextUtils.isEmpty(info.getWait_rec_order_url())) {
					opwnWeb(info.getWait_rec_order_url());
				}
				break;
//地址
			case R.id.tv_address:
				if (info != null && !TextUtils.isEmpty(info.getUser_rec_addr_url())) {
					opwnWeb(info.getUser_rec_addr_url());
				}
				break;
			case R.id.tv_store_state://店铺动态
				if (info != null && !TextUtils.isEmpty(info.getShop_feeds())) {
					opwnWeb(info.getShop_feeds());
				}
				break;
			case R.id.tv_all_order://全部订单
				if (info != null && !TextUtils.isEmpty(info.getAll_orders_url())) {
					opwnWeb(info.getAll_orders_url());
				}
				break;
			case R.id.tv_recharge://充值
				if (info != null && !TextUtils.isEmpty(info.getUser_charge_url())) {
					opwnWeb(info.getUser_charge_url());
				}
				break;
			case R.id.tv_fans://粉丝
				if (info != null && !TextUtils.isEmpty(info.getWeipu_followers())) {
					opwnWeb(info.getWeipu_followers());
				}
				break;
			case R.id.tv_product_num: //收藏商品
				if (info != null && !TextUtils.isEmpty(info.getFav_product_url())) {
					opwnWeb(info.getFav_product_url());
				}
				break;
			case R.id.tv_store_num:// 收藏店铺
				if (info != null && !TextUtils.isEmpty(info.getFav_shop_url())) {
					opwnWeb(info.getFav_shop_url());
				}
				break;
			// VIP does not depend on info, so it works before user info loads.
			case R.id.tv_vip://vip信息
				startActivity(VipActivity.class);
				break;
		}
	}

	/**
	 * Logged-out defaults; the badges use GONE here, unlike INVISIBLE in onSuccess, so they take
	 * up no space.
	 */
	private void resetUi() {
		iv_pic.setImageResource(R.drawable.ic_defualt_my);
		tv_to_login.setVisibility(View.VISIBLE);
		tv_day.setText("");
		tv_phone.setVisibility(View.GONE);
		tv_product_num.setText("0\n收藏商品");
		tv_store_num.setText("0\n收藏店铺");
		tv_pay_num.setVisibility(View.GONE);
		tv_send_num.setVisibility(View.GONE);
		tv_arrive_num.setVisibility(View.GONE);
	}

	public void setUiMsg(UserObj obj) {
		// Loads the avatar with the rounded-corner options.
		ImageLoader.getInstance().displayImage(obj.getHead_img(), iv_pic, logoImageOptions);
		// 昵称为空时显示手机号
		if (TextUtils.isEmpty(obj.getNickname())) {
			tv_phone.setText(obj.getMobile());
		} else {
			tv_phone.setText(obj.getNickname());
		}
		tv_to_login.setVisibility(View.GONE);
		tv_phone.setVisibility(View.VISIBLE);
		// The expiry field is parsed as an integer and shown with the day suffix; for example,
		// "30" displays as "30天".
		tv_day.setText(StrParseUtil.parseInt(obj.getMember_expire_time()) + "天");
		if (!TextUtils.isEmpty(obj.getMember_name())) {
			mMember.setText("(" + obj.getMember_name() + ")");
		} else {
			mMember.setText("(您还不是VIP，享受更多权益，即刻升级)");
		}
	}

	/**
	 * Opens the address in WebActivity with request code 1, which leads onActivityResult to
	 * refetch user info on return.
	 */
	private void opwnWeb(String href) {
		if (TextUtils.isEmpty(href)) {
			showToast("地址为空！");
			return;
		}
		startActivityForResult(WebActivity.class, href, 1);
	}

	/**
	 * Request and result codes are ignored, so any return refreshes only the user info, not the
	 * menu list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从web界面返回 刷新数据
		getUserInfo();
	}

	/**
	 * Called when a fragment is first attached to its activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting to HomeActivity means attaching to any other activity throws ClassCastException.
		mActivity = (HomeActivity) activity;
	}

	/**
	 * Logged in means a stored user exists.
	 */
	private boolean isLogin() {
		return getUserData() != null;
	}

	/**
	 * Handles taps on the menu list: entries whose name matches the invite or gift string
	 * resources open native screens, and all other entries open their address in WebActivity.
	 */
	private class ListViewItemClickListener implements AdapterView.OnItemClickListener {

		private List<ListItemObj> mItemList;

		public ListViewItemClickListener(List<ListItemObj> itemList) {
			this.mItemList = itemList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListItemObj obj = mItemList.get(position);
			if (obj == null) {
				return;
			}
			String title = obj.getName();
			// Matching is by display name against localized resources, so a server name that
			// differs in any character falls through to the address path.
			if (mActivity.getResources().getString(R.string.my_invite).equals(title)) {
				startActivity(MyInviteActivity.class);
				return;
			}
			String gift = mActivity.getResources().getString(R.string.my_gift);
			if (gift.equals(title)) {
				Intent intent = new Intent(mActivity, GiftActivity.class);
				// The gift screen receives the gift string resource under the key "gift_title".
				intent.putExtra("gift_title", gift);
				startActivity(intent);
				return;
			}
			String link = obj.getUrl();
			if (TextUtils.isEmpty(link)) {
				showToast("地址为空");
				return;
			}
			// Request code 1 makes the return trigger a user-info refresh.
			startActivityForResult(WebActivity.class, link, 1);
		}
	}

	/**
	 * Renders one row per list entry, showing its name and its icon loaded with options.
	 */
	private class ListItemAdapter extends BaseAdapter {

		private List<ListItemObj> mItemList;

		public ListItemAdapter(List<ListItemObj> itemList) {
			this.mItemList = itemList;
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated for each call, and convertView is not reused.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.mine_list_item, null);
			TextView title = (TextView) view.findViewById(R.id.tv_list_item);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_tag);
			ListItemObj obj = mItemList.get(position);
			title.setText(obj.getName());
			ImageLoader.getInstance().displayImage(obj.getImage(), imageView, options);
			return view;
		}
	}
}
