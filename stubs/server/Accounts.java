package server;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.ShopServer.Route;

import static server.Catalog.map;
import static server.ShopServer.BASE;
import static server.ShopServer.RANDOM;
import static server.ShopServer.fail;
import static server.ShopServer.table;
import static server.ShopServer.users;

/**
 * Part of the stand-in shop server: accounts (PBKDF2-hashed passwords, SMS codes, sessions, WeChat ids),
 * invitations, membership and payment orders, settings, version and start-up data.
 */
final class Accounts {

	private static final long DAY = 24L * 3600 * 1000;
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	static void routes(Map<String, Route> m) {
		m.put("login", Accounts::login);
		m.put("register", r -> register(r, false));
		m.put("wx_register", r -> register(r, true));
		m.put("get_code_no_num", r -> sendCode(r, false));
		m.put("get_code_has_num", r -> sendCode(r, true));
		m.put("find_pswd", Accounts::resetPassword);
		m.put("wx_login", Accounts::wxLogin);
		m.put("wx_bind", Accounts::wxBind);
		m.put("wechat_bind_user", Accounts::bindCurrent);
		m.put("unbind_weixin", Accounts::unbind);
		m.put("login_out", Accounts::logout);
		m.put("update_avatar_info", Accounts::updateProfile);
		m.put("user_info", Accounts::userInfo);
		m.put("mine_list_member", Accounts::menu);
		m.put("user_center", Accounts::dashboard);
		m.put("get_settings", Accounts::settings);
		m.put("my_invite_code", Accounts::inviteCodes);
		m.put("get_invite_user", r -> invited(r, false));
		m.put("get_invitation_user", r -> invited(r, true));
		m.put("member_product_list", Accounts::memberProducts);
		m.put("get_membership_suite", Accounts::membership);
		m.put("fetch_payment_no", Accounts::newPayment);
		m.put("wx_pay", Accounts::pay);
		m.put("send_sign", Accounts::sign);
		m.put("request", Accounts::feedback);
		m.put("version", Accounts::version);
		m.put("home_ad", Accounts::startAd);
		m.put("user_procotol", r -> map("user_agreement", Catalog.data.agreement));
		m.put("aboutus", Accounts::contact);
		// WeChat's own OAuth service answers these; the app sends them to api.weixin.qq.com.
		m.put("wx_access_token", r -> {
			throw fail("微信授权请在微信客户端完成");
		});
		m.put("wx_info", r -> {
			throw fail("微信授权请在微信客户端完成");
		});
	}

	// ---- accounts

	static Map<String, String> byMobile(String mobile) {
		for (Map<String, String> u : users().values()) if (mobile.equals(u.get("mobile"))) return u;
		return null;
	}

	static Map<String, String> byWechat(String openId, String unionId) {
		for (Map<String, String> u : users().values()) {
			if (!unionId.isEmpty() ? unionId.equals(u.get("union_id")) : !openId.isEmpty() && openId.equals(u.get("open_id"))) return u;
		}
		return null;
	}

	/** A new account; uses only the shared state, so tests may call it from any class loader. */
	static Map<String, String> create(String mobile, String password, String nickname, String memberCode, String invitedBy) {
		Map<String, String> conf = table("conf");
		long now = ShopServer.now();
		Map<String, String> u = new HashMap<>();
		u.put("user_id", String.valueOf(ShopServer.<AtomicLong>table("ids").incrementAndGet()));
		u.put("mobile", mobile);
		u.put("username", mobile);
		u.put("nickname", nickname);
		u.put("head_img", "");
		u.put("space_img", "");
		u.put("open_id", "");
		u.put("union_id", "");
		u.put("invited_by", invitedBy);
		u.put("created", String.valueOf(now));
		setPassword(u, password);
		boolean member = !"REGULAR_MEMBER".equals(memberCode);
		u.put("member_code", memberCode);
		u.put("member_until", member ? String.valueOf(now + Long.parseLong(conf.get("pack_days")) * DAY) : "0");
		u.put("paid_time", member ? String.valueOf(now) : "");
		u.put("trial_until", String.valueOf(now + Long.parseLong(conf.get("trial_days")) * DAY));
		users().put(u.get("user_id"), u);
		Map<String, Map<String, String>> codes = table("codes");
		for (int i = Integer.parseInt(conf.get("invite_codes")); i > 0; ) {
			StringBuilder c = new StringBuilder();
			for (int k = 0; k < 6; k++) c.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
			if (codes.containsKey(c.toString())) continue;
			Map<String, String> code = new HashMap<>();
			code.put("owner", u.get("user_id"));
			codes.put(c.toString(), code);
			i--;
		}
		return u;
	}

