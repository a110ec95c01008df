package com.yk.banma;

import static com.yk.banma.AppDriver.idleUntil;
import static com.yk.banma.AppDriver.launch;
import static com.yk.banma.AppDriver.next;
import static com.yk.banma.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.LoadingActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.login.LoginOldActivity;
import com.yk.banma.ui.order.PayActivity;
import com.yk.banma.wxapi.WXEntryActivity;
import com.yk.banma.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import server.ShopServer;
import server.WeChatSignIn;

/** The mine tab, settings and membership (jobs U1-U8), each run from the mine tab. */
@RunWith(AppTestRunner.class)
public class MineJobsTest {

	private static int users;
	private String mobile;

	@Before
	public void setUp() {
		AppDriver.prepare();
		mobile = "1390009" + String.format("%04d", ++users);
		ShopServer.addUser(mobile, "secret9", "店主" + users, "VIP1_MEMBER");
	}

	@After
	public void tearDown() {
		AppDriver.settle();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, String>> table(String name) {
		return (Map<String, Map<String, String>>) ShopServer.state().get(name);
	}

	private Map<String, String> account() {
		return table("users").get(ShopServer.user(mobile).get("user_id"));
	}

	/** Logs in through the app's login screen, then opens the mine tab of Home. */
	private HomeActivity mineTab() {
		return openMine(home());
	}

	/** Logs in through the app's login screen and comes to Home. */
	private HomeActivity home() {
		launch(LoadingActivity.class).finish();
		final LoginOldActivity login = launch(LoginOldActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pswd)).setText("secret9");
		login.findViewById(R.id.tv_login).performClick();
		assertTrue(idleUntil(() -> login.isFinishing() && !HttpUtil.getSESSIONID(login).isEmpty()));
		Activity next = next(login);
		if (!(next instanceof HomeActivity)) {
			next = open(next, R.id.btn_to_main_page);
		}
		return (HomeActivity) next;
	}

	private static HomeActivity openMine(final HomeActivity home) {
		home.findViewById(R.id.tv_mine).performClick();
		assertTrue(idleUntil(() -> shown(home).contains("全部邀请") && shown(home).contains("收藏店铺")
				&& ((ListView) home.findViewById(R.id.lv_list_view)).getCount() > 0));
		return home;
	}

	/** Clicks a view and starts the screen it opens. */
	private static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return next(from);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The user's payment batch for a pack. */
	private Map<String, String> batch(String feeType) {
		for (Map<String, String> b : table("batches").values()) {
			if (b.get("user_id").equals(ShopServer.user(mobile).get("user_id")) && feeType.equals(b.get("fee_type"))) return b;
		}
		return null;
	}

	/** A friend registered with one of the user's invite codes. */
	private String invite(String friendMobile, String memberCode) {
		String friend = ShopServer.addUser(friendMobile, "pw", "朋友" + friendMobile.substring(9), memberCode);
		String me = ShopServer.user(mobile).get("user_id");
		table("users").get(friend).put("invited_by", me);
		for (Map<String, String> code : table("codes").values()) {
			if (me.equals(code.get("owner")) && !code.containsKey("used_by")) {
				code.put("used_by", friend);
				break;
			}
		}
		return friend;
	}

	/** U1: the dashboard counts the invited friends; the older mine part opens EditUser and Vip; share and bind stop at WeChat. */
	@Test
	public void mineTabDashboardAndMenu() {
		invite(mobile.substring(0, 7) + "8" + mobile.substring(8), "VIP1_MEMBER");
		invite(mobile.substring(0, 7) + "7" + mobile.substring(8), "REGULAR_MEMBER");
		HomeActivity home = mineTab();
		String screen = shown(home);
		assertTrue(screen, screen.startsWith(mobile + " | 斑马店主 | 50.00 | 50.00 | 全部邀请 | 2 | 2 | 2 | 50.00 | 50.00 | 50.00"));
		assertTrue(screen, screen.contains("店主" + users + " | (斑马店主)") && screen.contains("我的邀请 | 我的礼品 | 收货地址"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_mine_wechat).getVisibility());
		home.findViewById(R.id.profile_btn_share_shop).performClick();
		home.findViewById(R.id.new_mine_wechat).performClick();
		AppDriver.settle();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("EditUserActivity", open(home, R.id.iv_pic).getClass().getSimpleName());
		assertEquals("VipActivity", open(home, R.id.tv_vip).getClass().getSimpleName());
	}

