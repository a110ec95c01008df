/*
 * Registers request handlers under action names and serves them from shared in-memory tables
 * reached through ShopServer.table: carts, favourites stored as type-colon-id keys, forward
 * settings, mini products, counters, feed posts, materials and uploaded bytes. Feed posts and
 * materials are plain maps built by one helper with the same keys plus a set of liking user ids.
 * Seeding fills them from the catalogue with times set back from now by days and id minutes, and
 * the listing handlers sort them newest first and page them through the request. Rejected input is
 * answered by throwing fail with a message, and new ids for posts, materials, mini products and
 * unnamed uploads all come from one shared counter. Photo search matches uploaded files by SHA-256
 * of their bytes to find posts showing them, then compares catalogue pictures.
 */
package server;

import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import server.Catalog.Item;
import server.Catalog.Product;
import server.ShopServer.Req;
import server.ShopServer.Route;

import static server.Catalog.map;
import static server.ShopServer.BASE;
import static server.ShopServer.fail;
import static server.ShopServer.table;
import static server.ShopServer.url;

/**
 * Part of the stand-in shop server: what users store — cart, favourites and followed shops, forward settings,
 * mini-program products, share statistics, feed posts, product materials with likes, uploaded files.
 */
final class Mine {

	static void routes(Map<String, Route> m) {
		m.put("add_cart", Mine::addCart);
		m.put("fav_on", r -> favourite(r, true));
		m.put("fav_off", r -> favourite(r, false));
		m.put("get_user_favorite_shop", Mine::followed);
		m.put("cancel_follow", Mine::unfollow);
		m.put("get_forward_set", Mine::forwardSet);
		m.put("save_forward_set", Mine::saveForwardSet);
		m.put("forward_mini_wechat", Mine::miniProduct);
		m.put("product_state", Mine::productStat);
		m.put("h5_share_stat", Mine::pageShare);
		m.put("get_wechat_feeds", r -> feedList(r, "1".equals(r.p("type")), ""));
		m.put("group", r -> feedList(r, false, r.p("type")));
		m.put("delete_wechat", Mine::deleteFeed);
		m.put("share_to_self_space", Mine::repost);
		m.put("update_wechat_nine_img", Mine::publish);
		m.put("update_avatar_space_img", Mine::spaceImage);
		m.put("product_evaluate_list", r -> materials(r, false));
		m.put("my_product_evaluate_list", r -> materials(r, true));
		m.put("thumb_up", Mine::like);
		m.put("save_product_evaluate", Mine::saveMaterial);
		m.put("upload_file", Mine::upload);
	}

	/** Puts the seed feed posts and materials of the catalogue into a new state. */
	@SuppressWarnings("unchecked")
	static void seed(Map<String, Object> db) {
		long now = ShopServer.now();
		for (Catalog.Seed s : Catalog.data.feeds) {
			Map<String, Object> f = post("feed_id", s.id, s.owner_id, s.content, s.product_id,
					seedImages("feed_" + s.id, s.images), now - s.days_ago * 86400000L - Long.parseLong(s.id) * 60000L);
			f.put("label", s.label);
			f.put("type", s.type);
			f.put("video", Catalog.video(s.video));
			((List<Map<String, Object>>) db.get("feeds")).add(f);
		}
		for (Catalog.Seed s : Catalog.data.materials) {
			Map<String, Object> m = post("product_evaluate_id", s.id, s.owner_id, s.content, s.product_id,
					seedImages("material_" + s.id, s.images), now - s.days_ago * 86400000L - Long.parseLong(s.id) * 60000L);
			m.put("type", "IMG");
			((List<Map<String, Object>>) db.get("materials")).add(m);
		}
	}

	private static List<String> seedImages(String name, int count) {
		List<String> list = new ArrayList<>();
		for (int i = 1; i <= count; i++) list.add(Catalog.img(name + "_" + i));
		return list;
	}

	private static Map<String, Object> post(String idKey, String id, String owner, String content, String productId, List<String> images, long time) {
		Map<String, Object> p = new HashMap<>();
		p.put(idKey, id);
		p.put("owner_id", owner);
		p.put("content", content);
		p.put("product_id", productId);
		p.put("images", images);
		p.put("time", time);
		p.put("label", "");
		p.put("type", "image");
		p.put("video", "");
		p.put("likes", new HashSet<String>());
		return p;
	}

