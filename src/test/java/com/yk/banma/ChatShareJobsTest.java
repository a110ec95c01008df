/*
 * Robolectric tests for the chat tab, the favourites tab, the web pages and the share screens.
 * They drive the app through AppDriver against ShopServer, which all sandboxes share. Each test
 * gets its own user from home: it registers a new mobile with the server, seeds the shops that
 * user follows, stores the login and the preferences a first launch would leave, and launches into
 * Home. setUp prepares the server and storage before each test, and tearDown settles the threads
 * afterwards. Assertions read screen text, started intents, toasts and the server's state map.
 */
package com.yk.banma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.yk.banma.adapter.CollectListAdapter;
import com.yk.banma.obj.CollectShopObj;
import com.yk.banma.obj.FriendObj;
import com.yk.banma.obj.GroupObj;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.ToPayObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.LoadingActivity;
import com.yk.banma.ui.NewWebActivity;
import com.yk.banma.ui.fragment.ConnectFragment;
import com.yk.banma.ui.fragment.MineInviteActivity;
import com.yk.banma.ui.mine.WebViewActivity;
import com.yk.banma.ui.share.ShareMsgActivity;
import com.yk.banma.ui.share.ShareOptionDialog;
import com.yk.banma.ui.share.SharePlatformFragment;
import com.yk.banma.util.PinyinCollectComparator;
import com.yk.banma.util.PinyinComparator;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.AlphaListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.sharesdk.wechat.friends.Wechat;
import server.ShopServer;

/** The chat tab, favourites tab, web pages and the share screens (jobs C1-C3, U9). */
@RunWith(AppTestRunner.class)
public class ChatShareJobsTest {

	/**
	 * The mobile of the user most recently made by home; the favourites tests look up the server's
	 * follows by it.
	 */
	private String mobile;

	@Before
	public void setUp() {
		AppDriver.prepare();
	}

	@After
	public void tearDown() {
		// Without settling, a request started late in one test could reply into the next test's
		// activities.
		AppDriver.settle();
	}

	/** A signed-in user who follows the given shops; the launcher opens Home. */
	private Activity home(String... shops) {
		// counted in the system properties, as the server does, across the sandboxes that load this class
		int n = Integer.getInteger("chatShareJobs.users", 0) + 1;
		System.setProperty("chatShareJobs.users", String.valueOf(n));
		// %04d pads n to four digits, so the third user gets the suffix 0003 and every mobile has
		// eleven digits.
		mobile = "1398800" + String.format("%04d", n);
		// addUser returns the server's id for the new user, and that id is the key into the favs
		// map.
		String id = ShopServer.addUser(mobile, "secret1", "店主", "REGULAR_MEMBER");
		@SuppressWarnings("unchecked")
		Map<String, Set<String>> favs = (Map<String, Set<String>>) ShopServer.state().get("favs");
		// Changes favs while holding the state map's lock, because server threads may read that
		// map at the same time.
		synchronized (ShopServer.state()) {
			favs.put(id, new LinkedHashSet<String>());
			// Each followed shop is stored as "1:" plus the shop id, the same form that
			// ShopServer.favourites is later compared against.
			for (String s : shops) favs.get(id).add("1:" + s);
		}
		Context app = RuntimeEnvironment.getApplication();
		AppDriver.storeUser(mobile, "secret1", "mobile");
		// what the first launch stored
		PrefUtil.setPreferences(app, "isFirst", false);
		PrefUtil.setPreferences(app, "title_color", "#ffffff");
		// launch shows LoadingActivity, and next waits for it to start its following screen, which
		// is Home when a user is stored.
		final Activity home = AppDriver.next(AppDriver.launch(LoadingActivity.class));
		// Waits until the sign-in reply has stored a user id, so every test starts signed in.
		AppDriver.idleUntil(() -> ((UserObj) PrefUtil.getPreferences(home, "user")).getUser_id() != null);
		return home;
	}

	private static Activity tab(Activity home, int tab) {
		home.findViewById(tab).performClick();
		// idle lets the tab switch and its fragment run before the caller reads the screen.
		AppDriver.idle();
		return home;
	}

	// ---- C1 the chat tab