	static void setPassword(Map<String, String> u, String password) {
		byte[] salt = new byte[16];
		RANDOM.nextBytes(salt);
		u.put("salt", ShopServer.hex(salt));
		u.put("password_hash", hash(password, u.get("salt")));
	}

	static boolean passwordMatches(Map<String, String> u, String password) {
		return MessageDigest.isEqual(hash(password, u.get("salt")).getBytes(), u.get("password_hash").getBytes());
	}

	/** PBKDF2-HMAC-SHA256, 10000 rounds, over the password with the account's salt. */
	private static String hash(String password, String salt) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256);
			return ShopServer.hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The member code in force: a lapsed shop-owner membership counts as a regular member. */
	static String memberCode(Map<String, String> u) {
		String code = u.get("member_code");
		if (!"REGULAR_MEMBER".equals(code) && Long.parseLong(u.get("member_until")) < ShopServer.now()) return "REGULAR_MEMBER";
		return code;
	}

	private static String daysLeft(String until) {
		long left = Long.parseLong(until) - ShopServer.now();
		return String.valueOf(left <= 0 ? 0 : (left + DAY - 1) / DAY);
	}

	static String avatar(Map<String, String> u) {
		String head = u.get("head_img");
		return head.isEmpty() ? Catalog.img("avatar") : ShopServer.url(head);
	}

	/** obj/UserObj. */
	static Map<String, Object> userJson(Map<String, String> u) {
		String code = memberCode(u);
		return map("user_id", u.get("user_id"), "username", u.get("username"), "nickname", u.get("nickname"),
				"head_img", avatar(u), "mobile", u.get("mobile"), "member_code", code,
				"member_name", Catalog.data.members.get(code),
				"member_expire_time", "REGULAR_MEMBER".equals(code) ? "0" : daysLeft(u.get("member_until")),
				"trial_expire_time", daysLeft(u.get("trial_until")), "wp_qr_code", Catalog.img("qr_" + u.get("user_id")),
				"open_id", u.get("open_id").isEmpty() ? null : u.get("open_id"),
				"union_id", u.get("union_id").isEmpty() ? null : u.get("union_id"));
	}

	private static Object signIn(Req r, Map<String, String> u) {
		String sid = ShopServer.token();
		ShopServer.sessions().put(sid, u.get("user_id"));
		r.newSession = sid;
		return userJson(u);
	}

	private static Object login(Req r) {
		String name = r.p("username"), password = r.p("password");
		if (name.isEmpty() || password.isEmpty()) throw fail("请输入手机号和密码");
		Map<String, String> u = byMobile(name);
		if (u == null || !passwordMatches(u, password)) throw fail("手机号或密码错误");
		return signIn(r, u);
	}

	private static Object logout(Req r) {
		if (r.session != null) ShopServer.sessions().remove(r.session);
		return "";
	}

	// ---- SMS codes: one per phone number, valid sms_minutes, checked once

	private static Object sendCode(Req r, boolean registered) {
		String mobile = r.p("mobile");
		if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
		boolean known = byMobile(mobile) != null;
		if (known && !registered) throw new Fail("-1", "该手机号已注册");
		if (!known && registered) throw fail("该手机号未注册");
		Map<String, String> sms = new HashMap<>();
		sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
		sms.put("expires", String.valueOf(ShopServer.now() + Catalog.data.sms_minutes * 60000L));
		// No SMS is sent here: the code is only stored under the phone number, though the reply
		// says it was sent, whereas a real shop server texts it to the phone.
		ShopServer.<Map<String, Map<String, String>>>table("sms").put(mobile, sms);
		r.top.put("error_msg", "验证码已发送");
		return "";
	}

	private static void checkCode(String mobile, String code) {
		Map<String, String> sms = ShopServer.<Map<String, Map<String, String>>>table("sms").get(mobile);
		if (sms == null || sms.containsKey("used")) throw fail("请先获取验证码");
		sms.put("used", String.valueOf(ShopServer.now()));
		if (Long.parseLong(sms.get("expires")) < ShopServer.now()) throw fail("验证码已过期，请重新获取");
		if (!sms.get("code").equals(code)) throw fail("验证码错误，请重新获取");
	}

	private static Object register(Req r, boolean wechat) {
		String mobile = r.p("mobile"), password = r.p("password"), code = r.p("mobile_code");
		String nickname = wechat ? r.p("nickname") : r.p("nick_name");
		String openId = r.p("open_id"), unionId = r.p("union_id");
		if (mobile.isEmpty() || password.isEmpty() || code.isEmpty()) throw fail("请填写手机号、验证码和密码");
		if (byMobile(mobile) != null) throw new Fail(wechat ? "-1" : "0", "该手机号已注册");
		if (wechat && openId.isEmpty() && unionId.isEmpty()) throw fail("缺少微信授权信息");
		if (wechat && byWechat(openId, unionId) != null) throw fail("该微信已绑定其他账号");
		String inviteCode = r.p("recommendation_code").toUpperCase();
		Map<String, String> invite = null;
		if (!inviteCode.isEmpty()) {
			invite = ShopServer.<Map<String, Map<String, String>>>table("codes").get(inviteCode);
			if (invite == null) throw fail("邀请码不存在");
			if (invite.containsKey("used_by")) throw fail("邀请码已被使用");
		}
		checkCode(mobile, code);
		Map<String, String> u = create(mobile, password, nickname.isEmpty() ? mobile : nickname, "REGULAR_MEMBER",
				invite == null ? "" : invite.get("owner"));
		if (invite != null) invite.put("used_by", u.get("user_id"));
		if (wechat) {
			u.put("open_id", openId);
			u.put("union_id", unionId);
			u.put("head_img", r.p("head_img"));
		}
		return signIn(r, u);
	}

	private static Object resetPassword(Req r) {
		String mobile = r.p("mobile"), password = r.p("password"), code = r.p("mobile_code");
		if (mobile.isEmpty() || password.isEmpty() || code.isEmpty()) throw fail("请填写手机号、验证码和新密码");
		Map<String, String> u = byMobile(mobile);
		if (u == null) throw fail("该手机号未注册");
		checkCode(mobile, code);
		setPassword(u, password);
		ShopServer.sessions().values().removeAll(Collections.singleton(u.get("user_id")));
		return userJson(u);
	}

	// ---- WeChat identities

	private static Object wxLogin(Req r) {
		String openId = r.p("open_id"), unionId = r.p("union_id");
		if (openId.isEmpty() && unionId.isEmpty()) throw fail("缺少微信授权信息");
		Map<String, String> u = byWechat(openId, unionId);
		// Not registered yet: no mobile in the answer, so the app asks for a phone number.
		if (u == null) return map("open_id", openId, "union_id", unionId);
		return signIn(r, u);
	}

	private static void bind(Map<String, String> u, Req r) {
		String openId = r.p("open_id"), unionId = r.p("union_id");
		if (openId.isEmpty() && unionId.isEmpty()) throw fail("缺少微信授权信息");
		Map<String, String> other = byWechat(openId, unionId);
		if (other != null && other != u) throw fail("该微信已绑定其他账号");
		u.put("open_id", openId);
		u.put("union_id", unionId);
		if (u.get("head_img").isEmpty()) u.put("head_img", r.p("head_img"));
	}

	private static Object wxBind(Req r) {
		Map<String, String> u = byMobile(r.p("username"));
		if (u == null || !passwordMatches(u, r.p("password"))) throw fail("手机号或密码错误");
		bind(u, r);
		return signIn(r, u);
	}

	private static Object bindCurrent(Req r) {
		bind(r.need(), r);
		r.top.put("error_msg", "绑定成功");
		return "";
	}

	private static Object unbind(Req r) {
		Map<String, String> u = r.need();
		if (u.get("open_id").isEmpty() && u.get("union_id").isEmpty()) throw fail("尚未绑定微信");
		u.put("open_id", "");
		u.put("union_id", "");
		return "";
	}

	// ---- profile and the mine pages

	private static Object updateProfile(Req r) {
		Map<String, String> u = r.need();
		if (r.p("nick_name").isEmpty()) throw fail("请输入昵称");
		u.put("nickname", r.p("nick_name"));
		if (!r.p("head_img").isEmpty()) u.put("head_img", r.p("head_img"));
		r.top.put("head_img", avatar(u));
		return userJson(u);
	}

	private static List<Map<String, String>> batches(String userId, String state) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> b : ShopServer.<Map<String, Map<String, String>>>table("batches").values()) {
			if (b.get("user_id").equals(userId) && (state == null || state.equals(b.get("state")))) list.add(b);
		}
		return list;
	}

	/** obj/UserCenterInfoObj. */
	private static Object userInfo(Req r) {
		Map<String, String> u = r.need();
		String id = u.get("user_id");
		int products = 0, shops = 0, feeds = 0;
		for (String f : Mine.favs(id)) if (f.startsWith("2:")) products++; else shops++;
		for (Map<String, Object> f : Mine.feeds()) if (id.equals(f.get("owner_id"))) feeds++;
		String orders = BASE + "/m/myorders/";
		return map("wait_pay_order_qty", String.valueOf(batches(id, "UNPAID").size()), "wait_pay_order_url", orders + "?state=unpay",
				"wait_ship_order_qty", String.valueOf(batches(id, "PAID").size()), "wait_ship_order_url", orders + "?state=unsend",
				"wait_rec_order_qty", String.valueOf(batches(id, "SHIPPED").size()), "wait_rec_order_url", orders + "?state=unreceive",
				"all_orders_url", orders, "user_rec_addr_url", BASE + "/m/myaddress/", "user_charge_url", BASE + "/m/balance/",
				"fav_product_qty", String.valueOf(products), "fav_product_url", BASE + "/m/fav_products/",
				"fav_shop_qty", String.valueOf(shops), "fav_shop_url", BASE + "/m/fav_shops/", "shop_feeds", String.valueOf(feeds));
	}

	/** MINE_LIST_MEMBER: the menu rows; the gift row only for shop owners. */
	private static Object menu(Req r) {
		Map<String, String> u = r.need();
		List<Object> rows = new ArrayList<>();
		rows.add(map("name", "我的邀请", "image", Catalog.img("menu_invite"), "url", ""));
		if (!"REGULAR_MEMBER".equals(memberCode(u))) {
			rows.add(map("name", "我的礼品", "image", Catalog.img("menu_gift"), "url", BASE + "/m/gift_product_list/"));
		}
		rows.add(map("name", "收货地址", "image", Catalog.img("menu_address"), "url", BASE + "/m/myaddress/"));
		return rows;
	}

	private static List<Map<String, String>> invitedBy(String userId) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> u : new TreeMap<>(users()).values()) if (userId.equals(u.get("invited_by"))) list.add(u);
		return list;
	}

	private static String money(double amount) {
		return String.format("%.2f", amount);
	}

	/** api/user_center/: the earnings dashboard of JsonUtil.parseNewMine. */
	private static Object dashboard(Req r) {
		Map<String, String> u = r.need();
		String id = u.get("user_id");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Catalog.day(0));
		c.set(Calendar.DAY_OF_MONTH, 1);
		long today = Catalog.day(0), month = c.getTimeInMillis();
		c.add(Calendar.MONTH, -1);
		long lastMonth = c.getTimeInMillis();
		int[] people = new int[3], paid = new int[3];
		for (Map<String, String> f : invitedBy(id)) {
			long at = Long.parseLong(f.get("created"));
			boolean owner = !"REGULAR_MEMBER".equals(memberCode(f));
			long[] from = {today, month, 0};
			for (int i = 0; i < 3; i++) if (at >= from[i]) {
				people[i]++;
				if (owner) paid[i]++;
			}
		}
		double reward = Double.parseDouble(Catalog.data.invite_reward);
		double[] sales = new double[4];
		for (Map<String, String> b : batches(id, null)) {
			if ("UNPAID".equals(b.get("state"))) continue;
			long at = Long.parseLong(b.get("time"));
			double amount = Double.parseDouble(b.get("amount"));
			if (at >= today) sales[0] += amount;
			if (at >= month) sales[1] += amount;
			if (at >= lastMonth && at < month) sales[2] += amount;
			sales[3] += amount;
		}
		String m = BASE + "/m/";
		return map("today_estimate_revenues", money(paid[0] * reward), "month_estimate_revenues", money(paid[1] * reward),
				"today_invite_people_num", String.valueOf(people[0]), "today_invite_money", money(paid[0] * reward),
				"month_invite_people_num", String.valueOf(people[1]), "month_invite_money", money(paid[1] * reward),
				"all_invite_people_num", String.valueOf(people[2]), "all_invite_money", money(paid[2] * reward),
				"today_sales", money(sales[0]), "month_sales", money(sales[1]), "last_month_sales", money(sales[2]),
				"last_month_money", money(sales[2]), "today_estimate_money", money(sales[0]), "month_estimate_money", money(sales[1]),
				"available_amount", money(paid[2] * reward), "locked_amount", money(0), "all_sales", money(sales[3]),
				"mini_wechat_logo", avatar(u), "mini_wechat_title", u.get("nickname") + "的小店",
				"mini_wechat_content", "好物精选，欢迎光临", "mini_wechat_path", "pages/index/index?user_id=" + id,
				"performance_url", m + "performance/", "all_orders_url", m + "myorders/", "pay_orders_url", m + "myorders/?state=unpay",
				"ship_orders_url", m + "myorders/?state=unsend", "shipped_orders_url", m + "myorders/?state=unreceive",
				"cancel_orders_url", m + "myorders/?state=cancel", "after_all_orders_url", m + "aftersale/",
				"after_seller_orders_url", m + "aftersale/?state=stock", "after_buyer_orders_url", m + "aftersale/?state=cancel",
				"after_refund_orders_url", m + "aftersale/?state=refunding", "after_already_refund_orders_url", m + "aftersale/?state=refunded",
				"flowhis_url", m + "flowhis/", "invitation_orders_url", m + "invitation_orders/", "balance_url", m + "balance/",
				"about_banma_url", m + "about_banma/", "show_wechat_bind", u.get("union_id").isEmpty() && u.get("open_id").isEmpty());
	}

	/** api/get_settings/: the upgrade row for regular members, the gift row for shop owners. */
	private static Object settings(Req r) {
		Map<String, String> u = r.need();
		List<Object> urls = new ArrayList<>();
		if ("REGULAR_MEMBER".equals(memberCode(u))) urls.add(map("name", "升级为斑马店主", "url", BASE + "/m/payment_member/"));
		else urls.add(map("name", "我的礼品", "url", BASE + "/m/gift_product_list/"));
		return map("urls_list", urls, "show_close_wechat_bind", !u.get("union_id").isEmpty() || !u.get("open_id").isEmpty());
	}

	// ---- invitations: each account holds invite codes; a code is used by the account registered with it

	private static Object inviteCodes(Req r) {
		String id = r.need().get("user_id");
		List<Object> free = new ArrayList<>(), used = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> e : new TreeMap<>(ShopServer.<Map<String, Map<String, String>>>table("codes")).entrySet()) {
			if (!id.equals(e.getValue().get("owner"))) continue;
			Map<String, Object> code = map("invitation_code", e.getKey(), "url", BASE + "/m/register/?code=" + e.getKey());
			(e.getValue().containsKey("used_by") ? used : free).add(code);
		}
		return map("invitation_code_list", free, "used_invitation_code_list", used);
	}

	private static Object invited(Req r, boolean payState) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> f : invitedBy(r.need().get("user_id"))) {
			if (payState) {
				boolean owner = !"REGULAR_MEMBER".equals(memberCode(f));
				list.add(map("mobile", f.get("mobile"), "nickname", f.get("nickname"), "has_paid", owner ? "已开店" : "未开店",
						"pay_time", f.get("paid_time").isEmpty() ? "" : Catalog.time(Long.parseLong(f.get("paid_time")))));
			} else {
				list.add(map("head_img", avatar(f), "nickname", f.get("nickname"), "username", f.get("username")));
			}
		}
		return list;
	}

	private static String freeCode(String userId) {
		for (Map.Entry<String, Map<String, String>> e : new TreeMap<>(ShopServer.<Map<String, Map<String, String>>>table("codes")).entrySet()) {
			if (userId.equals(e.getValue().get("owner")) && !e.getValue().containsKey("used_by")) return e.getKey();
		}
		return "";
	}

	/** api/member_product_list/: the invite landing page; its products are the membership packs. */
	private static Object memberProducts(Req r) {
		Map<String, String> u = r.need();
		String invite = BASE + "/m/invite/?code=" + freeCode(u.get("user_id"));
		List<Object> packs = new ArrayList<>();
		for (List<String> p : Catalog.data.packs) {
			packs.add(map("id", p.get(2), "name", p.get(0) + "开店礼包", "price", p.get(1), "cover_img", Catalog.img("pack_" + p.get(2)),
					"url", BASE + "/m/payment_member/?fee_type=" + p.get(2), "forward_url", invite + "&fee_type=" + p.get(2)));
		}
		String m = BASE + "/m/";
		return map("member_product_background", Catalog.img("invite_bg"), "about_banma_url", m + "about_banma/",
				"equity_url", m + "member_rights/", "gift_url", m + "gift_intro/", "shop_url", m + "shop_secret/",
				"forward_url", invite, "all_product_url", m + "payment_member/", "wechat_logo", avatar(u),
				"wechat_title", u.get("nickname") + "邀请您开店", "wechat_content", "注册即享" + Catalog.data.trial_days + "天试用",
				"member_product_list", packs);
	}

	// ---- membership and payment orders (the pay services are stand-ins that never pay)

	private static Object membership(Req r) {
		Map<String, String> u = r.need();
		List<Object> links = new ArrayList<>();
		for (List<String> l : Catalog.data.links) links.add(Arrays.asList(l.get(0), BASE + l.get(1)));
		r.top.put("product_pack", Catalog.data.packs);
		r.top.put("membership_related_link", links);
		Map<String, Object> user = userJson(u);
		return map("member_code", user.get("member_code"), "member_name", user.get("member_name"),
				"member_expire_time", user.get("member_expire_time"), "trial_expire_time", user.get("trial_expire_time"));
	}

	private static Object newPayment(Req r) {
		Map<String, String> u = r.need();
		for (List<String> p : Catalog.data.packs) {
			if (!p.get(2).equals(r.p("fee_type"))) continue;
			long now = ShopServer.now();
			String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", RANDOM.nextInt(10000));
			Map<String, String> b = new HashMap<>();
			b.put("batch_no", no);
			b.put("user_id", u.get("user_id"));
			b.put("fee_type", p.get(2));
			b.put("product_name", p.get(0) + "会员");
			b.put("amount", p.get(1));
			b.put("state", "UNPAID");
			b.put("time", String.valueOf(now));
			ShopServer.<Map<String, Map<String, String>>>table("batches").put(no, b);
			r.top.put("batch_no", no);
			return map("batch_no", no, "amount", p.get(1));
		}
		throw fail("请选择会员套餐");
	}

	private static Map<String, String> batch(Req r) {
		Map<String, String> u = r.need();
		Map<String, String> b = ShopServer.<Map<String, Map<String, String>>>table("batches").get(r.p("batch_no"));
		if (b == null || !b.get("user_id").equals(u.get("user_id"))) throw fail("订单不存在");
		return b;
	}

	/** WX_PAY: the pay order of a batch, as a JSON string the app parses into obj/PayObj. */
	private static Object pay(Req r) {
		Map<String, String> b = batch(r);
		String payment = r.p("payment");
		if (!"1".equals(payment) && !"2".equals(payment)) throw fail("请选择支付方式");
		if (!"UNPAID".equals(b.get("state"))) throw fail("订单已支付");
		b.put("payment", payment);
		Map<String, String> conf = Catalog.data.pay;
		Map<String, String> order = new TreeMap<>();
		order.put("appid", conf.get("appid"));
		order.put("partnerid", conf.get("partnerid"));
		// The prepay id is made up from a random token, whereas a real WeChat Pay back end gets it
		// from WeChat's unified-order service; no payment can be completed with it.
		order.put("prepayid", "wx" + ShopServer.token());
		order.put("noncestr", ShopServer.token());
		order.put("timestamp", String.valueOf(ShopServer.now() / 1000));
		order.put("package", "Sign=WXPay");
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : order.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
		signed.append("key=").append(conf.get("key"));
		try {
			order.put("sign", ShopServer.hex(MessageDigest.getInstance("MD5").digest(signed.toString().getBytes("UTF-8"))).toUpperCase());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		order.put("batch_no", b.get("batch_no"));
		order.put("payment_money", b.get("amount"));
		order.put("product_name", b.get("product_name"));
		return ShopServer.GSON.toJson(order);
	}

	/** SEND_SIGN: keeps the client's signature of a batch and answers the batch's state. */
	private static Object sign(Req r) {
		Map<String, String> b = batch(r);
		if (r.p("sign").isEmpty()) throw fail("缺少签名");
		b.put("sign", r.p("sign"));
		return b.get("state");
	}

	private static Object feedback(Req r) {
		Map<String, String> u = r.need();
		if (r.p("content").isEmpty()) throw fail("请输入您的反馈");
		if (r.p("qq").isEmpty()) throw fail("请输入您的QQ号");
		Map<String, String> f = new HashMap<>();
		f.put("user_id", u.get("user_id"));
		f.put("content", r.p("content"));
		f.put("qq", r.p("qq"));
		f.put("time", Catalog.time(ShopServer.now()));
		ShopServer.<List<Map<String, String>>>table("feedback").add(f);
		return "";
	}

	// ---- start-up

	/** -1, 0 or 1 as version a is older than, equal to or newer than b ("3.1.0" style). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Object version(Req r) {
		Map<String, String> v = table("version");
		String client = r.p("version_no");
		if (client.isEmpty()) throw fail("缺少版本号");
		return map("version_no", v.get("version_no"), "has_update", compareVersions(client, v.get("version_no")) < 0,
				"is_force", compareVersions(client, v.get("min_version")) < 0, "download_url", BASE + v.get("download_url"),
				"publish_time", v.get("publish_time"), "content", v.get("content"));
	}

	/** HOME_AD: the start-up ad of obj/StartAdObj, shown while its activity runs. */
	private static Object startAd(Req r) {
		Catalog.Activity a = Catalog.activity(Catalog.data.start_ad.get("activity"));
		if (a == null || !Catalog.running(a)) return map("start_ad_img", "", "start_ad_url", "", "start_ad_time", "0", "is_cart_hidden", false);
		return map("start_ad_img", Catalog.img("act_" + a.id), "start_ad_url", BASE + "/m/shop/" + a.id,
				"start_ad_time", Catalog.data.start_ad.get("time"), "is_cart_hidden", false);
	}

	private static Object contact(Req r) {
		r.top.putAll(Catalog.data.contact);
		return Catalog.data.contact;
	}
}
