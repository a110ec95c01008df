package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Catalog.Activity;
import server.Catalog.Named;
import server.Catalog.Product;
import server.Catalog.SaleItem;
import server.Catalog.Session;
import server.ShopServer.Req;
import server.ShopServer.Route;

import static server.Catalog.data;
import static server.Catalog.img;
import static server.Catalog.map;
import static server.ShopServer.BASE;
import static server.ShopServer.fail;

/**
 * Part of the stand-in shop server: browsing the seed catalogue (showcase, activities, brands, flash sales,
 * product pages, search, filters, categories, announcements, gifts), with paging by start_num/numbers.
 */
final class Shop {

	static void routes(Map<String, Route> m) {
		m.put("home_page_data", Shop::showcase);
		m.put("homepage", r -> map("bk_image_datas", slides("2")));
		m.put("homedata", Shop::home);
		m.put("get_new_activitie", r -> activities(r, true));
		m.put("get_activity", r -> activities(r, false));
		m.put("activitie_detail", Shop::activityDetail);
		m.put("new_activitie_detail", Shop::activityProducts);
		m.put("brand_list", Shop::brands);
		m.put("brand_detail", Shop::brand);
		m.put("brand_product_list", Shop::brandProducts);
		m.put("miao_sha_times", Shop::saleTimes);
		m.put("miaosha_product_test_list", Shop::saleProducts);
		m.put("activity_list", Shop::saleProducts);
		m.put("get_product_detail", Shop::product);
		m.put("productdetail", Shop::product);
		m.put("txtsearch", r -> listed(r, search(r, r.p("name"))));
		m.put("imgsearch", r -> listed(r, Mine.productsWithImage(image(r))));
		m.put("search_product", Shop::searchDetails);
		m.put("search_store", Shop::stores);
		m.put("filter_list", Shop::filters);
		m.put("type", Shop::types);
		m.put("get_shop_list", Shop::shopList);
		m.put("get_shop_list_detail", Shop::shopProducts);
		m.put("get_announce_list", Shop::announcements);
		m.put("my_gift_data", Shop::gifts);
		m.put("get_label", r -> data.labels);
	}

	private static List<Object> rows(List<Product> products) {
		List<Object> list = new ArrayList<>();
		for (Product p : products) list.add(Catalog.detail(p));
		return list;
	}

	private static Object listed(Req r, List<Product> products) {
		List<Object> list = new ArrayList<>();
		for (Product p : r.page(products)) list.add(Catalog.listed(p));
		return list;
	}

	private static List<Product> products(List<String> ids) {
		List<Product> list = new ArrayList<>();
		for (String id : ids) list.add(Catalog.product(id));
		return list;
	}

	// ---- showcase, activities and banners

	/** The running activities of a type ("" any) and shop ("" any). */
	private static List<Activity> running(String type, String shopId) {
		List<Activity> list = new ArrayList<>();
		for (Activity a : data.activities) {
			if ((type.isEmpty() || type.equals(a.type)) && (shopId.isEmpty() || shopId.equals(a.shop_id)) && Catalog.running(a)) list.add(a);
		}
		return list;
	}

	private static List<Session> sessions(int day) {
		List<Session> list = new ArrayList<>();
		for (Session s : data.flash_sales) if (s.day == day) list.add(s);
		return list;
	}

	/** Banners of the running activities of a type; "m/shop/<id>" opens the activity, "miaosha" the flash sale. */
	private static List<Object> banners(String type) {
		List<Object> list = new ArrayList<>();
		for (Activity a : running(type, "")) list.add(map("img", img("act_" + a.id), "url", BASE + "/m/shop/" + a.id));
		return list;
	}

	private static List<Object> slides(String type) {
		List<Object> list = banners(type);
		if (!sessions(0).isEmpty()) list.add(0, map("img", img("miaosha"), "url", BASE + "/m/miaosha/"));
		return list;
	}