	@Test
	public void chatTabAsksTheChatServiceAndOpensAnnouncementsAndHelp() {
		Activity home = tab(home(), R.id.tv_connect);
		// startsWith checks that the chat tab's entries come first in view order and ignores the
		// rest of the screen.
		assertTrue(AppDriver.shown(home).startsWith("售前客服 | 售后客服 | 公告 | 客服热线 | 新手指导 | 公众号"));

		home.findViewById(R.id.tv_kefu).performClick();
		AppDriver.idle();
		// the chat service is not there: no chat opens and no chat account is kept
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("", PrefUtil.getStringPreferences(home, "HUANXIN_USERNAME"));

		home.findViewById(R.id.tv_gonggao).performClick();
		// The started intent is read without launching it, so the announcements screen is checked
		// by class name only.
		assertEquals("com.yk.banma.ui.group.AnnounceActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		AppDriver.idle();

		home.findViewById(R.id.fl_kefu_rexian).performClick();
		Activity help = AppDriver.next(home);
		// next launches the help screen, and the WebView's last loaded url shows where the link
		// points.
		assertEquals("https://help.example/m/help_answer_main/", shadowOf((WebView) help.findViewById(R.id.wv_webview)).getLastLoadedUrl());
	}

	@Test
	public void qrCodeIsSavedToTheGalleryOnce() {
		Activity home = tab(home(), R.id.tv_connect);
		home.findViewById(R.id.fl_xinshou_guide).performClick();
		AppDriver.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("斑马学院", ((TextView) dialog.findViewById(R.id.tv_title_view)).getText().toString());

		dialog.findViewById(R.id.iv_qrcode).performLongClick();
		assertTrue(AppDriver.toast("已将二维码保存到相册"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "斑马学院.jpg").length() > 0);
		// The second long press finds the file the first one wrote, so the app refuses to save it
		// again.
		dialog.findViewById(R.id.iv_qrcode).performLongClick();
		assertTrue(AppDriver.toast("该图片已存在!"));

		dialog.findViewById(R.id.imbt_delete).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void olderContactPageShowsTheServersContactsAndCopiesThem() {
		// no line of the app adds ConnectFragment; it needs a HomeActivity host, so the test adds it there
		Activity home = home();
		((FragmentActivity) home).getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, new ConnectFragment()).commitNow();
		// The contacts arrive from the server asynchronously, so the test waits for the QQ field
		// before reading the phone field.
		assertTrue(AppDriver.idleUntil(() -> "10001".equals(((TextView) home.findViewById(R.id.tv_qq)).getText().toString())));
		assertEquals("400-000-0000", ((TextView) home.findViewById(R.id.tv_call)).getText().toString());

		home.findViewById(R.id.tv_wechat).performClick();
		ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		// Tapping the WeChat entry puts the account on the clipboard as its first clip item.
		assertEquals("example_service", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(AppDriver.toast("联系微信已复制到粘贴板"));
	}

	// ---- C2 the favourites tab

	@Test
	public void favouritesListSortedWithLetterBarSearchUnfollowAndOpen() {
		// Shops 1, 2 and 3 are followed; the list groups them under letter headers, each shop row
		// with its delete button.
		Activity home = tab(home("1", "2", "3"), R.id.tv_collect_shop);
		assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(home).contains("小鹿童装")));
		assertTrue(AppDriver.shown(home).startsWith("搜索 | C | 橙子家居 | 删除 | S | 山野茶舍 | 删除 | X | 小鹿童装 | 删除"));

		// the letter bar: touching "X" jumps to the X group
		AlphaListView list = (AlphaListView) home.findViewById(R.id.lv_collect);
		// Child 2 of the AlphaListView is taken as the letter bar, and child 1 as the letter
		// overlay that the touch fills.
		View bar = list.getChildAt(2);
		// 23.5/27 of the bar's height is the middle of slot 23 of 27, counting from 0, and the
		// assertions expect that slot to be X.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, bar.getHeight() * 23.5f / 27, 0));
		assertEquals("X", ((TextView) list.getChildAt(1)).getText().toString());
		// The X group's shop is list item 2, after the C shop at 0 and the S shop at 1.
		assertEquals(2, list.getListView().getSelectedItemPosition());
		// The matching ACTION_UP ends the gesture that the DOWN started.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, bar.getHeight() * 23.5f / 27, 0));

		home.findViewById(R.id.ll_click).performClick();
		((EditText) home.findViewById(R.id.et_search)).setText("shan");
		// A pinyin query narrows the list to a single shop.
		assertEquals(1, list.getListView().getAdapter().getCount());
		((EditText) home.findViewById(R.id.et_search)).setText("");

		// Child 0 is the first visible row, which is the C shop.
		View first = list.getListView().getChildAt(0);
		first.findViewById(R.id.ll).performClick();
		Intent space = shadowOf(home).getNextStartedActivity();
		assertEquals("com.yk.banma.ui.group.MyGroupCenterActivity", space.getComponent().getClassName());
		// The row opens that shop's page with a GroupObj whose owner is shop 3, which shows that
		// the C shop is seeded shop 3.
		assertEquals("3", ((GroupObj) space.getSerializableExtra("data")).getOwner_id());

		// Delete first asks for confirmation, and the positive button sends the unfollow.
		first.findViewById(R.id.tv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.toast("取消关注成功"));
		// The server now keeps only shops 1 and 2 for this user, in the order they were added.
		assertEquals(new LinkedHashSet<>(Arrays.asList("1:1", "1:2")), ShopServer.favourites(mobile));
		// reloaded from the server, the shop stays gone
		tab(home, R.id.tv_mine);
		// Switching to Mine and back makes the favourites tab load its list from the server again.
		tab(home, R.id.tv_collect_shop);
		// The list now begins at S, and the text after the X row comes from outside the list.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(home).startsWith("S | 山野茶舍 | 删除 | X | 小鹿童装 | 删除 | 首页")));
	}

