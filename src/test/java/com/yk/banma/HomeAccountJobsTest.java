/*
 * Robolectric tests that drive the app's home shell and account screens from end to end against
 * ShopServer, whose state() map holds the 'users' and 'sessions' that the assertions inspect.
 * Before every test, setUp prepares AppDriver and launches LoadingActivity once. Each test then
 * seeds users or versions on the server, launches screens, clicks their views and idles until a
 * condition holds. Screens lead to one another through AppDriver.next. Results are read from
 * started intents, toasts, dialogs, which fragment is visible, and the server's maps. The one test
 * that changes the published version puts it back in a finally block.
 */
package com.yk.banma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.yk.banma.obj.UserObj;
import com.yk.banma.obj.WxInfoObj;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.LoadingActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.forward.ForwardActivity;
import com.yk.banma.ui.fragment.CollectFragment;
import com.yk.banma.ui.fragment.ConnectCenterFragment;
import com.yk.banma.ui.fragment.NewMineFragment;
import com.yk.banma.ui.fragment.ProductShowFragment;
import com.yk.banma.ui.fragment.ShoppingFragment;
import com.yk.banma.ui.login.AddWxMsgActivity;
import com.yk.banma.ui.login.FindPswdActivity;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.login.LoginOldActivity;
import com.yk.banma.ui.login.ProtocolActivity;
import com.yk.banma.ui.login.RegisterActivity;
import com.yk.banma.ui.setting.BanmaPageActivity;
import com.yk.banma.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import server.ShopServer;
import server.WeChatSignIn;

/** Jobs S3–S7 (start-up ad, update prompt, silent re-login, home tabs, quit) and A1–A6 (accounts). */
@RunWith(AppTestRunner.class)
public class HomeAccountJobsTest {

	@Before
	public void setUp() {
		AppDriver.prepare();
		// The first launch shows the guide and stores the title colour that every titled screen reads.
		AppDriver.launch(LoadingActivity.class);
	}

	@After
	public void tearDown() {
		// AppDriver.settle runs after every test, including failed ones, because JUnit always
		// calls @After methods.
		AppDriver.settle();
	}

	// ---- S. the home shell