	/** HOME_PAGE_DATA: obj/BaseHomeDataObj. */
	private static Object showcase(Req r) {
		List<Object> shops = new ArrayList<>();
		for (Catalog.Shop s : data.shops) shops.add(map("shop_id", Integer.valueOf(s.id), "shop_name", s.name, "shop_logo", Catalog.logo(s)));
		return map("zb_image_datas", slides("1"), "bk_image_datas", banners("2"), "yg_image_datas", banners("3"), "shop_list", shops,
				"zb_app_activitie_count", running("1", "").size(), "bk_app_activitie_count", running("2", "").size(),
				"yb_app_activitie_count", running("3", "").size());
	}

	private static String searchUrl(String categoryId) {
		return BASE + "/api/search_product/?global_category_id=" + categoryId;
	}

	/** HOMEDATA: obj/HomeDataObj with its floors (ShufflingObj type 5 notices, 4 menus, 1 products). */
	private static Object home(Req r) {
		List<Object> floors = new ArrayList<>(), notices = new ArrayList<>(), menus = new ArrayList<>(), ads = new ArrayList<>();
		for (Catalog.Seed a : data.announcements) notices.add(map("img", "", "title", a.content, "url", BASE + "/m/notice/" + a.id + "/"));
		floors.add(map("type", "5", "title", "公告", "title_visible", false, "notices", notices));
		for (Named c : data.categories) for (Named s : c.children) {
			if (menus.size() < 4) menus.add(map("img", img("cat_" + s.id), "title", s.name, "url", searchUrl(s.id)));
		}
		floors.add(map("type", "4", "title", "分类", "title_visible", false, "menus", menus));
		for (Named c : data.categories) {
			List<Object> list = new ArrayList<>();
			for (Product p : data.products) if (!p.gift && c == Catalog.topCategory(p.category_id)) list.add(Catalog.listed(p));
			floors.add(map("type", "1", "title", c.name, "title_visible", true, "more_url", searchUrl(c.id), "products", list));
		}
		for (Activity a : running("", "")) ads.add(map("img", img("act_" + a.id), "url", BASE + "/m/shop/" + a.id));
		return map("shuffling", floors, "product_hot_words", data.product_hot_words, "shop_hot_words", data.shop_hot_words,
				"mobile_images", ads, "logo", img("logo"), "myhome_url", BASE + "/m/", "down_url", BASE + "/m/download/",
				"category_url", BASE + "/api/get_categories/", "title_bgcolor", "#ffffff", "shop_cart_url", "/m/shop_cart/");
	}

	/** get_new_activitie (JsonUtil.parseSeedList) and GET_ACTIVITY (obj/ShopActivityObj). */
	private static Object activities(Req r, boolean seedList) {
		List<Object> list = new ArrayList<>();
		for (Activity a : r.page(running(r.p("activity_type"), r.p("shop_id")))) {
			if (!seedList) {
				list.add(Catalog.activityObj(a));
				continue;
			}
			List<Object> thumbs = new ArrayList<>();
			for (Product p : products(a.products)) thumbs.add(Catalog.thumb(p));
			Catalog.Shop s = Catalog.shop(a.shop_id);
			list.add(map("id", a.id, "shop_id", s.id, "shop_name", s.name, "content", a.content,
					"activitie_image", img("act_" + a.id), "product_list", thumbs));
		}
		return list;
	}

	/** ACTIVITIE_DETAIL: an owner's feed space (user_id) or the products of one activity (shop_id = activity id). */
	private static Object activityDetail(Req r) {
		if (!r.p("user_id").isEmpty()) return Mine.space(r, r.p("user_id"));
		Activity a = Catalog.activity(r.p("shop_id"));
		if (a == null) throw fail("活动不存在");
		return rows(r.page(products(a.products)));
	}

	private static Object activityProducts(Req r) {
		Activity a = Catalog.activity(r.p("activity_id"));
		if (a == null) throw fail("活动不存在");
		List<Object> list = new ArrayList<>();
		for (Product p : r.page(products(a.products))) list.add(Catalog.brandRow(p));
		return list;
	}

	// ---- brands

	private static List<Product> brandProducts(String brandId) {
		List<Product> list = new ArrayList<>();
		for (Product p : data.products) if (!p.gift && brandId.equals(p.brand_id)) list.add(p);
		return list;
	}