	@Test
	public void unfollowedShopStaysOutOfTheSearch() {
		Activity home = tab(home("2", "3"), R.id.tv_collect_shop);
		// Only shops 2 and 3 are followed, and the C shop, which is shop 3, comes first.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(home).startsWith("搜索 | C | 橙子家居 | 删除 | S")));
		AlphaListView list = (AlphaListView) home.findViewById(R.id.lv_collect);
		list.getListView().getChildAt(0).findViewById(R.id.tv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.toast("取消关注成功"));
		home.findViewById(R.id.ll_click).performClick();
		((EditText) home.findViewById(R.id.et_search)).setText("橙");
		// After the unfollow, a search for its first character finds nothing, so the set being
		// searched was updated as well as the rows.
		assertEquals(0, list.getListView().getAdapter().getCount());
		((EditText) home.findViewById(R.id.et_search)).setText("");
		// The message argument prints the whole screen text if the assertion fails.
		assertTrue(AppDriver.shown(home), AppDriver.shown(home).startsWith("S | 山野茶舍 | 删除 | 首页"));
	}

	@Test
	public void letterIndexPutsNonLettersLastAndFindsThem() {
		List<CollectShopObj> shops = new ArrayList<>();
		for (String letter : new String[]{"#", "Z", "#", "B"}) {
			CollectShopObj s = new CollectShopObj();
			s.setLetter(letter);
			shops.add(s);
		}
		// Letters are sorted first and "#" goes after every letter; duplicates stay next to each
		// other.
		Collections.sort(shops, new PinyinCollectComparator());
		assertEquals("B Z # #", shops.get(0).getLetter() + " " + shops.get(1).getLetter() + " " + shops.get(2).getLetter() + " " + shops.get(3).getLetter());
		CollectListAdapter adapter = new CollectListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(shops));
		// getPositionForSection gives the first index of a letter: "#" first appears at 2, and a
		// letter not in the list gives -1.
		assertEquals(2, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('C'));

