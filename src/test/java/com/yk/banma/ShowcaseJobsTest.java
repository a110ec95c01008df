/*
 * Drives the app's showcase, brand, flash-sale, product, home and cart screens in Robolectric
 * against ShopServer's seeded catalogue, and checks both what the screens show and what ShopServer
 * records. Each test gets a fresh user in setUp and starts through home(), which lets a first
 * HomeActivity log in, waits for the session, then launches a second Home that keeps it. The
 * helpers find views by exact visible text (withText, row, click) and wait for RecyclerViews to
 * fill and lay out (list), all by polling through AppDriver. cart() reads the user's cart straight
 * from ShopServer, so additions are checked as the server stored them.
 */
package com.yk.banma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.BrandListActivity;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.fragment.ProductShowFragment;
import com.yk.banma.ui.fragment.ShoppingFragment;
import com.yk.banma.ui.group.NewDetailActivity;
import com.yk.banma.ui.group.ProductDetailActivity;
import com.yk.banma.ui.group.SecondActivity3;
import com.yk.banma.ui.product.PicPreviewActivity;
import com.yk.banma.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.ShopServer;

/** The showcase and product jobs P1-P10, run from the home tabs against the stand-in server's seed catalogue. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ShowcaseJobsTest {

	/**
	 * Phone number of the user made for the current test; ShopServer keeps its users across tests
	 * in the JVM, so each test takes a number not yet used and its cart starts empty.
	 */
	private String mobile;

	@Before
	public void setUp() {
		AppDriver.prepare();
		// a new start of the app: no shop filter (the static outlives a test in this JVM)
		ProductShowFragment.SHOP_ID = "";
		// Probes numbers upward until ShopServer has no such user; with 0001 and 0002 taken, n
		// ends at 3 and the number is 13700050003 (%04d pads n to four digits).
		int n = 1;
		while (ShopServer.user("1370005" + String.format("%04d", n)) != null) n++;
		mobile = "1370005" + String.format("%04d", n);
		// Same password that home() stores for the app's own login.
		ShopServer.addUser(mobile, "secret1", "店主", "REGULAR_MEMBER");
	}

	@After
	public void tearDown() {
		// Lets what the test started finish here, so late replies are not seen by the next test.
		AppDriver.settle();
	}

	/** Shows the text within 10 s, or fails showing what the screen shows. */
	private static void waitShown(final Activity screen, final String text) {
		// idleUntil gives false if the text never appears, and the screen text is passed as the
		// failure message.
		assertTrue(AppDriver.shown(screen), AppDriver.idleUntil(() -> AppDriver.shown(screen).contains(text)));
	}

	/** Home with a logged-in user, started again after the login, as on a later launch that keeps the session. */
	private HomeActivity home() {
		final Context app = RuntimeEnvironment.getApplication();
		// The app logs itself in from these stored credentials when Home starts.
		AppDriver.storeUser(mobile, "secret1", "mobile");
		PrefUtil.setPreferences(app, "title_color", "#ffffff");
		// Clearing the cookie first means the wait below can only pass on a session from this
		// login, not one left by an earlier test.
		HttpUtil.ClearCookie(app);
		AppDriver.launch(HomeActivity.class);
		// Both a session id and a saved user with a member code are needed: the session alone can
		// come before the user is stored.
		assertTrue(AppDriver.idleUntil(() -> !TextUtils.isEmpty(HttpUtil.getSESSIONID(app))
				&& ((UserObj) PrefUtil.getPreferences(app, "user")).getMember_code() != null));
		// the first Home's requests land first: a late one would log in again and change the session
		AppDriver.settle();
		// The tests use this second Home, which starts with the session already in place.
		return AppDriver.launch(HomeActivity.class);
	}

	private static RecyclerView list(View root, int id, final int rows) {
		final RecyclerView list = (RecyclerView) root.findViewById(id);
		assertTrue("rows " + rows, AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows));
		assertTrue("laid out " + list.getChildCount(), AppDriver.idleUntil(() -> list.getChildCount() == rows));
		return list;
	}

	/**
	 * Depth-first search for a view whose text equals the given text exactly; a view that is not
	 * VISIBLE is skipped with its whole subtree, and the first match in child order wins, or null
	 * when none.
	 */
	private static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The list row that shows the text. */
	private static View row(View root, String text) {
		// The text must lie inside a RecyclerView row; the climb stops at the row view that is a
		// direct child of the list.
		View v = withText(root, text);
		assertNotNull(text, v);
		while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
		return v;
	}

	private static void click(View root, String text) {
		View v = withText(root, text);
		assertNotNull(text, v);
		v.performClick();
		// Runs what the click posted before the test goes on.
		AppDriver.idle();
	}

	private static View cartPage(HomeActivity home) {
		// Fails if the cart tab's fragment has not been created yet.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof ShoppingFragment) return f.getView();
		throw new AssertionError("no cart page");
	}

	private String cart() {
		StringBuilder sb = new StringBuilder();
		// Each cart line becomes product_id/product_item_id x num, space separated: product 101,
		// item 10102, quantity 1 gives 101/10102x1; an empty cart gives an empty string.
		for (Map<String, String> l : ShopServer.cart(mobile)) sb.append(l.get("product_id")).append('/').append(l.get("product_item_id")).append('x').append(l.get("num")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void p1_showcaseCountsAndShopFilter() {
		final HomeActivity home = home();
		// Two seed cards, and the counters read 2, 1 and 1 once the counts arrive.
		list(home.findViewById(R.id.new_seed_list), R.id.new_seed_list, 2);
		assertTrue(AppDriver.idleUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_zb_count)).getText().toString())));
		assertEquals("1", ((TextView) home.findViewById(R.id.tv_bk_count)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.tv_yg_count)).getText().toString());

		home.findViewById(R.id.tv_all_sort).performClick();
		// The shop filter opens as a popup; the application shadow hands back the latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView shops = (GridView) popup.getContentView();
		assertEquals(4, shops.getAdapter().getCount());
		// The entry is built straight from the adapter at position 2; its click must apply the
		// filter, which the one-card list below confirms.
		View teaShop = shops.getAdapter().getView(2, null, shops);
		assertEquals("山野茶舍", ((TextView) teaShop).getText().toString());
		teaShop.performClick();
		RecyclerView seeds = list(home.findViewById(R.id.new_seed_list), R.id.new_seed_list, 1);
		// Picking a shop closes the popup, and only the card priced 218.00 stays.
		assertFalse(popup.isShowing());
		assertNotNull(withText(seeds, "218.00"));
		assertEquals(null, withText(seeds, "129.00"));
		// The first entry brings both cards back.
		shops.getAdapter().getView(0, null, shops).performClick();
		list(home.findViewById(R.id.new_seed_list), R.id.new_seed_list, 2);
	}

	@Test
	public void p2_seedCardsLoadMoreAndOpenOne() {
		final HomeActivity home = home();
		RecyclerView seeds = list(home.findViewById(R.id.new_seed_list), R.id.new_seed_list, 2);
		// the banner comes with the showcase counts
		assertTrue(AppDriver.idleUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_zb_count)).getText().toString())));
		assertNotNull(((SliderLayout) home.findViewById(R.id.new_seed_slider)).getCurrentSlider());
		// Reports a 40-pixel scroll to the list as a load-more cue; the settle below lets any
		// resulting request end before the count is checked, and the count stays 2.
		seeds.onScrolled(0, 40);
		// page 1 is empty: no card comes twice
		AppDriver.settle();
		assertEquals(2, seeds.getAdapter().getItemCount());

		seeds.getChildAt(0).findViewById(R.id.shoppe_list_item_top_image).performClick();
		// Robolectric records the started intent instead of opening the screen, so the test
		// launches it itself.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(BrandListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("dir_seed", started.getStringExtra("from"));
		Activity brands = AppDriver.launch(BrandListActivity.class, started);
		// The seed's brand list shows three products, one with its stock figure.
		list(brands.findViewById(R.id.brand_list), R.id.brand_list, 3);
		String screen = AppDriver.shown(brands);
		assertTrue(screen, screen.contains("儿童纯棉T恤") && screen.contains("产品库存70件") && screen.contains("女士亚麻衬衫"));
	}

	@Test
	public void leavingTheShowcaseWhileMoreCardsLoadRaisesNoError() throws InterruptedException {
		home();
		AppDriver.settle();
		// A separate Home built by hand, so the test can destroy it while a request is still open.
		ActivityController<HomeActivity> showcase = Robolectric.buildActivity(HomeActivity.class).setup();
		RecyclerView seeds = list(showcase.get().findViewById(R.id.new_seed_list), R.id.new_seed_list, 2);
		AppDriver.settle();
		SliderLayout banner = (SliderLayout) showcase.get().findViewById(R.id.new_seed_slider);
		Object slide = banner.getCurrentSlider();
		seeds.onScrolled(0, 40);
		Map<String, Object> server = ShopServer.state();
		// Holding ShopServer's state monitor keeps the server from answering; it can only reply
		// inside server.wait.
		synchronized (server) {
			// the server answers only while this waits: the next page comes and rebuilds the banner,
			// and the sale times it asks for then are held until the user has left
			while (banner.getCurrentSlider() == slide) {
				// Releases the monitor for at most 10 ms so the server can reply, then runs the
				// main looper to apply the reply; the loop ends once the banner has been rebuilt.
				server.wait(10);
				AppDriver.idle();
			}
			// the sale times' request is sent (its start is posted)
			while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.yield();
			// Destroyed while the monitor is still held, so that request cannot be answered before
			// the screen is gone.
			showcase.destroy();
		}
		// The held reply now lands on a destroyed screen; the test passes if nothing throws.
		AppDriver.settle();
	}

	@Test
	public void p3_flashSaleTabsAndProducts() {
		final HomeActivity home = home();
		waitShown(home, "12人已买");
		String screen = AppDriver.shown(home);
		assertTrue(screen, screen.contains("明日预告") && screen.contains("儿童纯棉T恤") && screen.contains("￥ 29.90"));

		SliderLayout banner = (SliderLayout) home.findViewById(R.id.new_seed_slider);
		// Stopping the auto cycle and jumping to slide 0 without animation fixes which slide the
		// click hits.
		banner.stopAutoCycle();
		banner.setCurrentPosition(0, false);
		banner.getCurrentSlider().getView().performClick();
		Activity sale = AppDriver.next(home);
		assertTrue(sale instanceof SecondActivity3);
		waitShown(sale, "已售12/总售50");
		// Switching to the second tab replaces the products with that tab's list.
		click(sale.getWindow().getDecorView(), "明日预告");
		waitShown(sale, "高山红茶礼盒");
		assertTrue(AppDriver.shown(sale).contains("立即加购"));
	}

	@Test
	public void p4_addFlashSaleProductToCart() {
		final HomeActivity home = home();
		Activity sale = AppDriver.launch(SecondActivity3.class);
		assertTrue(AppDriver.idleUntil(() -> withText(sale.getWindow().getDecorView(), "明前龙井 250g") != null));
		View tshirt = row(sale.getWindow().getDecorView(), "儿童纯棉T恤");
		tshirt.findViewById(R.id.brand_list_item_buy_btn).performClick();
		// The refusal comes at once, so it is checked without waiting.
		assertTrue(AppDriver.toast("未选择规格"));
		// Picks the size spec in this row; the buy then adds item 10102 with quantity 1.
		click(tshirt, "120");
		tshirt.findViewById(R.id.brand_list_item_buy_btn).performClick();
		assertTrue(AppDriver.idleUntil(() -> AppDriver.toast("添加成功，在购物车等亲～")));
		assertEquals("101/10102x1", cart());
	}

	@Test
	public void p4_specPickedInAnotherFlashSaleRowIsNotSent() {
		home();
		final Activity sale = AppDriver.launch(SecondActivity3.class);
		click(sale.getWindow().getDecorView(), "明日预告");
		assertTrue(AppDriver.idleUntil(() -> withText(sale.getWindow().getDecorView(), "全棉四件套") != null));
		// A spec picked in the gift box's row must not count for the bedding set's row.
		click(row(sale.getWindow().getDecorView(), "高山红茶礼盒"), "四罐装");
		row(sale.getWindow().getDecorView(), "全棉四件套").findViewById(R.id.brand_list_item_buy_btn).performClick();
		assertTrue(AppDriver.toast("未选择规格"));
		AppDriver.settle();
		// After settling, the server still has nothing in the cart.
		assertEquals("", cart());
	}

	@Test
	public void p5_brandListAndBanner() {
		final HomeActivity home = home();
		home.findViewById(R.id.tv_zg).performClick();
		RecyclerView brands = list(home.findViewById(R.id.shoppe_list), R.id.shoppe_list, 3);
		final SliderLayout banner = (SliderLayout) home.findViewById(R.id.shoppe_slider);
		// The brand banner has loaded once its page indicator has children.
		assertTrue(AppDriver.idleUntil(() -> banner.getPagerIndicator().getChildCount() > 0));
		brands.onScrolled(0, 40);
		// page 1 is empty: the brands shown stay
		AppDriver.settle();
		// The refresh view stays shown and the three brands stay after an empty next page.
		assertEquals(View.VISIBLE, home.findViewById(R.id.shoppe_refresh).getVisibility());
		assertEquals(3, brands.getAdapter().getItemCount());
	}

	@Test
	public void p6_brandProductsBuyAndGoToCart() {
		final HomeActivity home = home();
		home.findViewById(R.id.tv_zg).performClick();
		RecyclerView brands = list(home.findViewById(R.id.shoppe_list), R.id.shoppe_list, 3);
		// The second brand row opens that brand's product list.
		brands.getChildAt(1).findViewById(R.id.shoppe_list_item_top_image).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		final Activity tea = AppDriver.launch(BrandListActivity.class, started);
		RecyclerView rows = list(tea.findViewById(R.id.brand_list), R.id.brand_list, 3);
		rows.onScrolled(0, 40);
		// page 1 is empty: the products shown stay
		AppDriver.settle();
		assertEquals(View.VISIBLE, tea.findViewById(R.id.brand_refresh).getVisibility());
		View giftBox = rows.getChildAt(1);
		click(giftBox, "四罐装");
		giftBox.findViewById(R.id.brand_list_item_buy_btn).performClick();
		assertTrue(AppDriver.idleUntil(() -> AppDriver.toast("添加成功，在购物车等亲～")));
		// The four-can spec of the gift box is item 10502.
		assertEquals("105/10502x1", cart());

		giftBox.findViewById(R.id.brand_list_item_add_cart).performClick();
		// The cart button finishes the brand list with a result.
		assertTrue(tea.isFinishing());
		// Robolectric does not deliver results itself, so the brand list's result intent is handed
		// to Home by hand; Home then selects the cart tab and loads the shop's cart page.
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(tea).getResultIntent());
		AppDriver.idle();
		assertTrue(home.findViewById(R.id.tv_shopping).isSelected());
		assertTrue(shadowOf((WebView) cartPage(home).findViewById(R.id.wv_webview)).getLastLoadedUrl().startsWith("https://shop.example"));
	}

	/** Logged in, the product page of shop activity 1, once its products show. */
	private ProductDetailActivity activityProducts() {
		home();
		ShopActivityObj activity = new ShopActivityObj();
		activity.id = 1;
		// The activity object travels under the extra key data; only its id 1 is set.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("data", activity);
		final ProductDetailActivity products = AppDriver.launch(ProductDetailActivity.class, intent);
		waitShown(products, "女士亚麻衬衫");
		return products;
	}

	@Test
	public void p7_activityProductsQuickAddAndForward() {
		final ProductDetailActivity products = activityProducts();
		// The quick add puts item 10101 of product 101 in the cart without a spec panel.
		products.findViewById(R.id.iv_addto).performClick();
		assertTrue(AppDriver.idleUntil(() -> AppDriver.toast("添加成功，在购物车等亲～")));
		assertEquals("101/10101x1", cart());

		products.findViewById(R.id.iv_share).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_add_price)).setText("10");
		assertEquals("69.0", ((TextView) popup.findViewById(R.id.tv_lingshou)).getText().toString());
		popup.findViewById(R.id.tv_weixin_qun1).performClick();
		popup.findViewById(R.id.btn_zhuanfa).performClick();
		// Forwarding to a chat group copies the product's description to the clipboard.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin).performClick();
		ClipboardManager clip = (ClipboardManager) products.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("夏季新款儿童T恤，四色可选。", clip.getText().toString());

		popup.findViewById(R.id.tv_xiao_cheng_xu).performClick();
		popup.findViewById(R.id.btn_zhuanfa).performClick();
		// The mini-program forward ends with product 101 among ShopServer's recorded minis.
		assertTrue(AppDriver.idleUntil(() -> ShopServer.state().get("minis").toString().contains("101")));
	}

	@Test
	public void p7_reusedRowOpensNoPictureOfTheEarlierProduct() {
		final ProductDetailActivity products = activityProducts();
		View jacket = withText(products.getWindow().getDecorView(), "儿童防晒外套");
		View shirt = withText(products.getWindow().getDecorView(), "女士亚麻衬衫");
		while (!(jacket.getParent() instanceof ListView)) jacket = (View) jacket.getParent();
		while (!(shirt.getParent() instanceof ListView)) shirt = (View) shirt.getParent();
		// the jacket's row (four pictures) is reused for the shirt (two pictures), as the list does on scrolling
		ListView list = (ListView) jacket.getParent();
		// Passing the jacket's row as convertView for the shirt's position rebinds it the way a
		// scrolling list reuses rows.
		View reused = list.getAdapter().getView(list.getPositionForView(shirt), jacket, list);
		assertEquals("女士亚麻衬衫", ((TextView) reused.findViewById(R.id.tv_product_name)).getText().toString());
		// The fourth picture slot is one the shirt does not have.
		reused.findViewById(R.id.iv_product_img4).performClick();
		AppDriver.idle();
		// Drains every started intent; none may open the picture preview.
		for (Intent started; (started = shadowOf(products).getNextStartedActivity()) != null; ) {
			assertNotEquals(PicPreviewActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void p8_productDetailSpecQuantityAndAddToCart() {
		final HomeActivity home = home();
		assertTrue(AppDriver.idleUntil(() -> withText(home.getWindow().getDecorView(), "儿童纯棉T恤") != null));
		// A home list row opens the product's detail screen.
		row(home.getWindow().getDecorView(), "儿童纯棉T恤").performClick();
		final Activity detail = AppDriver.next(home);
		assertTrue(detail instanceof NewDetailActivity);
		waitShown(detail, "儿童纯棉T恤");
		String screen = AppDriver.shown(detail);
		// The detail shows the sale countdown and 12 sold of 50.
		assertTrue(screen, screen.contains("距离结束还有") && screen.contains("12/50"));

		detail.findViewById(R.id.detail_add_cart_btn).performClick();
		View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(panel, "120");
		// Raises the quantity from 1 to 2, so item 10102 goes in with quantity 2.
		click(panel, "+");
		click(panel, "加入购物车");
		assertTrue(AppDriver.idleUntil(() -> AppDriver.toast("添加成功，在购物车等亲～")));
		assertEquals("101/10102x2", cart());
	}

	@Test
	public void p8_productDetailWithoutSpecSendsNothing() {
		final HomeActivity home = home();
		assertTrue(AppDriver.idleUntil(() -> withText(home.getWindow().getDecorView(), "儿童纯棉T恤") != null));
		row(home.getWindow().getDecorView(), "儿童纯棉T恤").performClick();
		final Activity detail = AppDriver.next(home);
		waitShown(detail, "儿童纯棉T恤");
		detail.findViewById(R.id.detail_add_cart_btn).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入购物车");
		// With no spec picked, the refusal is shown at once and nothing is sent.
		assertTrue(AppDriver.toast("未选择规格"));
		AppDriver.settle();
		assertEquals("", cart());
	}

	@Test
	public void p9_homeFloorsUpdateCheckAndTypes() {
		final HomeActivity home = home();
		// A newer version makes Home's update check prompt; the finally puts back the usual one
		// even if an assertion fails, since ShopServer outlives this test.
		ShopServer.publishVersion("9.9.9", "新版本");
		try {
			click(home.getWindow().getDecorView(), "首页");
			waitShown(home, "明前龙井 250g");
			String screen = AppDriver.shown(home);
			assertTrue(screen, screen.contains("服装") && screen.contains("食品") && screen.contains("家居"));
			assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			android.app.AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("检查到新版本,是否确认更新?", shadowOf(update).getMessage().toString());
			// Accepting starts a view intent on the app download path.
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppDriver.idle();
			Intent download = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertTrue(download.getDataString(), download.getDataString().endsWith("/download/app.apk"));
		} finally {
			ShopServer.publishVersion("3.1.0", "修复已知问题");
		}
		click(home.getWindow().getDecorView(), "分类");
		final Activity types = AppDriver.next(home);
		waitShown(types, "童装");
		// Picking another category swaps the subcategory list, so the first one's entries
		// disappear.
		click(types.getWindow().getDecorView(), "食品");
		waitShown(types, "茶叶");
		assertFalse(AppDriver.shown(types).contains("童装"));
	}

	@Test
	public void p10_cartTabShowsTheCartPage() {
		final HomeActivity home = home();
		// the home tab was never opened: Home loads the home data from its start
		assertTrue(AppDriver.idleUntil(() -> PrefUtil.getPreferences(home, "homedata") != null));
		click(home.getWindow().getDecorView(), "购物车");
		WebView page = (WebView) cartPage(home).findViewById(R.id.wv_webview);
		assertEquals("https://shop.example/m/shop_cart/", shadowOf(page).getLastLoadedUrl());
		// The web view gets the same session id as HttpUtil, set as a cookie for the cart page.
		assertEquals("sessionid=" + HttpUtil.getSESSIONID(home), CookieManager.getInstance().getCookie("https://shop.example/m/shop_cart/"));
	}

	@Test
	public void flashSaleStockLimitsTheQuantityAndTheServerRefusesMore() {
		final HomeActivity home = home();
		assertTrue(AppDriver.idleUntil(() -> withText(home.getWindow().getDecorView(), "明前龙井 250g") != null));
		row(home.getWindow().getDecorView(), "明前龙井 250g").performClick();
		final Activity detail = AppDriver.next(home);
		// The detail shows 18/20; from the starting 1, one press of + reaches 2 and the next is
		// refused, so 2 goes in, matching 20 less 18.
		waitShown(detail, "18/20");
		detail.findViewById(R.id.detail_add_cart_btn).performClick();
		View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(panel, "+");
		click(panel, "+");
		assertTrue(AppDriver.toast("超过最大库存"));
		click(panel, "加入购物车");
		assertTrue(AppDriver.idleUntil(() -> AppDriver.toast("添加成功，在购物车等亲～")));
		// This product has no spec, so its item id is empty.
		assertEquals("104/x2", cart());

		detail.findViewById(R.id.detail_add_cart_btn).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入购物车");
		// Adding one more is refused by the server, and the cart keeps quantity 2.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.toast("明前龙井 250g库存不足")));
		assertEquals("104/x2", cart());
	}
}
