/*
 * Robolectric tests that drive the shop app's search, product, cart and forwarding screens as a
 * user would, and check the results on screen, in started intents, toasts and dialogs, and in the
 * server's recorded state. Each test opens a screen, either directly or by following a link from a
 * web page, and then acts on its views. It waits with idleUntil-based helpers, hands intents and
 * results between screens, and reads either the visible text or the ShopServer state. The helpers
 * for login, links, search, chips and list text are shared across tests. A test that needs a
 * signed-in user calls login first, because login stores the "user" preference that the later
 * screens read.
 */
package com.yk.banma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.VideoView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.forward.ForwardActivity;
import com.yk.banma.ui.forward.ForwardSetActivity;
import com.yk.banma.ui.search.FilterActivity;
import com.yk.banma.ui.search.ScanningActivity;
import com.yk.banma.ui.search.SearchActivity;
import com.yk.banma.ui.login.LoginOldActivity;
import com.yk.banma.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import server.ShopServer;

/** Search (Q1, Q2), the classic product pages (Q3-Q5) and forwarding (F1, F2), driven as a user would. */
@RunWith(AppTestRunner.class)
public class SearchProductForwardJobsTest {

	/**
	 * Runs before every test, so each one starts from a prepared app and a stored title colour.
	 */
	@Before
	public void setUp() {
		AppDriver.prepare();
		// LoadingActivity stores the title colour every screen's title bar reads.
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "title_color", "#ffffff");
	}

	/** Signs a new shop owner in through the login screen; returns the phone number. */
	private static String login() {
		// counted in the system properties, as the server does, across the sandboxes that load this class
		int n = Integer.getInteger("searchProductForwardJobs.users", 0) + 1;
		System.setProperty("searchProductForwardJobs.users", String.valueOf(n));
		// Pads n to four digits. For example, n = 3 gives "13977000003", so every login in one run
		// uses a distinct phone number. Past 9999 the padding no longer holds the length at four
		// digits.
		String mobile = "1397700" + String.format("%04d", n);
		ShopServer.addUser(mobile, "secret1", "店主", "VIP1_MEMBER");
		// The user must exist on the server before the login screen submits, or the sign-in could
		// not succeed.
		Activity login = AppDriver.launch(LoginOldActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pswd)).setText("secret1");
		login.findViewById(R.id.tv_login).performClick();
		// Sign-in counts as done only once the login screen has stored the "user" preference that
		// later screens read.
		assertTrue(AppDriver.idleUntil(() -> PrefUtil.getPreferences(RuntimeEnvironment.getApplication(), "user") != null));
		return mobile;
	}

	/** Opens a web page and follows a link on it, as the page's script or a tap would; returns the screen it opens. */
	private static Activity followLink(String link) {
		// The page address only has to load in the WebView; the link under test is fed straight to
		// its client below.
		WebActivity web = AppDriver.launch(WebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("data", "https://shop.example/m/"));
		WebView view = (WebView) web.findViewById(R.id.wv_webview);
		// A true return means the page's client took the link itself instead of loading it in the
		// WebView, which is how it starts a native screen.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		return AppDriver.next(web);
	}

	/**
	 * A short alias for AppDriver.idleUntil. The tests wrap its result in assertTrue, so a
	 * condition that does not come true fails the test.
	 */
	private static boolean until(Callable<Boolean> condition) {
		return AppDriver.idleUntil(condition);
	}

	private static void search(Activity screen, String text) {
		EditText field = (EditText) screen.findViewById(R.id.et_search);
		field.setText(text);
		// Firing IME_ACTION_SEARCH stands for the keyboard's search key, which is what starts the
		// query once the text is set.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The texts of every row of a result list, scrolled into view or not. */
	private static String listed(Activity screen, int id) {
		// Rows are read through the list's adapter, so any header rows the refreshable list adds
		// are counted as positions too.
		ListView list = rows(screen, id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row afresh, which is how rows off
			// screen are read as well. Each text ends in " | ", so one row may read "女士亚麻衬衫 |
			// 129.00 | 小鹿童装 | 12 | 3 | ".
			texts(list.getAdapter().getView(i, null, list), sb);
		}
		return sb.toString();
	}

	/**
	 * Walks the view tree depth first, adding a view's text before its children's. Only visible,
	 * non-empty TextViews are added. Visibility is read on each view itself, so a hidden parent
	 * does not stop the walk into its children.
	 */
	private static void texts(View view, StringBuilder sb) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		// The instanceof test in the loop condition ends the loop at once for a plain view, so
		// leaves need no separate branch.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	private static ListView rows(Activity screen, int id) {
		// The pull-to-refresh widget wraps a ListView. Item positions and header counts used by
		// the tests come from that inner list.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	@Test
	public void q1SearchProductsFromACategoryLinkThenByTextAndOpenOne() {
		// Category 11's link should open the product search with only that category's products
		// listed.
		Activity search = followLink("https://shop.example/api/search_product/?global_category_id=11");
		assertTrue(until(() -> AppDriver.shown(search).contains("儿童防晒外套")));
		String shown = AppDriver.shown(search);
		// The shown text is the assertion message, so a failure prints what the screen held.
		assertTrue(shown, shown.contains("儿童纯棉T恤") && !shown.contains("龙井"));

		search(search, "龙井");
		assertTrue(until(() -> AppDriver.shown(search).contains("明前龙井 250g")));
		// A new search replaces the category results instead of adding to them.
		assertTrue(!AppDriver.shown(search).contains("儿童纯棉T恤"));
		ListView list = rows(search, R.id.lv_product);
		// Passing the header count as the position clicks the first product row. The click
		// listener works from the position, so no view is passed.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity detail = AppDriver.next(search);
		assertTrue(until(() -> AppDriver.shown(detail).contains("明前龙井 250g")));
	}
	@Test
	public void q1ASearchOpenedWithAWordFromHomeGoesIntoTheHistory() {
		// A SearchObj given as "data" makes the search screen run that product search as soon as
		// it opens.
		SearchObj word = new SearchObj(); // as a home menu's search link opens it
		word.setSearch_type("product");
		word.setSearch_name("龙井");
		Activity search = AppDriver.launch(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("data", word));
		assertTrue(until(() -> AppDriver.shown(search).contains("明前龙井 250g")));
		// A second, fresh search screen must show the earlier word after product search is chosen,
		// so the word was kept in the history beyond the first screen.
		Activity again = AppDriver.launch(SearchActivity.class);
		again.findViewById(R.id.tv_type).performClick();
		// The type control opens a popup menu; the latest popup window is that menu, and
		// tv_product chooses product search.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_product).performClick();
		// Runs the queued work so that choosing the type redraws the screen before its text is
		// read.
		AppDriver.idle();
		assertTrue(AppDriver.shown(again), AppDriver.shown(again).contains("龙井"));
	}
	@Test
	public void q1SearchStoresAfterSwitchingTypeAndOpenTheScanner() throws Exception {
		Activity search = AppDriver.launch(SearchActivity.class);
		search.findViewById(R.id.tv_type).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The type is switched to stores before searching, so the query "茶" runs against shops.
		menu.findViewById(R.id.tv_store).performClick();
		search(search, "茶");
		assertTrue(until(() -> AppDriver.shown(search).contains("山野茶舍")));
		assertTrue(!AppDriver.shown(search).contains("小鹿童装"));
		ListView stores = rows(search, R.id.lv_store);
		// Builds the first store row after any headers and reads its star strip.
		ViewGroup stars = (ViewGroup) row(stores, stores.getHeaderViewsCount()).findViewById(R.id.ll_star);
		assertEquals(5, stars.getChildCount()); // a rating of 4.5: four stars and a half

		// The camera icon on a store search opens the QR scanner. On the product search in the
		// photo test, it opens the picture picker instead.
		search.findViewById(R.id.iv_camera).performClick();
		Activity scanner = AppDriver.next(search);
		assertTrue(scanner instanceof ScanningActivity);
		assertTrue(AppDriver.shown(scanner), AppDriver.shown(scanner).contains("扫一扫"));
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.sv_preview);
		// Calls surfaceCreated on every callback registered on the preview's holder, as the system
		// does when a surface appears, so the scanner can start its camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The camera stand-in hands over a preview frame showing a QR code of a shop page.
		Camera.Size size = Camera.open().getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("https://shop.example/m/store/2/", BarcodeFormat.QR_CODE, size.width, size.height);
		// Sized as an NV21 frame: a full luminance plane of width × height bytes plus half as much
		// again for colour. At 640 × 480 that is 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance plane is filled, with 0 for a dark module and 255 for a light
				// one; the colour half stays zero.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		((Camera.PreviewCallback) scanner).onPreviewFrame(frame, null);
		Activity page = AppDriver.next(scanner);
		// The decoded URL travels to the next screen as its "data" extra.
		assertEquals("https://shop.example/m/store/2/", page.getIntent().getStringExtra("data"));
	}

	@Test
	public void q1SearchProductsByPhoto() throws Exception {
		Activity search = followLink("https://shop.example/api/search_product/?global_category_id=21");
		assertTrue(until(() -> AppDriver.shown(search).contains("明前龙井 250g")));
		search.findViewById(R.id.iv_camera).performClick();
		// On this product search, the camera icon asks for a picture with ACTION_PICK and waits
		// for the result.
		ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		byte[] png;
		// Reads the picture's bytes from the shop address, to hand them to the app as the picked
		// photo.
		try (InputStream in = new URL("https://shop.example/img/p107_1.png").openStream()) {
			png = in.readAllBytes();
		}
		// Registers the bytes against the content URI, so the app's content resolver returns them
		// when it opens the picked photo.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
		// Delivers the pick result as the gallery would: RESULT_OK with the photo's URI as data.
		shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The photo search replaces the category list: 折叠收纳箱 appears and 明前龙井 goes.
		assertTrue(until(() -> AppDriver.shown(search).contains("折叠收纳箱")));
		assertTrue(!AppDriver.shown(search).contains("明前龙井"));
	}
	@Test
	public void q2FilterTheProductSearch() {
		Activity search = followLink("https://shop.example/api/search_product/?global_category_id=12");
		// The whole-string match allows exactly one product row. The two trailing numbers may take
		// any digits, as their values are not checked.
		assertTrue(until(() -> listed(search, R.id.lv_product).matches("女士亚麻衬衫 \\| 129.00 \\| 小鹿童装 \\| \\d+ \\| \\d+ \\| ")));
		search.findViewById(R.id.ll_filter).performClick();
		ShadowActivity.IntentForResult open = shadowOf(search).getNextStartedActivityForResult();
		// The filter screen is launched by hand from the exact intent the search screen asked to
		// start, so its result can be handed back.
		Activity filter = AppDriver.launch(FilterActivity.class, open.intent);
		// Choices are tapped only after the server's filter data has arrived, or the dialogs would
		// be empty.
		assertTrue(until(() -> AppDriver.shown(filter).contains("女装"))); // the filter choices have arrived
		filter.findViewById(R.id.ll_type).performClick();
		// The type choice is picked in two dialogs in turn: row 1 of the first, then row 0 of the
		// one it opens.
		choose(1); // 服装
		choose(0); // 童装
		filter.findViewById(R.id.ll_discount).performClick();
		AlertDialog discounts = ShadowAlertDialog.getLatestAlertDialog();
		// Ticks the first discount choice; the positive button then confirms it.
		discounts.getListView().performItemClick(null, 0, 0); // 包邮
		discounts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		String shown = AppDriver.shown(filter);
		assertTrue(shown, shown.contains("童装") && shown.contains("包邮"));
		filter.findViewById(R.id.tv_ok).performClick();
		// Hands the filter screen's result code and intent back to the search screen as the answer
		// to its request, which reruns the search.
		shadowOf(search).receiveResult(open.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		assertTrue(until(() -> listed(search, R.id.lv_product).matches("儿童防晒外套 \\| 99.00 \\| 小鹿童装 \\| \\d+ \\| \\d+ \\| ")));
	}

	private static void choose(int row) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks a row of the newest dialog, and runs queued work so that any next dialog or label
		// update happens before the caller reads it.
		shadowOf(dialog).clickOnItem(row);
		AppDriver.idle();
	}
	@Test
	public void q3FavouriteDownloadAndAskOnTheProductPage() {
		String mobile = login();
		Activity detail = followLink("https://shop.example/detail/105/");
		assertTrue(until(() -> AppDriver.shown(detail).contains("高山红茶礼盒")));
		// The store's level label reads 实名认证 for this product.
		assertEquals("实名认证", ((TextView) detail.findViewById(R.id.tv_level)).getText().toString());
		// The counts are of all users, so they are read first.
		int favs = count(detail, R.id.tv_collect), downloads = count(detail, R.id.tv_download), asks = count(detail, R.id.tv_ask);
		detail.findViewById(R.id.tv_collect).performClick();
		// Favouriting increases the product's count by one against the value read before the
		// click.
		assertTrue(until(() -> count(detail, R.id.tv_collect) == favs + 1));
		detail.findViewById(R.id.ll_store_collect).performClick();
		assertTrue(until(() -> AppDriver.shown(detail).contains("已收藏店铺")));
		// After both favourites, the server must hold exactly these two keys for this user.
		assertEquals(new HashSet<>(Arrays.asList("2:105", "1:2")), ShopServer.favourites(mobile));

		detail.findViewById(R.id.tv_download).performClick();
		// The download ends by showing a dialog whose message is 下载完成.
		assertTrue(until(() -> "下载完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		detail.findViewById(R.id.tv_ask).performClick();
		// Asking opens a page for a result; its address carries the product.
		ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals("https://shop.example/m/ask/105/", ask.intent.getStringExtra("data"));
		// Returning RESULT_OK with no data stands for finishing the ask page.
		shadowOf(detail).receiveResult(ask.intent, Activity.RESULT_OK, null);

		// A second visit reloads the page from the server. Downloads and asks each rise by one,
		// while the favourite count, the selected state and the store favourite stay.
		Activity again = followLink("https://shop.example/detail/105/");
		assertTrue(until(() -> count(again, R.id.tv_download) == downloads + 1 && count(again, R.id.tv_ask) == asks + 1));
		assertEquals(favs + 1, count(again, R.id.tv_collect));
		assertTrue(AppDriver.shown(again).contains("已收藏店铺"));
		assertTrue(again.findViewById(R.id.tv_collect).isSelected());
		// A second tap removes the product favourite, which leaves only the store's key on the
		// server.
		again.findViewById(R.id.tv_collect).performClick();
		assertTrue(until(() -> count(again, R.id.tv_collect) == favs));
		assertEquals(Collections.singleton("1:2"), ShopServer.favourites(mobile));
	}

	/** Q3: pictures saved at one instant each get their own file. The product page reads Robolectric's clock, which
	 * stands still while the main looper is not run, as it is not until both pictures are saved. */
	@Test
	@Config(instrumentedPackages = "com.yk.banma.ui.product")
	public void q3PicturesSavedAtOneInstantGetTheirOwnFiles() throws Exception {
		Activity detail = followLink("https://shop.example/detail/105/");
		assertTrue(until(() -> AppDriver.shown(detail).contains("高山红茶礼盒")));
		// The loop below re-reads the size of this same list, so it waits for the list to grow as
		// broadcasts are sent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		int before = sent.size();
		detail.findViewById(R.id.tv_download).performClick();
		// Sleeps in real time, for up to 60 s, until two new broadcasts arrive. It does not idle
		// the main looper, so both pictures are saved at one clock reading.
		for (long end = System.currentTimeMillis() + 60000; sent.size() < before + 2 && System.currentTimeMillis() < end; ) Thread.sleep(20);
		assertTrue(until(() -> "下载完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		Set<String> saved = new HashSet<>();
		for (Intent scan : sent.subList(before, sent.size())) {
			// Counts only media-scanner broadcasts for files that are not empty. The set keeps
			// each URI once, so two pictures written to one file would count as 1 and fail the
			// check.
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()) && new File(scan.getData().getPath()).length() > 0) saved.add(scan.getDataString());
		}
		assertEquals(2, saved.size());
	}

	/** The number a label shows, e.g. 3 of "收藏(3)"; -1 before it shows one. */
	private static int count(Activity screen, int id) {
		// Removes every non-digit, so "收藏(3)" gives "3". Digits from different parts of a label
		// are joined together, so "12(3)" gives 123.
		String digits = ((TextView) screen.findViewById(id)).getText().toString().replaceAll("\\D", "");
		// A label with no digits, such as "收藏", gives -1, which no real count equals.
		return digits.isEmpty() ? -1 : Integer.parseInt(digits);
	}

	@Test
	public void q4ChooseAVariantAndQuantityAndAddToCart() {
		String mobile = login();
		Activity detail = followLink("https://shop.example/detail/105/");
		assertTrue(until(() -> AppDriver.shown(detail).contains("高山红茶礼盒")));
		detail.findViewById(R.id.tv_add).performClick();
		Activity buy = AppDriver.next(detail);
		buy.findViewById(R.id.tv_ok).performClick();
		// Confirming before both variant rows are chosen shows this toast and adds nothing.
		assertEquals("请选择  颜色 尺码", ShadowToast.getTextOfLatestToast());
		chip(buy, R.id.fl_type_one, "红色");
		chip(buy, R.id.fl_type_two, "四罐装");
		// The plus button raises the quantity from 1 to 2.
		buy.findViewById(R.id.iv_add).performClick();
		String shown = AppDriver.shown(buy);
		assertTrue(shown, shown.contains("剩余库存12件") && shown.contains("￥436.0"));
		buy.findViewById(R.id.tv_ok).performClick();
		assertTrue(until(() -> "添加成功，在购物车等亲～".equals(ShadowToast.getTextOfLatestToast())));
		Map<String, String> line = ShopServer.cart(mobile).get(0);
		// Item and quantity are checked as one joined string, so a failure shows both. 10502 is
		// the red, four-can item.
		assertEquals("10502 2", line.get("product_item_id") + " " + line.get("num"));
	}

	/** Q4: a quantity typed in the count popup and left with the back key is not the one added. */
	@Test
	public void q4AQuantityTypedButLeftWithBackIsNotAdded() {
		String mobile = login();
		Activity detail = followLink("https://shop.example/detail/105/");
		assertTrue(until(() -> AppDriver.shown(detail).contains("高山红茶礼盒")));
		detail.findViewById(R.id.tv_add).performClick();
		Activity buy = AppDriver.next(detail);
		chip(buy, R.id.fl_type_one, "红色");
		chip(buy, R.id.fl_type_two, "四罐装");
		buy.findViewById(R.id.tv_num).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.et_dia_num)).setText("5");
		// Dismissing the popup stands for the back key, so the typed 5 is not confirmed.
		popup.dismiss(); // as the back key does
		// The quantity label must still show 1 after the popup closes.
		assertEquals("1", ((TextView) buy.findViewById(R.id.tv_num)).getText().toString());
		buy.findViewById(R.id.tv_ok).performClick();
		assertTrue(until(() -> "添加成功，在购物车等亲～".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", ShopServer.cart(mobile).get(0).get("num"));
	}

	@Test
	public void q4BuyNowOpensTheCartPageBeforeTheHomeTabWasOpened() {
		String mobile = login();
		// the login opens Home on its showcase tab
		Activity home = AppDriver.launch(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Waits for Home to store its "homedata" preference before the product page is opened.
		assertTrue(until(() -> PrefUtil.getPreferences(home, "homedata") != null));
		Activity detail = followLink("https://shop.example/detail/105/");
		assertTrue(until(() -> AppDriver.shown(detail).contains("高山红茶礼盒")));
		detail.findViewById(R.id.tv_buy).performClick();
		Activity buy = AppDriver.next(detail);
		chip(buy, R.id.fl_type_one, "红色");
		chip(buy, R.id.fl_type_two, "四罐装");
		buy.findViewById(R.id.tv_ok).performClick();
		Activity cart = AppDriver.next(buy);
		// Buy now opens the cart web page instead of only adding the item.
		assertEquals("https://shop.example/m/shop_cart/", cart.getIntent().getStringExtra("data"));
		assertEquals("10502", ShopServer.cart(mobile).get(0).get("product_item_id"));
	}

	private static void chip(Activity screen, int layout, String text) {
		// Searches the children of the chip layout in order and clicks the first whose tv_name
		// text matches.
		ViewGroup chips = (ViewGroup) screen.findViewById(layout);
		for (int i = 0; i < chips.getChildCount(); i++) {
			TextView name = (TextView) chips.getChildAt(i).findViewById(R.id.tv_name);
			// contentEquals compares the text with the label's CharSequence directly, whatever its
			// type.
			if (text.contentEquals(name.getText())) {
				name.performClick();
				return;
			}
		}
		// Fails the test when no chip carries the text, instead of going on with no choice made.
		throw new AssertionError("no chip " + text);
	}

	@Test
	public void q5ViewTheProductPicturesAndVideo() {
		Activity detail = followLink("https://shop.example/detail/105/");
		assertTrue(until(() -> AppDriver.shown(detail).contains("高山红茶礼盒")));
		GridView pictures = (GridView) detail.findViewById(R.id.gv_pic);
		assertEquals(2, pictures.getAdapter().getCount());
		// Builds the second picture's item view and clicks it, which opens the preview at that
		// picture.
		pictures.getAdapter().getView(1, null, pictures).performClick();
		Activity preview = AppDriver.next(detail);
		ViewPager pages = (ViewPager) preview.findViewById(R.id.vp_pic);
		// The preview opens at the tapped index 1, and the second dot is marked selected to match.
		assertEquals(1, pages.getCurrentItem());
		assertTrue(((ViewGroup) preview.findViewById(R.id.ll_dots)).getChildAt(1).isSelected());

		detail.findViewById(R.id.rl_play).performClick();
		Activity video = AppDriver.next(detail);
		VideoView player = (VideoView) video.findViewById(R.id.vv_player);
		// The video screen gets the product's video address and starts playing it.
		assertEquals("https://shop.example/video/p105.mp4", shadowOf(player).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
	}
	/** Waits until the forward screen shows the first shop's products and has applied the stored settings. */
	private static void forwardReady(Activity forward) {
		// All four must hold at once: the shop name, a product, an enabled forward button and a
		// checked mode. A checked mode shows that the stored settings have been applied.
		assertTrue(until(() -> AppDriver.shown(forward).contains("小鹿童装") && AppDriver.shown(forward).contains("儿童纯棉T恤")
				&& forward.findViewById(R.id.btn_zhuanfa).isEnabled() && checked(forward) != 0));
	}

	/** The id of the forward mode shown with the check icon, or 0. */
	private static int checked(Activity forward) {
		// The modes are tried in this order, and the first with a check icon wins.
		for (int id : new int[]{R.id.tv_weixin_frand, R.id.tv_weixin_qun1, R.id.tv_weixin_qun2, R.id.tv_xiao_cheng_xu}) {
			// Index 2 of getCompoundDrawables is the drawable on the right of the text, where the
			// check icon is shown.
			if (((TextView) forward.findViewById(id)).getCompoundDrawables()[2] != null) {
				return id;
			}
		}
		return 0;
	}

	@Test
	public void f1ForwardTheShownProductAsMomentsOrFourPictures() {
		login();
		Activity home = AppDriver.launch(HomeActivity.class);
		home.findViewById(R.id.tv_zhuanfa).performClick();
		Activity forward = AppDriver.next(home);
		forwardReady(forward);
		// With no settings saved, the default mode is sharing to moments.
		assertEquals(R.id.tv_weixin_frand, checked(forward));
		// Moves to the next product page, which is 儿童防晒外套.
		forward.findViewById(R.id.iv_right).performClick();
		// the pictures of the page shown are loaded before they are forwarded
		AppDriver.settle();
		forward.findViewById(R.id.btn_zhuanfa).performClick();
		ShadowActivity.IntentForResult moments = shadowOf(forward).getNextStartedActivityForResult();
		// The share intent is addressed to this package and carries the pictures as a list of
		// streams.
		assertEquals("com.tencent.mm", moments.intent.getComponent().getPackageName());
		List<Uri> pictures = moments.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(!pictures.isEmpty());
		for (Uri picture : pictures) {
			// Every picture must come from the page shown, so its file name starts with p102_.
			assertTrue(picture.toString(), picture.getLastPathSegment().startsWith("p102_")); // 儿童防晒外套, the page shown
		}

		// Choosing the fourth-picture mode makes the forward button open a dialog instead of the
		// share intent.
		forward.findViewById(R.id.tv_weixin_qun2).performClick();
		forward.findViewById(R.id.btn_zhuanfa).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_weixin).performClick();
		assertEquals("产品描述已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) forward.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied description must be the product's own, so it contains 防晒.
		assertTrue(clipboard.getText().toString(), clipboard.getText().toString().contains("防晒"));
	}

	@Test
	@Config(qualifiers = "h720dp") // a phone tall enough to show every choice of both lists
	public void f2SaveTheForwardDefaultsAndForwardAMiniProgramWithTheMarkup() {
		String mobile = login();
		Activity forward = AppDriver.launch(ForwardActivity.class);
		forwardReady(forward);
		forward.findViewById(R.id.tv_set).performClick();
		Activity settings = AppDriver.next(forward);
		ListView pictures = (ListView) settings.findViewById(R.id.lv_pic_set);
		ListView prices = (ListView) settings.findViewById(R.id.lv_money_set);
		// The lists are filled only after the settings load; before that there is no adapter to
		// click.
		assertTrue(until(() -> prices.getAdapter() != null));
		pictures.performItemClick(null, 3, 0); // 小程序
		prices.performItemClick(null, 1, 0); // 自定义加价
		// Choosing the custom markup opens this dialog for the amount.
		Dialog markup = ShadowDialog.getLatestDialog();
		((EditText) markup.findViewById(R.id.et_add_price)).setText("15");
		markup.findViewById(R.id.btn_sure).performClick();
		AppDriver.idle(); // the lists redraw with the new choices
		settings.findViewById(R.id.btn_save).performClick();
		assertTrue(until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));

		Activity again = AppDriver.launch(ForwardSetActivity.class);
		ListView shownPrices = (ListView) again.findViewById(R.id.lv_money_set);
		assertTrue(until(() -> shownPrices.getAdapter() != null));
		// A fresh settings screen reads the saved choices back: the price row ends in 15元.
		assertTrue(((TextView) row(shownPrices, 1)).getText().toString().endsWith("15元"));
		TextView chosen = (TextView) row((ListView) again.findViewById(R.id.lv_pic_set), 3);
		assertTrue(chosen.isSelected());
		// The chosen picture mode is both selected and drawn in the red colour.
		assertEquals(again.getResources().getColor(R.color.color_red), chosen.getCurrentTextColor());

		Activity reopened = AppDriver.launch(ForwardActivity.class);
		forwardReady(reopened);
		// Reopening forward applies the saved default, so the mini-program mode is checked.
		assertEquals(R.id.tv_xiao_cheng_xu, checked(reopened));
		reopened.findViewById(R.id.btn_zhuanfa).performClick();
		String userId = ShopServer.user(mobile).get("user_id");
		// Forwarding in this mode makes the server create one mini-program page for the user.
		assertTrue(until(() -> minis(userId).size() == 1));
		// The page is for the first product shown, with the saved markup of 15.
		assertEquals("101 15", minis(userId).get(0).get("product_id") + " " + minis(userId).get(0).get("add_price"));
	}

	/** F2: saving the defaults again without typing a new markup keeps the one shown. */
	@Test
	@Config(qualifiers = "h720dp")
	public void f2SavingAgainWithoutANewAmountKeepsTheMarkup() {
		login();
		Activity settings = AppDriver.launch(ForwardSetActivity.class);
		ListView prices = (ListView) settings.findViewById(R.id.lv_money_set);
		assertTrue(until(() -> prices.getAdapter() != null));
		prices.performItemClick(null, 1, 0); // 自定义加价
		Dialog markup = ShadowDialog.getLatestDialog();
		((EditText) markup.findViewById(R.id.et_add_price)).setText("15");
		markup.findViewById(R.id.btn_sure).performClick();
		AppDriver.idle();
		settings.findViewById(R.id.btn_save).performClick();
		assertTrue(until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));

		Activity again = AppDriver.launch(ForwardSetActivity.class);
		// More than one child means the rows are laid out with the stored values, so the second
		// save sends those values and not empty ones.
		assertTrue(until(() -> ((ListView) again.findViewById(R.id.lv_money_set)).getChildCount() > 1));
		// Clears the earlier 设置成功 toast, so the next wait succeeds only on the second save's own
		// toast.
		ShadowToast.reset();
		again.findViewById(R.id.btn_save).performClick();
		assertTrue(until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));

		Activity third = AppDriver.launch(ForwardSetActivity.class);
		ListView shownPrices = (ListView) third.findViewById(R.id.lv_money_set);
		assertTrue(until(() -> shownPrices.getAdapter() != null));
		String shown = ((TextView) row(shownPrices, 1)).getText().toString();
		// After a save with no new amount, the third screen still shows 15元.
		assertTrue(shown, shown.endsWith("15元"));
	}

	private static View row(ListView list, int position) {
		// Builds the row afresh from the adapter, so positions outside the visible part of the
		// list can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	/** The mini-program pages the server made for a user. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> minis(String userId) {
		List<Map<String, String>> list = new ArrayList<>();
		// Iterates while holding the state object's monitor, so any code that also synchronizes on
		// it cannot change the map in the meantime.
		synchronized (ShopServer.state()) {
			// The "minis" entry maps page ids to field maps; the unchecked cast is why the method
			// suppresses warnings.
			for (Map<String, String> m : ((Map<String, Map<String, String>>) ShopServer.state().get("minis")).values()) {
				if (userId.equals(m.get("user_id"))) {
					list.add(m);
				}
			}
		}
		// The list holds the server's own field maps in map order; it is empty when the user has
		// no pages.
		return list;
	}
}