	private static String newId() {
		return String.valueOf(ShopServer.<AtomicLong>table("ids").incrementAndGet());
	}

	static List<Map<String, Object>> feeds() {
		return table("feeds");
	}

	static Map<String, byte[]> uploads() {
		return table("uploads");
	}

	static Map<String, Integer> stats() {
		return table("stats");
	}

	private static int count(String key) {
		Integer n = stats().get(key);
		stats().put(key, n == null ? 1 : n + 1);
		return stats().get(key);
	}

	/** A user's favourites: "1:<shop_id>" (followed shops) and "2:<product_id>". */
	static Set<String> favs(String userId) {
		Map<String, Set<String>> favs = table("favs");
		if (!favs.containsKey(userId)) favs.put(userId, new LinkedHashSet<String>());
		return favs.get(userId);
	}

	static int favCount(String key) {
		int n = 0;
		for (Set<String> set : ShopServer.<Map<String, Set<String>>>table("favs").values()) if (set.contains(key)) n++;
		return n;
	}

	private static Product product(String id) {
		Product p = Catalog.product(id);
		if (p == null) throw fail("商品不存在");
		return p;
	}

	/** The name and avatar of a post's owner: an account or a shop. */
	private static String[] owner(String id) {
		Map<String, String> u = ShopServer.users().get(id);
		if (u != null) return new String[]{u.get("nickname"), Accounts.avatar(u)};
		Catalog.Shop s = Catalog.shop(id);
		return s == null ? new String[]{"", ""} : new String[]{s.name, Catalog.logo(s)};
	}

	// ---- cart

	private static String str(Object o) {
		if (o == null) return "";
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
		return String.valueOf(o).trim();
	}

	/** ADD_CART: products = JSON [{product_id, product_item_id, num}]; checked against specs and stock, then merged. */
	private static Object addCart(Req r) {
		Map<String, String> u = r.need();
		List<Map<String, Object>> lines;
		try {
			lines = ShopServer.GSON.fromJson(r.p("products"), new TypeToken<List<Map<String, Object>>>() {}.getType());
		} catch (RuntimeException e) {
			throw fail("商品信息有误");
		}
		if (lines == null || lines.isEmpty()) throw fail("请选择商品");
		Map<String, List<Map<String, String>>> carts = table("carts");
		if (!carts.containsKey(u.get("user_id"))) carts.put(u.get("user_id"), new ArrayList<Map<String, String>>());
		List<Map<String, String>> cart = carts.get(u.get("user_id"));
		List<Map<String, String>> adding = new ArrayList<>();
		for (Map<String, Object> line : lines) {
			Product p = product(str(line.get("product_id")));
			String itemId = str(line.get("product_item_id"));
			Item item = null;
			if (Catalog.hasItems(p)) {
				for (Item i : p.items) if (i.id.equals(itemId)) item = i;
				if (item == null) throw fail("请选择" + p.name + "的规格");
			}
			int num;
			try {
				num = Integer.parseInt(str(line.get("num")));
			} catch (NumberFormatException e) {
				num = 0;
			}
			if (num < 1) throw fail("数量不合法");
			int stock = item == null ? Catalog.inventory(p) : item.inventory;
			String price = Catalog.priceFor(p, Accounts.memberCode(u));
			Object[] sale = Catalog.onSale(p.id);
			if (sale != null && Catalog.sessionStart((Catalog.Session) sale[0]) <= ShopServer.now()) {
				Catalog.SaleItem s = (Catalog.SaleItem) sale[1];
				stock = Math.min(stock, s.total - s.sold);
				price = s.price;
			}
			int have = 0;
			for (Map<String, String> l : cart) if (l.get("product_id").equals(p.id) && l.get("product_item_id").equals(itemId)) have += Integer.parseInt(l.get("num"));
			for (Map<String, String> l : adding) if (l.get("product_id").equals(p.id) && l.get("product_item_id").equals(itemId)) have += Integer.parseInt(l.get("num"));
			if (have + num > stock) throw fail(p.name + "库存不足");
			Map<String, String> l = new HashMap<>();
			l.put("product_id", p.id);
			l.put("product_item_id", item == null ? "" : itemId);
			l.put("num", String.valueOf(num));
			l.put("name", p.name);
			l.put("size_val", item == null ? "" : item.size_val);
			l.put("price", price);
			adding.add(l);
		}
		for (Map<String, String> l : adding) {
			Map<String, String> same = null;
			for (Map<String, String> c : cart) if (c.get("product_id").equals(l.get("product_id")) && c.get("product_item_id").equals(l.get("product_item_id"))) same = c;
			if (same == null) cart.add(l);
			else same.put("num", String.valueOf(Integer.parseInt(same.get("num")) + Integer.parseInt(l.get("num"))));
		}
		int total = 0;
		for (Map<String, String> c : cart) total += Integer.parseInt(c.get("num"));
		return map("cart_num", total, "products", cart);
	}