	/** api/brand_list/ (JsonUtil.parseShoppeList). */
	private static Object brands(Req r) {
		List<Object> list = new ArrayList<>();
		for (Named b : r.page(data.brands)) {
			List<Object> thumbs = new ArrayList<>();
			for (Product p : brandProducts(b.id)) if (thumbs.size() < 3) thumbs.add(Catalog.thumb(p));
			list.add(map("brand_id", b.id, "name", b.name, "head_img", img("brand_" + b.id), "product_list", thumbs));
		}
		return list;
	}

	private static Named brandOf(Req r) {
		Named b = Catalog.brand(r.p("brand_id"));
		if (b == null) throw fail("品牌不存在");
		return b;
	}

	private static Object brand(Req r) {
		Named b = brandOf(r);
		return map("brand_id", b.id, "name", b.name, "head_img", img("brand_" + b.id), "shop_id", b.shop_id,
				"shop_name", Catalog.shop(b.shop_id).name);
	}

	private static Object brandProducts(Req r) {
		List<Object> list = new ArrayList<>();
		for (Product p : r.page(brandProducts(brandOf(r).id))) list.add(Catalog.brandRow(p));
		return list;
	}

	// ---- flash sales: today's and tomorrow's sessions, "yyyy-MM-dd HH:mm:ss" start times

	private static Object saleTimes(Req r) {
		r.need();
		List<String> today = new ArrayList<>(), tomorrow = new ArrayList<>();
		for (Session s : sessions(0)) today.add(Catalog.time(Catalog.sessionStart(s)));
		for (Session s : sessions(1)) tomorrow.add(Catalog.time(Catalog.sessionStart(s)));
		return map("today_list", today, "tomorrow_list", tomorrow);
	}

	/** The products of the session starting at start_time, or of all tomorrow's sessions for "TOMORROW". */
	private static Object saleProducts(Req r) {
		String start = r.p("start_time");
		List<Object> list = new ArrayList<>();
		for (Session s : data.flash_sales) {
			boolean match = "TOMORROW".equals(start) ? s.day == 1 : Catalog.time(Catalog.sessionStart(s)).equals(start);
			if (match) for (SaleItem i : s.items) list.add(Catalog.saleRow(s, i));
		}
		return r.page(list);
	}

	// ---- product pages and search

	private static Object product(Req r) {
		String id = r.arg.isEmpty() ? r.p("product_id") : r.arg;
		Product p = Catalog.product(id);
		if (p == null) throw fail("商品不存在");
		Map<String, String> u = r.user();
		return Catalog.page(p, u, u == null ? null : Mine.favs(u.get("user_id")), Mine.favCount("2:" + p.id), Mine.stats());
	}

	/** Products matching a text (name, content, shop name or product id) and the filter params. */
	private static List<Product> search(Req r, String text) {
		String category = r.p("global_category_id"), area = r.p("area"), discounts = r.p("discount_type");
		int quantity = r.num("start_quantity", 0);
		List<Product> list = new ArrayList<>();
		for (Product p : data.products) {
			Catalog.Shop s = Catalog.shop(p.shop_id);
			if (p.gift) continue;
			if (!text.isEmpty() && !p.name.contains(text) && !p.content.contains(text) && !s.name.contains(text) && !p.id.equals(text)) continue;
			if (!category.isEmpty() && !category.equals(p.category_id) && !category.equals(Catalog.topCategory(p.category_id).id)) continue;
			if (!area.isEmpty() && !"不限".equals(area) && !area.equals(s.province)) continue;
			if (!discounts.isEmpty() && !Arrays.asList(discounts.split(",")).contains(p.discount_type)) continue;
			if (quantity > 0 && p.order_qty_mini > quantity) continue;
			list.add(p);
		}
		return list;
	}

	private static byte[] image(Req r) {
		byte[] image = r.files.get("file");
		if (image == null || image.length == 0) throw fail("请选择图片");
		return image;
	}

	/** SEARCH_PRODUCT: by text, or by a photo when a file is sent. */
	private static Object searchDetails(Req r) {
		List<Product> found = r.files.containsKey("file") ? Mine.productsWithImage(image(r)) : search(r, r.p("name"));
		return rows(r.page(found));
	}

