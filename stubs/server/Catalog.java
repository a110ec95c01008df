package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in shop server: the seed catalogue read from catalog.json beside it (shops, brands,
 * categories, products, activities, flash-sale sessions, announcements, seed posts) and the JSON shapes
 * the app's parsers expect for them. Read-only after loading.
 */
final class Catalog {

	static final class Named { String id, name, shop_id; List<Named> children; }
	static final class Shop { String id, name, province, city, hot_line; List<String> labels; }
	static final class Item { String id, size_val, color_val; int inventory; }
	static final class Product {
		String id, name, shop_id, brand_id, category_id, discount_type, description, content, video;
		String price, vip_price, super_vip_price, retail_price, original_price;
		int order_qty_mini, sales, images, inventory;
		boolean gift;
		List<String> tags;
		List<Item> items;
	}
	static final class Activity { String id, shop_id, type, content, delivery_time; int start_day, end_day; List<String> products; }
	static final class SaleItem { String product_id, price; int total, sold; }
	static final class Session { int day, hour, hours; List<SaleItem> items; }
	static final class Seed { String id, owner_id, label, content, product_id, category, type, video; int images, days_ago; }

	List<Shop> shops;
	List<Named> brands, categories, discount_types, labels, forward_img_types, forward_price_types;
	List<Product> products;
	List<Activity> activities;
	List<Session> flash_sales;
	List<Seed> announcements, feeds, materials;
	Map<String, String> members, version, start_ad, contact, pay;
	List<List<String>> packs, links;
	List<String> product_hot_words, shop_hot_words;
	int pack_days, trial_days, invite_codes, sms_minutes;
	String invite_reward, agreement;

	static Catalog data;