	/** U1: binding WeChat: WeChat's sign-in answer binds the account to that WeChat user, and the bind button goes. */
	@Test
	public void bindWeChatFromTheMineTab() {
		// Signed in silently by Home, not on the login screen: a finished screen is not destroyed here, so it would
		// still take WeChat's answer.
		AppDriver.storeUser(mobile, "secret9", "mobile");
		final HomeActivity home = launch(HomeActivity.class);
		assertTrue(idleUntil(() -> !HttpUtil.getSESSIONID(home).isEmpty()));
		openMine(home);
		home.findViewById(R.id.new_mine_wechat).performClick();
		AppDriver.weChatAnswers(WXEntryActivity.class, "auth", 0, "bind" + mobile);
		assertTrue(idleUntil(() -> "绑定成功".equals(toast())));
		assertEquals(WeChatSignIn.unionId("bind" + mobile), account().get("union_id"));
		home.finish();
		HomeActivity reload = openMine(launch(HomeActivity.class));
		assertEquals(View.GONE, reload.findViewById(R.id.new_mine_wechat).getVisibility());
	}

	/** U2: invite codes (one used by a friend), the invited friends, sharing a code, the invite landing page. */
	@Test
	public void invites() {
		invite(mobile.substring(0, 7) + "8" + mobile.substring(8), "VIP1_MEMBER");
		HomeActivity home = mineTab();
		final Activity mine = open(home, R.id.profile_invisit_all);
		assertTrue(idleUntil(() -> shown(mine).contains("已使用") && shown(mine).contains("已开店")));
		String screen = shown(mine);
		assertEquals(screen, 3, screen.split("分享").length);
		assertTrue(screen, screen.contains(mobile.substring(0, 7) + "8" + mobile.substring(8)));
		mine.findViewById(R.id.btn_share_code).performClick();
		assertTrue(idleUntil(() -> {
			Intent share = shadowOf(mine).getNextStartedActivity();
			return share != null && "com.tencent.mm".equals(share.getComponent().getPackageName())
					&& new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0;
		}));
		final Activity landing = open(home, R.id.profile_btn_invisit_btn);
		assertTrue(idleUntil(() -> shown(landing).contains("斑马店主开店礼包") && shown(landing).contains("高级店主开店礼包")));
	}