	@Test
	public void startAdCountsDownSkipsAndOpensItsPage() {
		AppDriver.storeUser("13900000301", "pw301", "mobile");
		// AppDriver.next returns the activity that the loading screen started, which here is the
		// home screen.
		Activity home = AppDriver.next(AppDriver.launch(LoadingActivity.class));
		View ad = home.findViewById(R.id.rl_ad);
		TextView pass = (TextView) home.findViewById(R.id.tv_pass);
		assertEquals(View.VISIBLE, ad.getVisibility());
		String left = pass.getText().toString();
		// The countdown label is one digit followed by the skip text, for example '3s 跳过'.
		assertTrue(left, left.matches("\\ds 跳过"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second the digit drops by one. For a label '3s 跳过', '3' - '1' is the int 2, so
		// the expected label is '2s 跳过'.
		assertEquals((left.charAt(0) - '1') + "s 跳过", pass.getText().toString());
		pass.performClick();
		// Clicking the countdown label hides the whole ad layout, not just the label.
		assertEquals(View.GONE, ad.getVisibility());

		// A fresh launch brings the ad back, so its image can be clicked before the countdown
		// ends.
		home = AppDriver.next(AppDriver.launch(LoadingActivity.class));
		home.findViewById(R.id.iv_ad).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The ad's page address travels to WebActivity in the 'data' extra.
		assertEquals("https://shop.example/m/shop/1", web.getStringExtra("data"));
	}

	@Test
	public void updatePromptOpensTheNewVersionsDownload() {
		// Publishing 3.2.0 makes home's version check report an update. The finally block puts
		// back 3.1.0, so the shared server state is as other tests expect.
		ShopServer.publishVersion("3.2.0", "新版本");
		try {
			HomeActivity home = AppDriver.launch(HomeActivity.class);
			AlertDialog dialog = (AlertDialog) waitForDialog();
			assertEquals("检查到新版本,是否确认更新?", shadowOf(dialog).getMessage().toString());
			// Confirming hands the download URL to an ACTION_VIEW intent instead of opening an
			// in-app screen.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppDriver.idle();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("https://shop.example/download/app.apk", view.getDataString());
		} finally {
			ShopServer.publishVersion("3.1.0", "修复已知问题");
		}
	}

	@Test
	public void homeLogsInSilentlyAndAgainWhenTheSessionEnds() {
		// addUser returns the server's user id, which later appears as a value in the sessions
		// map.
		final String id = ShopServer.addUser("13900000302", "pw302", "小王", "VIP1_MEMBER");
		AppDriver.storeUser("13900000302", "pw302", "mobile");
		final HomeActivity home = AppDriver.launch(HomeActivity.class);
		// Home signs in by itself from the stored phone and password. The assertion fails if
		// idleUntil reports that the id never arrived.
		assertTrue(AppDriver.idleUntil(() -> id.equals(home.getUserData().getUser_id())));
		assertEquals("小王", home.getUserData().getNickname());
		assertEquals("pw302", home.getUserData().getPswd());
		// The values of the sessions map are user ids, so matching a value shows that the server
		// holds a session for this user.
		assertTrue(sessions().containsValue(id));

		// Once the server has dropped every session, clicking a tab that needs the server makes
		// home sign in again, and a new session appears for the same id.
		ShopServer.endSessions();
		home.findViewById(R.id.tv_collect_shop).performClick();
		assertTrue(AppDriver.idleUntil(() -> sessions().containsValue(id)));
	}

	@Test
	public void homeTabsSwitchAndGatedTabsAskForALogin() {
		// No user is stored yet, so home opens on the product fragment.
		HomeActivity home = AppDriver.launch(HomeActivity.class);
		assertTrue(shownFragment(home) instanceof ProductShowFragment);
		// Without a stored user, each of these three tabs starts LoginActivity instead of
		// switching fragments.
		for (int tab : new int[]{R.id.tv_shopping, R.id.tv_type, R.id.tv_collect_shop}) {
			home.findViewById(tab).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// The user is stored without relaunching home, so the same clicks now switch fragments;
		// the gate is checked at click time.
		ShopServer.addUser("13900000303", "pw303", "小李", "VIP1_MEMBER");
		AppDriver.storeUser("13900000303", "pw303", "mobile");
		// Each row pairs a tab view id with the fragment class that should be visible in
		// fl_content after the click. The last row returns to the first tab.
		Object[][] tabs = {{R.id.tv_mine, NewMineFragment.class}, {R.id.tv_connect, ConnectCenterFragment.class},
				{R.id.tv_shopping, ShoppingFragment.class}, {R.id.tv_collect_shop, CollectFragment.class},
				{R.id.tv_group, ProductShowFragment.class}};
		for (Object[] tab : tabs) {
			View v = home.findViewById((Integer) tab[0]);
			v.performClick();
			// Idling lets the fragment transaction commit before shownFragment looks at the
			// fragment manager.
			AppDriver.idle();
			assertTrue(v.isSelected());
			assertEquals(tab[1], shownFragment(home).getClass());
		}
		// The forward button opens its own activity rather than a tab.
		home.findViewById(R.id.tv_zhuanfa).performClick();
		assertEquals(ForwardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backPressedTwiceQuits() {
		HomeActivity home = AppDriver.launch(HomeActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast and leaves the activity running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(home.getString(R.string.pressAgain), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second press calls System.exit, which would end the test JVM. A temporary
		// SecurityManager therefore turns the exit into a SecurityException and records the status
		// code.
		SecurityManager before = System.getSecurityManager();
		final int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit");
			}

			// All other permission checks pass, so the rest of the press runs normally.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		// The expected SecurityException is swallowed. Restoring the previous manager in finally
		// keeps later tests free of this exit hook.
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		// The status stays -1 if exit was never reached, so 0 shows that a normal exit was
		// requested.
		assertEquals(0, status[0]);
		// Before exiting, home sends this broadcast action, and it is the first broadcast recorded
		// in the application.
		assertEquals("com.yk.dkws.finshAllActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	// ---- A. accounts

	@Test
	public void phoneLoginOpensHomeForAShopOwner() {
		// A VIP1_MEMBER account goes straight to home after login, while a REGULAR_MEMBER lands on
		// BanmaPageActivity, as a later test shows.
		ShopServer.addUser("13900000304", "pw304", "店主", "VIP1_MEMBER");
		LoginOldActivity login = AppDriver.launch(LoginOldActivity.class);
		type(login, R.id.et_phone, "13900000304");
		type(login, R.id.et_pswd, "pw304");
		login.findViewById(R.id.tv_login).performClick();
		Activity next = AppDriver.next(login);
		assertTrue(next instanceof HomeActivity);
		// getUserData returns the user that the login screen stored after the server accepted it.
		UserObj user = login.getUserData();
		assertEquals("店主", user.getNickname());
		assertEquals("mobile", user.getLogin_type());
		assertTrue(sessions().containsValue(user.getUser_id()));
	}

	@Test
	public void phoneLoginRefusesEmptyFieldsAndAWrongPassword() {
		ShopServer.addUser("13900000305", "pw305", "顾客", "REGULAR_MEMBER");
		LoginOldActivity login = AppDriver.launch(LoginOldActivity.class);
		// The checks run in field order: an empty phone is reported first, and the password is
		// reported only once a phone is typed.
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone, "13900000305");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_pswd, "wrong");
		login.findViewById(R.id.tv_login).performClick();
		// A wrong password passes the local checks and is rejected by the server, which shows up
		// as an alert dialog rather than a toast.
		assertEquals("手机号或密码错误", shadowOf((AlertDialog) waitForDialog()).getMessage().toString());
		// A failed login leaves no stored user.
		assertNull(login.getUserData());
	}

	@Test
	public void weChatLoginStopsAtTheMissingWeChatApp() {
		// WeChat is not installed unless installWeChat is called, so both login screens must
		// refuse in the same way.
		for (Activity login : new Activity[]{AppDriver.launch(LoginOldActivity.class), AppDriver.launch(LoginActivity.class)}) {
			View button = login.findViewById(R.id.iv_login_wchat);
			button.performClick();
			assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
			// The button stays clickable after the refusal, so the user can try again.
			assertTrue(button.isClickable());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}

	@Test
	public void weChatLoginOfABoundUserOpensHomeAndARefusalChangesNothing() {
		final String id = ShopServer.addUser("13900000314", "pw314", "微信店主", "VIP1_MEMBER");
		// Putting the union id that this code maps to on the account makes it the match for the
		// WeChat login.
		users().get(id).put("union_id", WeChatSignIn.unionId("code314"));
		installWeChat();
		LoginActivity login = AppDriver.launch(LoginActivity.class);
		login.findViewById(R.id.iv_login_wchat).performClick();
		// The progress dialog's message shows which stage the WeChat flow has reached.
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
		assertEquals("正在打开微信...", msg.getText().toString());
		// The user turns the sign-in down in WeChat.
		AppDriver.weChatAnswers(WXEntryActivity.class, "auth", -4, "code314");
		// After the refusal the dialog keeps its first message and no screen starts; only the
		// answer with code 0 moves the flow on.
		assertEquals("正在打开微信...", msg.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		AppDriver.weChatAnswers(WXEntryActivity.class, "auth", 0, "code314");
		assertEquals("登录中...", msg.getText().toString());
		assertTrue(AppDriver.next(login) instanceof HomeActivity);
		assertEquals(id, login.getUserData().getUser_id());
		// The login type 'wx' marks a WeChat login, as against 'mobile' for phone logins.
		assertEquals("wx", login.getUserData().getLogin_type());
		assertTrue(sessions().containsValue(id));
	}

	@Test
	public void weChatLoginGoesOnWhenTheLoginScreenWasRebuiltMeanwhile() {
		installWeChat();
		// A controller is used instead of AppDriver.launch so that the activity can be recreated.
		ActivityController<LoginOldActivity> login = Robolectric.buildActivity(LoginOldActivity.class).setup();
		login.get().findViewById(R.id.iv_login_wchat).performClick();
		// The system rebuilds the screen while the user is in WeChat.
		login.recreate();
		AppDriver.weChatAnswers(WXEntryActivity.class, "auth", 0, "code315");
		// The answer reaches the recreated instance. No account is bound to code315, so it opens
		// AddWxMsgActivity to collect a phone.
		assertTrue(AppDriver.next(login.get()) instanceof AddWxMsgActivity);
	}

	@Test
	public void weChatSignUpFromTheLoginScreenRegistersThePhone() {
		installWeChat();
		LoginOldActivity login = AppDriver.launch(LoginOldActivity.class);
		login.findViewById(R.id.iv_login_wchat).performClick();
		AppDriver.weChatAnswers(WXEntryActivity.class, "auth", 0, "code306");
		// An unbound WeChat code leads to the phone-collection screen.
		final AddWxMsgActivity add = (AddWxMsgActivity) AppDriver.next(login);
		type(add, R.id.et_phone, "13900000306");
		add.findViewById(R.id.tv_getcode).performClick();
		assertTrue(AppDriver.idleUntil(() -> "验证码已发送到您的手机!".equals(ShadowToast.getTextOfLatestToast())));
		// smsCode reads the code the server issued for this phone.
		type(add, R.id.et_code, ShopServer.smsCode("13900000306"));
		type(add, R.id.et_pswd, "pw306");
		add.findViewById(R.id.tv_ok).performClick();
		assertTrue(AppDriver.idleUntil(() -> add.getUserData() != null));
		assertEquals("wx", add.getUserData().getLogin_type());
		final String id = add.getUserData().getUser_id();
		assertEquals(WeChatSignIn.unionId("code306"), ShopServer.user("13900000306").get("union_id"));
		// A new account gets a nickname beginning with the default WeChat prefix.
		assertTrue(ShopServer.user("13900000306").get("nickname").startsWith("微信用户"));
		// Home signs the WeChat user in again with its WeChat ids (WX_LOGIN).
		ShopServer.endSessions();
		// next returns the screen that AddWxMsgActivity started after the sign-up.
		assertTrue(AppDriver.next(add) instanceof HomeActivity);
		assertTrue(AppDriver.idleUntil(() -> sessions().containsValue(id)));
	}

	@Test
	public void weChatSignUpWithARegisteredPhoneBindsIt() {
		ShopServer.addUser("13900000307", "pw307", "老用户", "VIP1_MEMBER");
		// wxIntent supplies the WeChat profile directly, so this test skips the WeChat answer
		// step.
		AddWxMsgActivity add = AppDriver.launch(AddWxMsgActivity.class, wxIntent("o307", "u307"));
		type(add, R.id.et_phone, "13900000307");
		add.findViewById(R.id.tv_getcode).performClick();
		AlertDialog dialog = (AlertDialog) waitForDialog();
		// For a phone that is already registered, the code request turns into a bind prompt
		// instead of sending an SMS.
		assertEquals("该手机号已注册，是否立即绑定？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// Accepting the bind relabels the confirm button and hides the code row, so only the
		// existing password is needed.
		assertEquals("确定", ((TextView) add.findViewById(R.id.tv_ok)).getText().toString());
		assertEquals(View.GONE, add.findViewById(R.id.ll_code).getVisibility());
		type(add, R.id.et_pswd, "pw307");
		add.findViewById(R.id.tv_ok).performClick();
		assertTrue(AppDriver.next(add) instanceof HomeActivity);
		assertEquals("老用户", add.getUserData().getNickname());
		// Binding writes the WeChat open id onto the existing account.
		assertEquals("o307", ShopServer.user("13900000307").get("open_id"));
	}

	@Test
	public void registerWithSmsCodeAfterTheAgreementOpensBanmaPage() {
		LoginOldActivity login = AppDriver.launch(LoginOldActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		final RegisterActivity reg = (RegisterActivity) AppDriver.next(login);
		type(reg, R.id.et_phone, "13900000308");
		reg.findViewById(R.id.tv_getcode).performClick();
		// The toast differs slightly from the one AddWxMsgActivity shows, so each screen is waited
		// on with its own string.
		assertTrue(AppDriver.idleUntil(() -> "验证码已发送至您的手机".equals(ShadowToast.getTextOfLatestToast())));
		// The agreement (USER_PROCOTOL, sent before the code request) has arrived by now.
		reg.findViewById(R.id.tv_protocol).performClick();
		Intent protocol = shadowOf(reg).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
		// Launching ProtocolActivity with the captured intent checks that the agreement HTML
		// reaches its web view.
		WebView page = (WebView) AppDriver.launch(ProtocolActivity.class, protocol).findViewById(R.id.wv_webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("请妥善保管账号与密码"));
		type(reg, R.id.et_code, ShopServer.smsCode("13900000308"));
		type(reg, R.id.et_pswd, "pw308");
		type(reg, R.id.et_nickname, "新人");
		reg.findViewById(R.id.tv_register).performClick();
		assertTrue(AppDriver.idleUntil(() -> reg.getUserData() != null));
		// The move to BanmaPageActivity happens after a delay, so the looper is advanced 600 ms
		// before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(BanmaPageActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
		// A new account starts as REGULAR_MEMBER, which is why registration lands on
		// BanmaPageActivity.
		assertEquals("REGULAR_MEMBER", ShopServer.user("13900000308").get("member_code"));
		assertEquals("新人", reg.getUserData().getNickname());
	}

	@Test
	public void registerRefusesAnUntickedAgreementAndAWrongOrReusedCode() {
		RegisterActivity reg = AppDriver.launch(RegisterActivity.class);
		type(reg, R.id.et_phone, "13900000309");
		reg.findViewById(R.id.tv_getcode).performClick();
		// Wait until the server has issued a code, so that a real code exists to corrupt.
		assertTrue(AppDriver.idleUntil(() -> ShopServer.smsCode("13900000309") != null));
		String code = ShopServer.smsCode("13900000309");
		// Prefixing 'x' can never match the issued code; for example, '1234' becomes 'x1234'.
		type(reg, R.id.et_code, "x" + code);
		type(reg, R.id.et_pswd, "pw309");
		type(reg, R.id.et_nickname, "新人");
		// The agreement starts ticked, so this first click unticks it and the second click below
		// ticks it again.
		reg.findViewById(R.id.ll_check).performClick();
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.ll_check).performClick();
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("验证码错误，请重新获取", shadowOf((AlertDialog) waitForDialog()).getMessage().toString());
		// Reset drops the old alert, so that waitForDialog waits for the next one instead of
		// returning the earlier dialog at once.
		ShadowAlertDialog.reset();
		type(reg, R.id.et_code, code);
		reg.findViewById(R.id.tv_register).performClick();
		// The wrong attempt used up the code, so even the right code is now refused and no account
		// is created.
		assertEquals("请先获取验证码", shadowOf((AlertDialog) waitForDialog()).getMessage().toString());
		assertNull(ShopServer.user("13900000309"));
	}

	@Test
	public void findPasswordResetsItWithAnSmsCode() {
		ShopServer.addUser("13900000310", "old310", "忘记", "VIP1_MEMBER");
		LoginOldActivity login = AppDriver.launch(LoginOldActivity.class);
		login.findViewById(R.id.tv_find_pswd).performClick();
		FindPswdActivity find = (FindPswdActivity) AppDriver.next(login);
		type(find, R.id.et_phone, "13900000310");
		find.findViewById(R.id.tv_getcode).performClick();
		assertTrue(AppDriver.idleUntil(() -> "验证码已发送至您的手机".equals(ShadowToast.getTextOfLatestToast())));
		type(find, R.id.et_code, ShopServer.smsCode("13900000310"));
		find.findViewById(R.id.tv_next).performClick();
		// A correct code reveals the new-password section on the same screen.
		assertEquals(View.VISIBLE, find.findViewById(R.id.ll_change).getVisibility());
		type(find, R.id.et_pswd, "new310");
		find.findViewById(R.id.tv_check).performClick();
		// The screen finishes once the server accepts the new password.
		assertTrue(AppDriver.idleUntil(find::isFinishing));
		assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());

		// Logging in with the new password shows that the reset was stored.
		login = AppDriver.launch(LoginOldActivity.class);
		type(login, R.id.et_phone, "13900000310");
		type(login, R.id.et_pswd, "new310");
		login.findViewById(R.id.tv_login).performClick();
		assertTrue(AppDriver.next(login) instanceof HomeActivity);
	}

	@Test
	public void regularMemberLoginShowsBanmaPageAndItsAttentionDialog() {
		ShopServer.addUser("13900000313", "pw313", "普通", "REGULAR_MEMBER");
		LoginOldActivity login = AppDriver.launch(LoginOldActivity.class);
		type(login, R.id.et_phone, "13900000313");
		type(login, R.id.et_pswd, "pw313");
		login.findViewById(R.id.tv_login).performClick();
		Activity page = AppDriver.next(login);
		assertTrue(page instanceof BanmaPageActivity);
		// Back is ignored on this page, so a regular member cannot leave it this way.
		page.onBackPressed();
		assertFalse(page.isFinishing());
		page.findViewById(R.id.btn_update_main_page).performClick();
		Intent web = shadowOf(page).getNextStartedActivity();
		// The upgrade button opens the member payment page in a web screen.
		assertEquals("https://shop.example/m/payment_member/", web.getStringExtra("data"));

		RegisterActivity reg = AppDriver.launch(RegisterActivity.class);
		// The last four characters of the hint open the dialog.
		TextView attention = (TextView) reg.findViewById(R.id.tv_to_attention);
		android.text.Spanned text = (android.text.Spanned) attention.getText();
		// Calling the ClickableSpan's onClick does what a tap on those characters would do.
		text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(attention);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No WeChat app on this device: starting it fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The button first writes the QR image to external storage and then tries to start WeChat.
		// The file check shows that the write happened even though the start fails.
		dialog.findViewById(R.id.btn_to_attention).performClick();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "qr_core_banma.jpg").length() > 0);
		assertEquals(reg.getString(R.string.no_weixin_tip), ShadowToast.getTextOfLatestToast());
		// The dialog closes after the failed start.
		assertFalse(dialog.isShowing());
	}

	// ---- helpers

	private static Intent wxIntent(String openId, String unionId) {
		// Only the open id and union id vary between callers; the nickname and image address are
		// fixed.
		WxInfoObj wx = new WxInfoObj();
		wx.setOpenid(openId);
		wx.setUnion_id(unionId);
		wx.setNickname("微信用户");
		wx.setHeadimgurl("https://shop.example/img/wx.png");
		return new Intent(RuntimeEnvironment.getApplication(), AddWxMsgActivity.class).putExtra("data", wx);
	}

	/** A WeChat app on the device, where the WeChat SDK stand-in looks for it. */
	private static void installWeChat() {
		// The package name matches the one the code under test looks up, so the WeChat flow goes
		// past the missing-app toast.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, String>> users() {
		// The users map is keyed by the id that addUser returns. Each value is that user's mutable
		// field map, which tests may edit in place.
		return (Map<String, Map<String, String>>) ShopServer.state().get("users");
	}

	/**
	 * setText fires no click or IME action; screens read the field when their button is clicked.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> sessions() {
		return (Map<String, String>) ShopServer.state().get("sessions");
	}

	private static android.app.Dialog waitForDialog() {
		// The result of idleUntil is ignored. If no dialog appeared, null is returned and the
		// caller fails on it.
		AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Fragment shownFragment(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Several fragments share fl_content and are hidden rather than removed, so the
			// visible one is the one that is not hidden; null is returned when there is none.
			if (f.getId() == R.id.fl_content && !f.isHidden()) return f;
		}
		return null;
	}
}
