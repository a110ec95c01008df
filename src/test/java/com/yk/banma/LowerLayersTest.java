/*
 * Robolectric tests of the layers under the screens. They cover HttpUtil's GET and POST against
 * the server, its session cookie and the copy of that cookie in preferences, and three JsonUtil
 * list parsers fed hand-written JSON. setUp clears the cookie, so every test starts signed out.
 */
package com.yk.banma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.MaterialModel;
import com.yk.banma.obj.SecondModel;
import com.yk.banma.obj.ShoppeModel;
import com.yk.banma.util.JsonUtil;
import com.yk.banma.util.PrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import server.ShopServer;

/** The rules the jobs rest on: HttpUtil's encoding and session, JsonUtil's parsers. */
@RunWith(AppTestRunner.class)
public class LowerLayersTest {

	private Context context;

	@Before
	public void setUp() {
		AppDriver.prepare();
		context = RuntimeEnvironment.getApplication();
		HttpUtil.ClearCookie(context);
	}

	/**
	 * Arguments are taken in key, value pairs, so map("a", "1", "b", "2") gives {a=1, b=2}. With
	 * an odd count, the last key's kv[i + 1] throws ArrayIndexOutOfBoundsException.
	 */
	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void httpUtilEncodesChineseInQueryAndForm() throws Exception {
		String url = BuildConfig.host + "/api/txtsearch/";
		// The same parameters go once in the query string and once in the form body. The search
		// only matches '明前龙井' if the Chinese name is encoded correctly each time.
		HashMap<String, String> params = map("name", "龙井", "area", "", "start_num", "0", "numbers", "10");
		assertTrue(HttpUtil.httpGet(context, url, params).contains("明前龙井"));
		assertTrue(HttpUtil.httpPost(context, url, params).contains("明前龙井"));
	}

	@Test
	public void httpUtilKeepsTheSessionCookieAndSendsIt() throws Exception {
		ShopServer.addUser("13900000001", "pw123456", "Kai", "REGULAR_MEMBER");
		String info = BuildConfig.host + "/api/user_info/";
		// '-2' is what user_info answers when no session is sent.
		assertEquals("-2", new JSONObject(HttpUtil.httpPost(context, info, map())).getString("is_succ"));

		HttpUtil.httpPost(context, BuildConfig.host + "/api/login/", map("username", "13900000001", "password", "pw123456"));
		// Login sets the session id, and the same value is kept in preferences under 'session_id'.
		assertFalse(HttpUtil.getSESSIONID(context).isEmpty());
		assertEquals(HttpUtil.getSESSIONID(context), PrefUtil.getStringPreferences(context, "session_id"));
		assertEquals("1", new JSONObject(HttpUtil.httpPost(context, info, map())).getString("is_succ"));

		HttpUtil.ClearCookie(context);
		// After ClearCookie even a GET carries no session, so clearing affects both methods.
		assertEquals("-2", new JSONObject(HttpUtil.httpGet(context, info, map())).getString("is_succ"));
	}

	@Test
	public void parseShoppeListDropsEmptyBrandsAndReadsEachSlotByItsOwnGuard() throws Exception {
		// Brand 1 has an empty product list and is dropped. Brand 2's second product lacks
		// cover_img.
		List<ShoppeModel> list = JsonUtil.parseShoppeList(new JSONObject("{\"datas\":["
				+ "{\"brand_id\":\"1\",\"product_list\":[]},"
				+ "{\"brand_id\":\"2\",\"product_list\":[{\"cover_img\":\"a\",\"price_range\":\"1\",\"id\":\"11\"},"
				+ "{\"price_range\":\"2\",\"id\":\"12\"},{\"cover_img\":\"c\",\"price_range\":\"3\",\"id\":\"13\"}]}]}"));
		assertEquals(1, list.size());
		ShoppeModel brand = list.get(0);
		assertEquals("2", brand.getShopId());
		// The second slot stays null because its cover is missing, yet the third slot is still
		// read, so each slot has its own check.
		assertNull(brand.getSecondImagePrice());
		assertEquals("3", brand.getThirdImagePrice());
		assertEquals("13", brand.getThirdId());
	}

	@Test
	public void parseSecondListTakesProductPricesAndSkipsNoneQuantities() throws Exception {
		List<SecondModel> list = JsonUtil.parseSecondList(new JSONObject("{\"datas\":[{\"start_time\":\"10:00\","
				+ "\"end_time\":\"12:00\",\"original_price\":\"50\",\"price\":\"40\",\"promotion_total_qty\":\"None\","
				+ "\"promotion_sale_qty\":\"3\",\"product\":{\"id\":\"7\",\"name\":\"T\",\"cover_img\":\"x\","
				+ "\"original_price\":\"60\",\"child_enable\":\"true\",\"product_item_list\":[{\"product_item_id\":\"71\","
				+ "\"size_val\":\"L\"}]}}]}"));
		SecondModel model = list.get(0);
		// The price comes from the outer record (40), but the back price comes from the nested
		// product's original_price (60), not from the outer 50.
		assertEquals("40", model.getPrice());
		assertEquals("60", model.getBackPrice());
		// A 'None' total leaves both total and sale null, even though sale is '3'.
		assertNull(model.getTotal());
		assertNull(model.getSale());
		// child_enable 'true' sets the type flag, and product_item_list supplies the type names
		// from size_val.
		assertTrue(model.isTypeFlag());
		assertEquals("L", model.getTypeList().get(0).getName());
	}

	@Test
	public void parseComprehensiveListCountsOnlyOneAsLiked() throws Exception {
		// The two %s slots are the evaluate id and is_thumb_up.
		String item = "{\"product_evaluate_id\":\"%s\",\"content\":\"c\",\"type\":\"1\",\"head_img\":\"h\","
				+ "\"nickname\":\"n\",\"create_time\":\"t\",\"is_thumb_up\":\"%s\",\"thumb_up_count\":\"4\",\"img_list\":[]}";
		List<MaterialModel> list = JsonUtil.parseComprehensiveList(new JSONObject("{\"datas\":["
				+ String.format(item, "1", "1") + "," + String.format(item, "2", "true") + "]}"));
		// '1' counts as liked, but 'true' does not.
		assertTrue(list.get(0).isLike());
		assertFalse(list.get(1).isLike());
		// An empty img_list gives an empty list, not null.
		assertTrue(list.get(0).getImageList().isEmpty());
	}
}