	// ---- favourites and followed shops

	private static Object favourite(Req r, boolean on) {
		Map<String, String> u = r.need();
		String type = r.p("target_type"), id = r.p("target_id");
		boolean exists = "1".equals(type) ? Catalog.shop(id) != null : "2".equals(type) && Catalog.product(id) != null;
		if (!exists) throw fail("收藏的对象不存在");
		String key = type + ":" + id;
		if (on && !favs(u.get("user_id")).add(key)) throw fail("已经收藏过了");
		if (!on && !favs(u.get("user_id")).remove(key)) throw fail("尚未收藏");
		return map("fav_count", favCount(key));
	}

	/** GET_USER_FAVORITE_SHOP: obj/CollectShopObj. */
	private static Object followed(Req r) {
		Set<String> favs = favs(r.need().get("user_id"));
		List<Object> list = new ArrayList<>();
		for (String f : favs) {
			Catalog.Shop s = f.startsWith("1:") ? Catalog.shop(f.substring(2)) : null;
			if (s != null) list.add(map("shop_id", s.id, "name", s.name, "logo", Catalog.logo(s)));
		}
		return list;
	}

	private static Object unfollow(Req r) {
		if (!favs(r.need().get("user_id")).remove("1:" + r.p("owner_user_id"))) throw fail("尚未关注该店铺");
		return "";
	}

	// ---- forwarding

	private static Map<String, String> forwarding(String userId) {
		Map<String, Map<String, String>> all = table("forward");
		Map<String, String> s = all.get(userId);
		if (s != null) return s;
		s = new HashMap<>();
		s.put("img_default_set_type", Catalog.data.forward_img_types.get(0).id);
		s.put("add_price_type", Catalog.data.forward_price_types.get(0).id);
		s.put("add_price", "0");
		return s;
	}

	private static List<Object> choices(List<Catalog.Named> types, String chosen) {
		List<Object> list = new ArrayList<>();
		for (Catalog.Named t : types) list.add(map("code", t.id, "name", t.name, "is_check", t.id.equals(chosen)));
		return list;
	}

	/** GET_FORWARD_SET: obj/ForwardSetObj. */
	private static Object forwardSet(Req r) {
		Map<String, String> s = forwarding(r.need().get("user_id"));
		return map("img_default_set_list", choices(Catalog.data.forward_img_types, s.get("img_default_set_type")),
				"add_price_type_list", choices(Catalog.data.forward_price_types, s.get("add_price_type")),
				"img_default_set_type", s.get("img_default_set_type"), "add_price_type", s.get("add_price_type"), "add_price", s.get("add_price"));
	}

	private static boolean known(List<Catalog.Named> types, String code) {
		for (Catalog.Named t : types) if (t.id.equals(code)) return true;
		return false;
	}

	/** SAVE_FORWARD_SET: a markup only with OVERRIDE_PRICE, a whole number. */
	private static Object saveForwardSet(Req r) {
		Map<String, String> u = r.need();
		String img = r.p("img_default_set_type"), type = r.p("add_price_type"), price = "0";
		if (!known(Catalog.data.forward_img_types, img) || !known(Catalog.data.forward_price_types, type)) throw fail("请选择转发设置");
		if ("OVERRIDE_PRICE".equals(type)) {
			if (!r.p("add_price").matches("\\d{1,6}")) throw fail("请输入正确的加价金额");
			price = String.valueOf(Integer.parseInt(r.p("add_price")));
		}
		Map<String, String> s = new HashMap<>();
		s.put("img_default_set_type", img);
		s.put("add_price_type", type);
		s.put("add_price", price);
		ShopServer.<Map<String, Map<String, String>>>table("forward").put(u.get("user_id"), s);
		return "";
	}