	static void load(File file) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, Catalog.class);
		}
	}

	// ---- look-ups

	static Product product(String id) {
		for (Product p : data.products) if (p.id.equals(id)) return p;
		return null;
	}

	static Shop shop(String id) {
		for (Shop s : data.shops) if (s.id.equals(id)) return s;
		return null;
	}

	static Named brand(String id) {
		for (Named b : data.brands) if (b.id.equals(id)) return b;
		return null;
	}

	static Activity activity(String id) {
		for (Activity a : data.activities) if (a.id.equals(id)) return a;
		return null;
	}

	/** The top category holding the given (sub)category id, or null. */
	static Named topCategory(String id) {
		for (Named c : data.categories) {
			if (c.id.equals(id)) return c;
			for (Named s : c.children) if (s.id.equals(id)) return c;
		}
		return null;
	}

	static String categoryName(String id) {
		for (Named c : data.categories) for (Named s : c.children) if (s.id.equals(id)) return s.name;
		return "";
	}

	static boolean running(Activity a) {
		long now = ShopServer.now();
		return day(a.start_day) <= now && now < day(a.end_day + 1);
	}

	static long sessionStart(Session s) { return day(s.day) + s.hour * 3600000L; }

	static long sessionEnd(Session s) { return sessionStart(s) + s.hours * 3600000L; }

	/** The flash-sale entry for a product in a session of today that has not ended, or null. */
	static Object[] onSale(String productId) {
		long now = ShopServer.now();
		for (Session s : data.flash_sales) {
			if (s.day != 0 || sessionEnd(s) <= now) continue;
			for (SaleItem i : s.items) if (i.product_id.equals(productId)) return new Object[]{s, i};
		}
		return null;
	}

	// ---- urls and times

	static String img(String name) { return ShopServer.BASE + "/img/" + name + ".png"; }

	static String video(String name) { return name == null ? "" : ShopServer.BASE + "/video/" + name + ".mp4"; }

	static List<String> images(Product p) {
		List<String> list = new ArrayList<>();
		for (int i = 1; i <= p.images; i++) list.add(img("p" + p.id + "_" + i));
		return list;
	}

	static String cover(Product p) { return img("p" + p.id + "_1"); }

	static String logo(Shop s) { return img("shop_" + s.id); }

	/** Midnight of today plus the given number of days, in the local time zone. */
	static long day(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.getTimeInMillis();
	}

	static String time(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }

	// ---- prices

	static boolean hasItems(Product p) { return p.items != null && !p.items.isEmpty(); }

	/** The stock of a product: its own, or the sum over its specs. */
	static int inventory(Product p) {
		if (!hasItems(p)) return p.inventory;
		int n = 0;
		for (Item i : p.items) n += i.inventory;
		return n;
	}

	/** The price a member pays: retail for regular members, the vip prices for the two shop-owner levels. */
	static String priceFor(Product p, String memberCode) {
		if ("VIP1_MEMBER".equals(memberCode)) return p.vip_price;
		if ("VIP2_MEMBER".equals(memberCode)) return p.super_vip_price;
		return p.retail_price;
	}

	/** The flash-sale price while the product's session runs, else the retail price. */
	static String priceRange(Product p) {
		Object[] sale = onSale(p.id);
		if (sale != null && sessionStart((Session) sale[0]) <= ShopServer.now()) return ((SaleItem) sale[1]).price;
		return p.retail_price;
	}

	// ---- JSON shapes (field names as the app's obj/ classes and JsonUtil read them)

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** obj/ProductDetailObj. */
	static Map<String, Object> detail(Product p) {
		List<Object> items = new ArrayList<>();
		if (hasItems(p)) for (Item i : p.items) {
			items.add(map("product_item_id", Integer.valueOf(i.id), "size_val", i.size_val, "color_val", i.color_val,
					"price", p.price, "retail_price", p.retail_price, "vip_price", p.vip_price, "super_vip_price", p.super_vip_price));
		}
		Shop s = shop(p.shop_id);
		return map("id", Integer.valueOf(p.id), "category_name", categoryName(p.category_id), "name", p.name,
				"shop_id", Integer.valueOf(p.shop_id), "shop_name", s.name, "price", p.price, "retail_price", p.retail_price,
				"super_vip_price", p.super_vip_price, "vip_price", p.vip_price, "price_range", priceRange(p),
				"product_item_list", items, "product_images_list", images(p), "content", p.content, "child_enable", hasItems(p));
	}

	/** obj/MobileProductListObj. */
	static Map<String, Object> listed(Product p) {
		return map("product_id", p.id, "product_image", cover(p), "product_price", priceRange(p), "product_name", p.name,
				"product_category_name", categoryName(p.category_id), "product_shop_name", shop(p.shop_id).name,
				"url", ShopServer.BASE + "/detail/" + p.id + "/", "share_time", String.valueOf(count(Mine.stats(), "share:" + p.id)),
				"download_time", String.valueOf(count(Mine.stats(), "download:" + p.id)));
	}

	/** A product thumbnail of JsonUtil.parseSeedList / parseShoppeList. */
	static Map<String, Object> thumb(Product p) {
		return map("id", p.id, "cover_img", cover(p), "price_range", priceRange(p));
	}

	/** A row of JsonUtil.parseBrandList. */
	static Map<String, Object> brandRow(Product p) {
		List<Object> items = new ArrayList<>();
		if (hasItems(p)) for (Item i : p.items) items.add(map("product_item_id", i.id, "size_val", i.size_val, "price", p.retail_price));
		return map("id", p.id, "name", p.name, "cover_img", cover(p), "price_range", priceRange(p),
				"inventory", String.valueOf(inventory(p)), "product_images_list", images(p), "product_item_list", items);
	}

	/** One flash-sale entry of JsonUtil.parseSecondList / parseHomeSecondList. */
	static Map<String, Object> saleRow(Session s, SaleItem i) {
		Product p = product(i.product_id);
		List<Object> items = new ArrayList<>();
		if (hasItems(p)) for (Item it : p.items) items.add(map("product_item_id", it.id, "size_val", it.size_val));
		return map("start_time", time(sessionStart(s)), "end_time", time(sessionEnd(s)), "original_price", p.original_price,
				"price", i.price, "promotion_total_qty", String.valueOf(i.total), "promotion_sale_qty", String.valueOf(i.sold),
				"activity_product_img", cover(p),
				"product", map("id", p.id, "name", p.name, "cover_img", cover(p), "original_price", p.original_price,
						"child_enable", hasItems(p), "product_item_list", items));
	}

	/** obj/ShopActivityObj. */
	static Map<String, Object> activityObj(Activity a) {
		Shop s = shop(a.shop_id);
		return map("id", Integer.valueOf(a.id), "shop_id", s.id, "shop_name", s.name, "shop_logo", logo(s),
				"activitie_image", img("act_" + a.id), "content", a.content, "start_time", time(day(a.start_day)),
				"end_time", time(day(a.end_day + 1) - 1000), "delivery_time", a.delivery_time);
	}

	/** The product page with the fields of obj/MobileProductDetailObj and of JsonUtil.parseProductDetail. */
	static Map<String, Object> page(Product p, Map<String, String> user, Set<String> favs, int favCount, Map<String, Integer> stats) {
		Shop s = shop(p.shop_id);
		List<Object> children = new ArrayList<>();
		List<String> sizes = new ArrayList<>();
		if (hasItems(p)) for (Item i : p.items) {
			children.add(map("id", i.id, "size_val", i.size_val, "color_val", i.color_val, "price", p.retail_price,
					"inventory", String.valueOf(i.inventory), "buy_num", 0));
			if (!sizes.contains(i.size_val)) sizes.add(i.size_val);
		}
		Map<String, Object> m = map("id", p.id, "product_id", p.id, "name", p.name, "title", p.name,
				"description", p.description, "content", p.content, "cover_img", cover(p), "ninePhotos", images(p),
				"childProducts", children, "tag_name_list", p.tags, "shop_labels", s.labels,
				"price", user == null ? p.retail_price : priceFor(p, user.get("member_code")), "retail_price", p.retail_price,
				"product_price", p.retail_price, "original_price", (int) Double.parseDouble(p.original_price),
				"price_range", priceRange(p), "inventory", String.valueOf(inventory(p)), "order_qty_mini", p.order_qty_mini,
				"product_category_name", categoryName(p.category_id), "is_salable", inventory(p) > 0,
				"free_shipping", "1".equals(p.discount_type), "presell", false, "type", "1",
				"color_exp", "颜色", "size_exp", "尺码", "norms", sizes,
				"daka_current_time", time(ShopServer.now()),
				"is_fav", favs != null && favs.contains("2:" + p.id), "shop_is_fav", favs != null && favs.contains("1:" + s.id),
				"fav_time", String.valueOf(favCount), "sales", String.valueOf(p.sales),
				"share_time", String.valueOf(count(stats, "share:" + p.id)),
				"download_time", String.valueOf(count(stats, "download:" + p.id)),
				"answer_times", String.valueOf(count(stats, "ask:" + p.id)),
				"shop_id", s.id, "shop_name", s.name, "shop_logo", logo(s), "shop_province", s.province, "shop_city", s.city,
				"shop_hot_line", s.hot_line, "shop_url", ShopServer.BASE + "/m/store/" + s.id + "/",
				"url", ShopServer.BASE + "/detail/" + p.id + "/", "product_url", ShopServer.BASE + "/detail/" + p.id + "/",
				"customer_service_url", ShopServer.BASE + "/m/ask/" + p.id + "/",
				"video_url", video(p.video));
		Object[] sale = onSale(p.id);
		if (sale != null) {
			Session ss = (Session) sale[0];
			SaleItem si = (SaleItem) sale[1];
			m.put("type", "4");
			m.put("price", si.price);
			m.put("promotion_startup_time", time(sessionStart(ss)));
			m.put("promotion_remain_time", time(sessionEnd(ss)));
			m.put("promotion_total_qty", si.total);
			m.put("promotion_sale_qty", si.sold);
		}
		return m;
	}

	static int count(Map<String, Integer> stats, String key) {
		Integer n = stats.get(key);
		return n == null ? 0 : n;
	}
}