		List<FriendObj> friends = new ArrayList<>();
		for (String letter : new String[]{"#", "Z", "A"}) {
			FriendObj f = new FriendObj();
			f.setLetter(letter);
			friends.add(f);
		}
		Collections.sort(friends, new PinyinComparator());
		// PinyinComparator also puts "#" last, so after sorting "#", "Z", "A" the "#" ends up at
		// index 2.
		assertEquals("#", friends.get(2).getLetter());
	}

	// ---- C3 web pages

	@Test
	public void webPageLoadsOpensNativeScreensForLinksAndSharesThroughTheStandIn() {
		Activity home = tab(home(), R.id.tv_connect);
		home.findViewById(R.id.fl_kefu_rexian).performClick();
		Activity page = AppDriver.next(home);
		WebView web = (WebView) page.findViewById(R.id.wv_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// The client is called directly; true means the app handled the url itself and started a
		// screen whose intent carries the id from the path.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/m/detail/101"));
		assertEquals("101", shadowOf(page).getNextStartedActivity().getStringExtra("data"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/m/search_product/?global_category_id=11"));
		// A search link passes its category id inside a SearchObj.
		assertEquals("11", ((SearchObj) shadowOf(page).getNextStartedActivity().getSerializableExtra("data")).getGlobal_category_id());
		assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/m/alipay/B77"));
		ToPayObj pay = (ToPayObj) shadowOf(page).getNextStartedActivity().getSerializableExtra("data");
		// A payment link passes the batch number from its path, and getPayment gives 2.
		assertEquals("B77 2", pay.getBatch_no() + " " + pay.getPayment());
		// a signed-in user on the login page: the app signs in again instead
		assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/m/login/"));
		assertNull(shadowOf(page).getNextStartedActivity());

		page.findViewById(R.id.ll_share).performClick();
		AppDriver.idle();
		// The share dialog is found by its fragment tag "share".
		DialogFragment share = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("share");
		share.getDialog().findViewById(R.id.tv_sina).performClick();
		// Weibo is not there, so no share succeeds and no H5_SHARE_STAT is reported
		assertTrue(AppDriver.toast("分享失败"));
		// A successful page share would add a stats key of "h5:" plus the page url.
		assertFalse(((Map<?, ?>) ShopServer.state().get("stats")).containsKey("h5:https://help.example/m/help_answer_main/"));
	}

	@Test
	public void otherWebPagesLoadTheirUrl() {
		// home is called only for the signed-in user and the preferences it leaves; the invite
		// screen is launched on its own.
		home();
		Activity invite = AppDriver.launch(MineInviteActivity.class);
		invite.findViewById(R.id.mine_invisit_about).performClick();
		Activity about = AppDriver.next(invite);
		assertTrue(about instanceof NewWebActivity);
		assertEquals("关于斑马", ((TextView) about.findViewById(R.id.web_title)).getText().toString());
		assertEquals("https://shop.example/m/about_banma/", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());

		// no line of the app starts WebViewActivity
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra(WebViewActivity.EXTRA_URL, "https://help.example/m/help_answer_main/");
		Activity page = AppDriver.launch(WebViewActivity.class, intent);
		WebView web = (WebView) page.findViewById(R.id.wv_webview);
		assertEquals("https://help.example/m/help_answer_main/", shadowOf(web).getLastLoadedUrl());
		// Feeds a title to the chrome client the way a loaded page would, and the screen copies it
		// into its title bar.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心");
		assertEquals("帮助中心", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
	}

	// ---- U9 share screens

	@Test
	public void shareOptionsHandTheChosenPlatformToTheMessageScreenWhichShares() {
		ShareObj data = new ShareObj();
		data.setContent("好物推荐");
		// The ShareObj goes in as the serializable "data" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareOptionDialog.class).putExtra("data", data);
		Activity options = AppDriver.launch(ShareOptionDialog.class, intent);
		options.findViewById(R.id.btn_wechant).performClick();
		Activity message = AppDriver.next(options);
		assertTrue(message instanceof ShareMsgActivity);
		// Choosing a platform finishes the options screen and opens the message screen with the
		// content filled in.
		assertTrue(options.isFinishing());
		assertEquals("好物推荐", ((EditText) message.findViewById(R.id.et_content)).getText().toString());

		message.findViewById(R.id.tv_share).performClick();
		// Sharing the filled-in content fails here, which the failure toast shows.
		assertTrue(AppDriver.toast("分享失败"));
		((EditText) message.findViewById(R.id.et_content)).setText("  ");
		message.findViewById(R.id.tv_share).performClick();
		// Content that is only spaces is rejected before any share is tried.
		assertTrue(AppDriver.toast("分享内容不能为空"));
	}

	@Test
	public void platformDialogSharesThroughTheStandIn() {
		ShareObj data = new ShareObj();
		data.setContent("好物推荐");
		data.setPlatName(Wechat.NAME);
		// Launched without extras, ShareMsgActivity is used here only as a FragmentActivity to
		// host the dialog.
		Activity host = AppDriver.launch(ShareMsgActivity.class);
		SharePlatformFragment dialog = SharePlatformFragment.newInstance(data);
		dialog.show(((FragmentActivity) host).getSupportFragmentManager(), "platforms");
		AppDriver.idle();
		dialog.getDialog().findViewById(R.id.btn_qzone).performClick();
		assertTrue(AppDriver.toast("分享失败"));
		// After the failed share the dialog has removed itself from the fragment manager.
		assertFalse(dialog.isAdded());
	}
}