	/** FORWARD_MINI_WECHAT: a product with the user's markup, shared as a mini-program page; obj/MiniProduct. */
	private static Object miniProduct(Req r) {
		Map<String, String> u = r.need();
		Product p = product(r.p("product_id"));
		if (!r.p("add_price").matches("\\d{1,6}")) throw fail("请输入正确的加价金额");
		String id = newId();
		Map<String, String> mini = new HashMap<>();
		mini.put("user_id", u.get("user_id"));
		mini.put("product_id", p.id);
		mini.put("add_price", r.p("add_price"));
		mini.put("is_temporary", r.p("is_temporary"));
		ShopServer.<Map<String, Map<String, String>>>table("minis").put(id, mini);
		return map("mini_product_id", Integer.valueOf(id));
	}

	/** PRODUCT_STATE: stat_type 1 share, 2 image download, 3 question; shown as counts on the product page. */
	private static Object productStat(Req r) {
		Product p = product(r.p("product_id"));
		String[] kinds = {"share", "download", "ask"};
		int type = r.num("stat_type", 0);
		if (type < 1 || type > 3) throw fail("统计类型不存在");
		return map("count", count(kinds[type - 1] + ":" + p.id));
	}

	private static Object pageShare(Req r) {
		if (r.p("url").isEmpty()) throw fail("缺少分享链接");
		return map("count", count("h5:" + r.p("url")));
	}

	// ---- feed posts (obj/GroupObj)

	private static Map<String, Object> feedJson(Map<String, Object> f) {
		String id = (String) f.get("feed_id");
		String[] owner = owner((String) f.get("owner_id"));
		String content = (String) f.get("content");
		Map<String, Object> m = map("feed_id", id, "owner_id", f.get("owner_id"), "nick_name", owner[0], "owner_head_img", owner[1],
				"content", content, "feed_title", content.length() > 20 ? content.substring(0, 20) : content,
				"feed_link", BASE + "/m/feed/" + id + "/", "create_time", Catalog.time((Long) f.get("time")),
				"content_type", f.get("type"), "video_url", f.get("video"), "is_popularise", false, "is_product", false);
		@SuppressWarnings("unchecked")
		List<String> images = (List<String>) f.get("images");
		if (!images.isEmpty()) m.put("img_url", images.get(0));
		for (int i = 0; i < images.size() && i < 9; i++) {
			m.put("img" + (i + 1), images.get(i));
			m.put("img" + (i + 1) + "_thumb", images.get(i));
		}
		Product p = Catalog.product((String) f.get("product_id"));
		if (p != null) {
			List<Object> children = new ArrayList<>();
			if (Catalog.hasItems(p)) for (Item i : p.items) children.add(map("id", i.id, "size_val", i.size_val, "price", p.retail_price));
			m.put("is_product", true);
			m.put("product_id", p.id);
			m.put("product", map("product_id", p.id, "product_name", p.name, "price_range", Catalog.priceRange(p), "childProducts", children));
		}
		return m;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> posts) {
		List<Map<String, Object>> list = new ArrayList<>(posts);
		list.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
		return list;
	}

	/** GET_WECHAT_FEEDS (type "1": the followed shops' and one's own posts) and GROUP (type = label id). */
	private static Object feedList(Req r, boolean followedOnly, String label) {
		Set<String> favs = null;
		String me = null;
		if (followedOnly) {
			me = r.need().get("user_id");
			favs = favs(me);
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> f : newestFirst(feeds())) {
			if (followedOnly && !me.equals(f.get("owner_id")) && !favs.contains("1:" + f.get("owner_id"))) continue;
			if (!label.isEmpty() && !label.equals(f.get("label"))) continue;
			found.add(f);
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> f : r.page(found)) list.add(feedJson(f));
		return list;
	}