	/** SEARCH_STORE: obj/StoreObj. */
	private static Object stores(Req r) {
		String text = r.p("shop_name");
		List<Object> list = new ArrayList<>();
		for (Catalog.Shop s : data.shops) {
			if (text.isEmpty() || s.name.contains(text)) {
				list.add(map("name", s.name, "logo", Catalog.logo(s), "province", s.province, "city", s.city, "labels", s.labels,
						"url", BASE + "/m/store/" + s.id + "/"));
			}
		}
		return r.page(list);
	}

	/** FILTER_LIST: obj/FilterObj. */
	private static Object filters(Req r) {
		Set<String> areas = new LinkedHashSet<>();
		for (Catalog.Shop s : data.shops) areas.add(s.province);
		return map("areas", areas, "categories", data.categories, "discount_types", data.discount_types);
	}

	/** TYPE: obj/TypeObj per top category, a TypeChildObj per sub-category listing its products. */
	private static Object types(Req r) {
		List<Object> list = new ArrayList<>();
		for (Named c : data.categories) {
			List<Object> children = new ArrayList<>();
			for (Named s : c.children) {
				List<Object> items = new ArrayList<>();
				for (Product p : data.products) {
					if (!p.gift && s.id.equals(p.category_id)) items.add(map("name", p.name, "url", BASE + "/detail/" + p.id + "/", "has_name", true));
				}
				children.add(map("title", s.name, "top_label", "全部" + s.name, "top_url", searchUrl(s.id), "more_url", searchUrl(s.id),
						"has_item_label", true, "items", items));
			}
			list.add(map("name", c.name, "children", children));
		}
		return list;
	}

	/** GET_SHOP_LIST: obj/ShopListObj of the shops with products. */
	private static Object shopList(Req r) {
		List<Object> list = new ArrayList<>();
		for (Catalog.Shop s : data.shops) {
			for (Product p : data.products) {
				if (!p.gift && s.id.equals(p.shop_id)) {
					list.add(map("shop_id", Integer.valueOf(s.id), "shop_name", s.name, "shop_logo", Catalog.logo(s)));
					break;
				}
			}
		}
		return list;
	}

	private static Object shopProducts(Req r) {
		if (Catalog.shop(r.p("shop_id")) == null) throw fail("店铺不存在");
		List<Product> list = new ArrayList<>();
		for (Product p : data.products) if (!p.gift && p.shop_id.equals(r.p("shop_id"))) list.add(p);
		return rows(r.page(list));
	}

	/** GET_ANNOUNCE_LIST: obj/AnnounceDataObj, newest first. */
	private static Object announcements(Req r) {
		List<Catalog.Seed> all = new ArrayList<>(data.announcements);
		all.sort((a, b) -> a.days_ago - b.days_ago);
		List<Object> list = new ArrayList<>();
		for (Catalog.Seed a : r.page(all)) {
			List<String> images = new ArrayList<>();
			for (int i = 1; i <= a.images; i++) images.add(img("notice_" + a.id + "_" + i));
			list.add(map("article_id", Integer.valueOf(a.id), "article_category", a.category, "article_type", a.type,
					"content", a.content, "head_img", img("logo"), "article_images_list", images,
					"create_time", Catalog.time(Catalog.day(-a.days_ago) + 9 * 3600000L), "video", Catalog.video(a.video)));
		}
		return list;
	}

	/** MY_GIFT_DATA: obj/GiftProductObj; gifts are for shop owners only. */
	private static Object gifts(Req r) {
		Map<String, String> u = r.need();
		List<Object> list = new ArrayList<>();
		if ("REGULAR_MEMBER".equals(Accounts.memberCode(u))) return list;
		List<Product> gifts = new ArrayList<>();
		for (Product p : data.products) if (p.gift) gifts.add(p);
		for (Product p : r.page(gifts)) {
			Catalog.Shop s = Catalog.shop(p.shop_id);
			list.add(map("id", Integer.valueOf(p.id), "name", p.name, "cover_img", Catalog.cover(p), "product_images_list", Catalog.images(p),
					"shop_name", s.name, "shop_id", Integer.valueOf(s.id), "child_enable", Catalog.hasItems(p), "content", p.content,
					"category_name", Catalog.categoryName(p.category_id), "price_range", p.retail_price));
		}
		return list;
	}
}