	/** U3: the server's menu, about, clearing the cache, rating, unbinding WeChat and logging out. */
	@Test
	public void settings() {
		HomeActivity home = mineTab();
		account().put("open_id", "wx-open-" + mobile);
		final Activity settings = open(home, R.id.new_mine_setting);
		assertTrue(idleUntil(() -> shown(settings).contains("我的礼品") && shown(settings).contains("解除微信绑定")));
		assertFalse(shown(settings).contains("升级为斑马店主"));
		final Activity about = open(settings, R.id.tv_about);
		assertTrue(idleUntil(() -> shown(about).contains("10001") && shown(about).contains("400-000-0000")));
		new File(OtherFinals.DIR_CACHE).mkdirs();
		settings.findViewById(R.id.ll_clear).performClick();
		confirm();
		idleUntil(() -> "删除成功".equals(toast()));
		assertFalse(new File(OtherFinals.DIR_CACHE).exists());
		settings.findViewById(R.id.tv_appraise).performClick();
		assertEquals("market://details?id=com.yk.dkws", shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.tv_logout_weixin).performClick();
		confirm();
		assertTrue(idleUntil(() -> settings.isFinishing() && account().get("open_id").isEmpty()));

		final Activity again = open(home, R.id.new_mine_setting);
		final String session = HttpUtil.getSESSIONID(again);
		assertTrue(ShopServer.state().get("sessions").toString().contains(session));
		again.findViewById(R.id.tv_exit).performClick();
		confirm();
		assertEquals(LoginOldActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(idleUntil(() -> !ShopServer.state().get("sessions").toString().contains(session)
				&& HttpUtil.getSESSIONID(again).isEmpty()));
		assertTrue(home.isFinishing());
	}

	/** U4: feedback from Settings; an empty text is refused, a full one is kept by the server. */
	@Test
	public void feedback() {
		final Activity request = open(open(mineTab(), R.id.new_mine_setting), R.id.tv_requst);
		((EditText) request.findViewById(R.id.et_phone_qq)).setText("12345");
		request.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入您的反馈", toast());
		((EditText) request.findViewById(R.id.et_content)).setText("希望多上新品 " + mobile);
		request.findViewById(R.id.tv_right).performClick();
		assertTrue(idleUntil(() -> request.isFinishing() && "感谢您的反馈".equals(toast())));
		assertTrue(ShopServer.feedback().toString().contains("content=希望多上新品 " + mobile));
	}

	/** U5: a new nickname and an avatar from the album, uploaded to the server; the name shows after a reload. */
	@Test
	public void editNicknameAndAvatar() throws Exception {
		HomeActivity home = mineTab();
		final Activity edit = open(home, R.id.iv_pic);
		edit.findViewById(R.id.ll_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		new File(cropped.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
			out.write(new byte[]{1, 2, 3, 4});
		}
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
		((EditText) edit.findViewById(R.id.et_nickname)).setText("新名字");
		edit.findViewById(R.id.tv_right).performClick();
		assertTrue(idleUntil(() -> edit.isFinishing() && "修改成功".equals(toast())));
		assertEquals("新名字", account().get("nickname"));
		assertTrue(account().get("head_img").endsWith("/headimg.jpg"));
		assertTrue(ShopServer.state().get("uploads").toString().contains(account().get("head_img")));
		home.finish();
		HomeActivity reload = openMine(launch(HomeActivity.class));
		assertTrue(shown(reload).contains("新名字 | (斑马店主)"));
	}

	/** U6: my QR code from the older mine part. */
	@Test
	public void qrCode() {
		final Activity qr = open(mineTab(), R.id.tv_qrcode);
		assertTrue(shown(qr).contains("我的二维码 | 店主" + users));
		assertTrue(idleUntil(() -> ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null));
	}

	/** U7: the member centre; buying a pack with Alipay and a web page's pay link: unpaid. */
	@Test
	public void buyMembershipUnpaid() {
		String until = account().get("member_until");
		final Activity vip = open(mineTab(), R.id.tv_vip);
		assertTrue(idleUntil(() -> shown(vip).contains("999元 高级店主会员")));
		assertTrue(shown(vip).contains("店主" + users + " | 会员：365天 | 399元 斑马店主会员"));
		vip.findViewById(R.id.tv_buy2).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.ll_alipay).performClick();
		final Activity pay = next(vip);
		assertTrue(idleUntil(pay::isFinishing));
		Map<String, String> batch = batch("VIP2_MEMBER");
		assertEquals("VIP2_MEMBER|2|UNPAID", batch.get("fee_type") + "|" + batch.get("payment") + "|" + batch.get("state"));
		assertEquals(until, account().get("member_until"));

		final WebActivity web = launch(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("data", "https://shop.example/m/payment_member/"));
		WebView view = (WebView) web.findViewById(R.id.wv_webview);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.example/alipay/" + batch.get("batch_no"));
		final Activity webPay = next(web);
		assertTrue(idleUntil(() -> webPay.isFinishing() && "支付失败或取消".equals(toast())));
	}

	/** U7, paid path: only a test sets the Alipay stand-in to paid; the app sends the signed result and re-logs in. */
	@Test
	public void buyMembershipPaidAnswer() {
		PayTask.paidResult = "signed-result-" + mobile;
		try {
			final Activity vip = open(mineTab(), R.id.tv_vip);
			assertTrue(idleUntil(() -> shown(vip).contains("399元")));
			vip.findViewById(R.id.tv_buy1).performClick();
			ShadowAlertDialog.getLatestDialog().findViewById(R.id.ll_alipay).performClick();
			final Activity pay = next(vip);
			final Map<String, String> batch = batch("VIP1_MEMBER");
			assertTrue(idleUntil(() -> pay.isFinishing() && ("signed-result-" + mobile).equals(batch.get("sign"))));
			assertEquals("UNPAID", batch.get("state"));
		} finally {
			PayTask.paidResult = null;
		}
	}

	/** U7, WeChat Pay: WeChat's answer closes the pay screen; a cancelled one leaves it at that, a paid one logs in again. */
	@Test
	public void weChatPayAnswersClosePayActivity() {
		final Activity vip = open(mineTab(), R.id.tv_vip);
		assertTrue(idleUntil(() -> shown(vip).contains("999元")));
		final int sessions = signIns();
		final Activity cancelled = payWithWeChat(vip, R.id.tv_buy1, "VIP1_MEMBER");
		AppDriver.weChatAnswers(WXPayEntryActivity.class, "pay", -2, null);
		assertTrue(cancelled.isFinishing());
		AppDriver.settle();
		assertEquals(sessions, signIns());
		final Activity paid = payWithWeChat(vip, R.id.tv_buy2, "VIP2_MEMBER");
		AppDriver.weChatAnswers(WXPayEntryActivity.class, "pay", 0, null);
		assertTrue(paid.isFinishing());
		assertTrue(idleUntil(() -> signIns() > sessions));
	}

	/** Buys a pack with WeChat Pay; the pay screen, once the server has made the batch's WeChat order. */
	private PayActivity payWithWeChat(Activity vip, int buy, final String feeType) {
		vip.findViewById(buy).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
		PayActivity pay = (PayActivity) next(vip);
		assertTrue(idleUntil(() -> batch(feeType) != null && "1".equals(batch(feeType).get("payment"))));
		return pay;
	}

	/** The user's sessions on the server. */
	@SuppressWarnings("unchecked")
	private int signIns() {
		Map<String, String> sessions = (Map<String, String>) ShopServer.state().get("sessions");
		return Collections.frequency(sessions.values(), ShopServer.user(mobile).get("user_id"));
	}

	/** U8: the gift row of the menu opens the gifts; one is added to the cart. */
	@Test
	public void giftsToCart() {
		HomeActivity home = mineTab();
		ListView menu = (ListView) home.findViewById(R.id.lv_list_view);
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		final Activity gifts = next(home);
		assertTrue(idleUntil(() -> shown(gifts).contains("店主开店礼包")));
		assertTrue(shown(gifts).startsWith("我的礼品"));
		gifts.findViewById(R.id.tv_add_shop_car).performClick();
		assertTrue(idleUntil(() -> "添加成功，在购物车等亲～".equals(toast())));
		assertEquals("109", ShopServer.cart(mobile).get(0).get("product_id"));
	}

	/** A regular member with a lapsed trial: no gift row, the upgrade row in Settings, "已到期" in the member centre. */
	@Test
	public void regularMemberIsOfferedTheUpgrade() {
		ShopServer.addUser(mobile = mobile.substring(0, 6) + "1" + mobile.substring(7), "secret9", "会员" + users, "REGULAR_MEMBER");
		account().put("trial_until", String.valueOf(System.currentTimeMillis() - 1000));
		HomeActivity home = mineTab();
		assertTrue(shown(home), shown(home).contains("(普通会员) | 0\n收藏商品") && shown(home).contains("我的邀请 | 收货地址 | 首页"));
		final Activity vip = open(home, R.id.tv_vip);
		assertTrue(shown(vip).contains("会员" + users + " | 试用期：已到期"));
		final Activity settings = open(home, R.id.new_mine_setting);
		assertTrue(idleUntil(() -> shown(settings).contains("升级为斑马店主")));
		assertFalse(shown(settings).contains("我的礼品"));
		Activity upgrade = open(settings, R.id.tv_buy_member);
		assertEquals("https://shop.example/m/payment_member/", upgrade.getIntent().getStringExtra("data"));
	}

	/** Order badges of the older mine part: over 99 unpaid orders show "99+", none hides the badge. */
	@Test
	public void orderBadges() {
		String me = ShopServer.user(mobile).get("user_id");
		for (int i = 0; i < 100; i++) {
			Map<String, String> b = new java.util.HashMap<>();
			b.put("user_id", me);
			b.put("state", "UNPAID");
			table("batches").put(me + "-" + i, b);
		}
		HomeActivity home = mineTab();
		assertTrue(shown(home), shown(home).contains("待付款 | 99+ | 待发货 | 待收货 | 会员"));
	}

	/** An ended session: the dashboard asks for a login and its name opens the login screen. */
	@Test
	public void endedSessionAsksForLogin() {
		HomeActivity home = home();
		// the session ends once Home's own requests have landed, so no login of theirs is still on its way
		AppDriver.settle();
		ShopServer.endSessions();
		home.findViewById(R.id.tv_mine).performClick();
		assertTrue(idleUntil(() -> shown(home).startsWith("点击登录")));
		assertEquals(LoginOldActivity.class, open(home, R.id.profile_user_nickname).getClass());
	}
}