	/** ACTIVITIE_DETAIL with user_id: one owner's posts, and the owner's space background as space_img. */
	static Object space(Req r, String ownerId) {
		Map<String, String> u = ShopServer.users().get(ownerId);
		if (u == null && Catalog.shop(ownerId) == null) throw fail("用户不存在");
		if (u != null && !u.get("space_img").isEmpty()) r.top.put("space_img", url(u.get("space_img")));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> f : newestFirst(feeds())) if (ownerId.equals(f.get("owner_id"))) found.add(f);
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> f : r.page(found)) list.add(feedJson(f));
		return list;
	}

	private static Map<String, Object> feed(Req r) {
		for (Map<String, Object> f : feeds()) if (f.get("feed_id").equals(r.p("feeds_id"))) return f;
		throw fail("动态不存在");
	}

	private static Object deleteFeed(Req r) {
		Map<String, String> u = r.need();
		Map<String, Object> f = feed(r);
		if (!u.get("user_id").equals(f.get("owner_id"))) throw fail("只能删除自己的动态");
		feeds().remove(f);
		return "";
	}

	private static Object repost(Req r) {
		Map<String, String> u = r.need();
		Map<String, Object> f = feed(r);
		@SuppressWarnings("unchecked")
		Map<String, Object> copy = post("feed_id", newId(), u.get("user_id"), (String) f.get("content"), (String) f.get("product_id"),
				new ArrayList<>((List<String>) f.get("images")), ShopServer.now());
		copy.put("label", f.get("label"));
		copy.put("type", f.get("type"));
		copy.put("video", f.get("video"));
		feeds().add(copy);
		return map("feed_id", copy.get("feed_id"));
	}

	/** UPDATE_WECHAT_NINE_IMG: a new post of content and img1..img9 (uploaded keys or URLs). */
	private static Object publish(Req r) {
		Map<String, String> u = r.need();
		if (r.p("content").isEmpty()) throw fail("请输入发布内容");
		List<String> images = new ArrayList<>();
		for (int i = 1; i <= 9; i++) if (!r.p("img" + i).isEmpty()) images.add(url(r.p("img" + i)));
		Map<String, Object> f = post("feed_id", newId(), u.get("user_id"), r.p("content"), "", images, ShopServer.now());
		feeds().add(f);
		return map("feed_id", f.get("feed_id"));
	}

	private static Object spaceImage(Req r) {
		Map<String, String> u = r.need();
		if (r.p("space_img").isEmpty()) throw fail("请选择图片");
		u.put("space_img", r.p("space_img"));
		r.top.put("space_img", url(u.get("space_img")));
		return "";
	}

	// ---- product materials (JsonUtil.parseComprehensiveList), likes counted once per user

	private static List<Map<String, Object>> allMaterials() {
		return table("materials");
	}

	@SuppressWarnings("unchecked")
	private static Object materials(Req r, boolean mine) {
		String me = mine ? r.need().get("user_id") : null;
		Map<String, String> viewer = r.user();
		String productId = r.p("product_id");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> m : newestFirst(allMaterials())) {
			if ((productId.isEmpty() || productId.equals(m.get("product_id"))) && (me == null || me.equals(m.get("owner_id")))) found.add(m);
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> m : r.page(found)) {
			Set<String> likes = (Set<String>) m.get("likes");
			String[] owner = owner((String) m.get("owner_id"));
			Map<String, Object> json = map("product_evaluate_id", m.get("product_evaluate_id"), "content", m.get("content"),
					"type", m.get("type"), "img_list", m.get("images"), "head_img", owner[1], "nickname", owner[0],
					"create_time", Catalog.time((Long) m.get("time")),
					"is_thumb_up", viewer != null && likes.contains(viewer.get("user_id")) ? "1" : "0",
					"thumb_up_count", String.valueOf(likes.size()));
			if ("VIDEO".equals(m.get("type"))) {
				json.put("video_img", m.get("video_img"));
				json.put("video_url", m.get("video_url"));
			}
			list.add(json);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static Object like(Req r) {
		Map<String, String> u = r.need();
		for (Map<String, Object> m : allMaterials()) {
			if (!m.get("product_evaluate_id").equals(r.p("product_evaluate_id"))) continue;
			Set<String> likes = (Set<String>) m.get("likes");
			if (!likes.add(u.get("user_id"))) throw fail("已经赞过了");
			return map("thumb_up_count", String.valueOf(likes.size()));
		}
		throw fail("素材不存在");
	}

	/** api/save_product_evaluate/: type IMG with img_list (a JSON array of uploaded keys) or VIDEO with video_url. */
	private static Object saveMaterial(Req r) {
		Map<String, String> u = r.need();
		Product p = product(r.p("product_id"));
		if (r.p("content").isEmpty()) throw fail("文字描述不可为空");
		String type = r.p("type");
		List<String> images = new ArrayList<>();
		Map<String, Object> m;
		if ("IMG".equals(type)) {
			List<String> keys;
			try {
				keys = ShopServer.GSON.fromJson(r.p("img_list"), new TypeToken<List<String>>() {}.getType());
			} catch (RuntimeException e) {
				keys = null;
			}
			if (keys == null || keys.isEmpty() || keys.size() > 9) throw fail("请选择1到9张图片");
			for (String k : keys) images.add(url(k));
			m = post("product_evaluate_id", newId(), u.get("user_id"), r.p("content"), p.id, images, ShopServer.now());
		} else if ("VIDEO".equals(type)) {
			if (r.p("video_url").isEmpty()) throw fail("请选择视频");
			m = post("product_evaluate_id", newId(), u.get("user_id"), r.p("content"), p.id, images, ShopServer.now());
			m.put("video_url", url(r.p("video_url")));
			m.put("video_img", url(r.p("video_img")));
		} else {
			throw fail("素材类型不存在");
		}
		m.put("type", type);
		allMaterials().add(m);
		return map("product_evaluate_id", m.get("product_evaluate_id"));
	}

	// ---- uploads

	/** UPLOAD_FILE: a multipart "file", kept under save_key (or the policy's "save-key"); answers its url. */
	private static Object upload(Req r) {
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0) throw fail("请选择文件");
		String key = r.p("save_key");
		if (key.isEmpty() && !r.p("policy").isEmpty()) {
			try {
				Map<String, Object> policy = ShopServer.GSON.fromJson(new String(Base64.getDecoder().decode(r.p("policy")), "UTF-8"),
						new TypeToken<Map<String, Object>>() {}.getType());
				if (policy != null && policy.get("save-key") != null) key = String.valueOf(policy.get("save-key"));
			} catch (Exception e) {
				throw fail("上传策略有误");
			}
		}
		String name = r.p("file.filename");
		if (key.isEmpty()) key = "upload/" + newId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		if (key.startsWith("/")) key = key.substring(1);
		uploads().put(key, file);
		r.top.put("url", url(key));
		return map("url", url(key), "save_key", key);
	}

	private static String sha256(byte[] data) {
		try {
			return ShopServer.hex(MessageDigest.getInstance("SHA-256").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Photo search: the products of the materials and posts showing an uploaded file with the same content, then the
	 * catalogue's products with a picture showing the same image. */
	@SuppressWarnings("unchecked")
	static List<Product> productsWithImage(byte[] image) {
		String hash = sha256(image);
		Set<String> urls = new HashSet<>();
		for (Map.Entry<String, byte[]> e : uploads().entrySet()) if (sha256(e.getValue()).equals(hash)) urls.add(url(e.getKey()));
		Set<String> ids = new LinkedHashSet<>();
		List<Map<String, Object>> posts = new ArrayList<>(allMaterials());
		posts.addAll(feeds());
		for (Map<String, Object> p : newestFirst(posts)) {
			for (String u : (List<String>) p.get("images")) if (urls.contains(u)) ids.add((String) p.get("product_id"));
			if (urls.contains(p.get("video_img"))) ids.add((String) p.get("product_id"));
		}
		for (Product p : Catalog.data.products) {
			for (String u : Catalog.images(p)) if (!p.gift && ShopServer.samePicture(image, ShopServer.picture(u))) ids.add(p.id);
		}
		List<Product> list = new ArrayList<>();
		for (String id : ids) if (Catalog.product(id) != null) list.add(Catalog.product(id));
		return list;
	}
}
