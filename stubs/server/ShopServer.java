/*
 * Stand-in for the shop's backend server, which can't be had: an HTTPS server on 127.0.0.1:443 for every
 * *.example host the app names, and for api.weixin.qq.com (WeChat's sign-in paths /sns/..., see WeChatSignIn).
 * The JVM options -Djdk.net.hosts.file=stubs/server/hosts and -Djavax.net.ssl.trustStore=stubs/server/truststore.jks
 * (password changeit) point the app at it.
 *
 * API: "/api/<name>/" for each InterfaceFinals constant and the literal NoHttp paths; params come from the
 * query string, an urlencoded form or a multipart body; replies are {"is_succ", "error_msg", "datas", ...}
 * (is_succ "1" ok, "0" refused, "-1" number already registered, "-2" session unknown). Any image path
 * answers a plain placeholder PNG of one colour drawn from its name (so the catalogue's pictures differ), any
 * /video/ path a placeholder MP4 holding its name; uploads are kept in memory and served back under /media/<key>.
 * /m/shop_cart/ (HOMEDATA's shop_cart_url) answers the cart page of the session's user.
 * It listens on the address the hosts file gives shop.example (127.0.0.1 in stubs/server/hosts).
 * The seed catalogue is catalog.json beside this file; everything else is kept in memory per JVM.
 *
 * The key store and trust store were made once with (run in stubs/server/):
 *   keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=shop.example" \
 *     -ext "SAN=dns:shop.example,dns:api.example,dns:api.shop.example,dns:app-server.example,dns:app.example,dns:backend.example,dns:bangma.example,dns:cdn.example,dns:company.example,dns:help.example,dns:images.example,dns:mall.example,dns:publish-api.example,dns:service.example,dns:shop-api.example,dns:api.weixin.qq.com" \
 *     -keystore server.jks -storetype JKS -storepass changeit -keypass changeit
 *   keytool -exportcert -alias shop -keystore server.jks -storepass changeit -file shop.cer
 *   keytool -importcert -noprompt -alias shop -file shop.cer -keystore truststore.jks -storetype JKS -storepass changeit
 *   rm shop.cer
 * The host names are those of: grep -rhoE '[a-z.-]*\.example' src/main/java | sort -u, and api.weixin.qq.com.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {

	static final String BASE = "https://shop.example";
	static final SecureRandom RANDOM = new SecureRandom();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** The in-memory state lives in the system properties, as JDK collections only, so that every copy of
	 * this class (Robolectric may load it in more than one class loader) sees the same server and data. */
	private static final String STATE = "server.ShopServer.state";
	private static final char[] PASS = "changeit".toCharArray();

	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** A refused request; code is the is_succ answered. */
	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final Map<String, Route> ROUTES = new HashMap<>();

	static {
		Accounts.routes(ROUTES);
		Shop.routes(ROUTES);
		Mine.routes(ROUTES);
	}

	private ShopServer() {
	}

	/** Starts the server once per JVM, on daemon threads; later calls (from any class loader) do nothing. */
	public static void start() {
		synchronized (System.class) {
			if (System.getProperties().get(STATE) != null) return;
			final Object[] result = new Object[1];
			// Started from a daemon thread, so that the server's own dispatcher thread is a daemon too.
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						result[0] = open();
					} catch (Exception e) {
						result[0] = e;
					}
				}
			}, "shop-server-start");
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (!(result[0] instanceof Map)) throw new IllegalStateException("shop server did not start", (Throwable) result[0]);
			System.getProperties().put(STATE, result[0]);
		}
	}

	private static Map<String, Object> open() throws Exception {
		File dir = dir();
		Catalog.load(new File(dir, "catalog.json"));
		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new File(dir, "server.jks"))) {
			keys.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		Map<String, Object> db = newDb();
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("shop.example"), 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ShopServer::serve);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread w = new Thread(r, "shop-server");
			w.setDaemon(true);
			return w;
		}));
		server.start();
		return db;
	}

	/** stubs/server: the property shop.server.dir, else the folder of the hosts file, else relative to the working dir. */
	private static File dir() {
		return new File("stubs/server");
	}

	private static Map<String, Object> newDb() {
		Map<String, Object> db = new HashMap<>();
		for (String t : new String[]{"users", "sessions", "sms", "codes", "carts", "favs", "forward", "uploads", "batches", "minis", "stats", "wx_tokens"}) {
			db.put(t, new HashMap<>());
		}
		for (String t : new String[]{"feeds", "materials", "feedback"}) db.put(t, new ArrayList<>());
		db.put("ids", new AtomicLong(10000));
		db.put("version", new HashMap<>(Catalog.data.version));
		Map<String, String> conf = new HashMap<>();
		conf.put("trial_days", String.valueOf(Catalog.data.trial_days));
		conf.put("pack_days", String.valueOf(Catalog.data.pack_days));
		conf.put("invite_codes", String.valueOf(Catalog.data.invite_codes));
		db.put("conf", conf);
		Mine.seed(db);
		return db;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> db() {
		Object state = System.getProperties().get(STATE);
		if (state == null) {
			start();
			state = System.getProperties().get(STATE);
		}
		return (Map<String, Object>) state;
	}

	@SuppressWarnings("unchecked")
	static <T> T table(String name) {
		return (T) db().get(name);
	}

	static Map<String, Map<String, String>> users() {
		return table("users");
	}

	static Map<String, String> sessions() {
		return table("sessions");
	}

	// ---- HTTP

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/")) api(ex, path.substring(5));
			else if (path.equals("/m/shop_cart/")) cartPage(ex);
			else if (path.equals("/sns/oauth2/access_token") || path.equals("/sns/userinfo")) WeChatSignIn.serve(ex, path);
			else media(ex, path);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void api(HttpExchange ex, String rest) throws Exception {
		String[] seg = rest.split("/");
		Req r = new Req(ex, seg.length > 1 ? seg[1] : "");
		Route route = ROUTES.get(seg[0]);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("is_succ", "1");
		reply.put("error_msg", "");
		try {
			if (route == null) throw fail("未知接口");
			Object datas;
			synchronized (db()) {
				datas = route.handle(r);
			}
			reply.put("datas", datas == null ? "" : datas);
			reply.putAll(r.top);
		} catch (Fail f) {
			reply.put("is_succ", f.code);
			reply.put("error_msg", f.getMessage());
		}
		if (r.newSession != null) ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + r.newSession + "; Path=/");
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** The cart page (HOMEDATA's shop_cart_url): the lines of the signed-in user's cart. */
	private static void cartPage(HttpExchange ex) throws IOException {
		Req r = new Req(ex, "");
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>购物车</title></head><body>");
		synchronized (db()) {
			Map<String, String> u = r.user();
			Map<String, List<Map<String, String>>> carts = table("carts");
			List<Map<String, String>> lines = u == null ? null : carts.get(u.get("user_id"));
			if (u == null) html.append("<p>请先登录</p>");
			else if (lines == null || lines.isEmpty()) html.append("<p>购物车是空的</p>");
			else for (Map<String, String> l : lines) {
				html.append("<p>").append(l.get("name")).append(' ').append(l.get("size_val")).append(" ￥").append(l.get("price"))
						.append(" ×").append(l.get("num")).append("</p>");
			}
		}
		send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void media(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("/media/")) {
			byte[] stored;
			synchronized (db()) {
				stored = Mine.uploads().get(path.substring(7));
			}
			if (stored != null) {
				send(ex, 200, "application/octet-stream", stored);
				return;
			}
		}
		if (path.startsWith("/img/") || path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)(!.*)?")) {
			send(ex, 200, "image/png", picture(path));
			return;
		}
		if (path.startsWith("/video/")) {
			send(ex, 200, "video/mp4", clip(path));
			return;
		}
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** One request: its params, uploaded files, session and what the handler adds to the reply. */
	static final class Req {
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		/** Top-level reply fields besides the envelope (e.g. batch_no, space_img). */
		final Map<String, Object> top = new LinkedHashMap<>();
		/** The path segment after the endpoint name, e.g. the id of /api/get_product_detail/101/. */
		final String arg;
		String session, newSession;

		Req(HttpExchange ex, String arg) throws IOException {
			this.arg = arg;
			form(ex.getRequestURI().getRawQuery(), params);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) multipart(body.toByteArray(), type);
			else form(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
			List<String> cookies = ex.getRequestHeaders().get("Cookie");
			if (cookies != null) for (String header : cookies) {
				for (String c : header.split(";")) {
					c = c.trim();
					if (c.startsWith("sessionid=") && c.length() > 10) session = c.substring(10);
				}
			}
		}

		/** The param trimmed; "" when absent or sent as "null". */
		String p(String key) {
			String v = params.get(key);
			return v == null || "null".equals(v.trim()) ? "" : v.trim();
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(p(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The signed-in user, or null. */
		Map<String, String> user() {
			String id = session == null ? null : sessions().get(session);
			return id == null ? null : users().get(id);
		}

		/** The signed-in user; an unknown session answers is_succ "-2". */
		Map<String, String> need() {
			Map<String, String> u = user();
			if (u == null) throw new Fail("-2", "登录已过期，请重新登录");
			return u;
		}

		/** Page start_num (a page counter from 0) of numbers rows (default 10). */
		<T> List<T> page(List<T> all) {
			int size = num("numbers", 10);
			if (size <= 0) size = 10;
			int from = Math.max(0, num("start_num", 0)) * size;
			return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
		}

		private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void multipart(byte[] body, String type) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delimiter, 0);
			while (at >= 0) {
				int start = at + delimiter.length + 2;
				int next = indexOf(body, delimiter, start);
				int headEnd = indexOf(body, blank, start);
				if (next < 0 || headEnd < 0 || headEnd > next) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = attr(head, "name"), file = attr(head, "filename");
				if (name != null && file != null) {
					files.put(name, content);
					params.put(name + ".filename", file);
				} else if (name != null) {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		private static String attr(String head, String key) {
			Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] data, byte[] what, int from) {
			outer:
			for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
				for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
				return i;
			}
			return -1;
		}
	}

	// ---- small helpers

	static Fail fail(String message) {
		return new Fail("0", message);
	}

	/** The wall clock; through Date, as Robolectric rewrites System.currentTimeMillis() calls in classes it loads. */
	static long now() {
		return new Date().getTime();
	}

	static String token() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		return hex(b);
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** The URL of an uploaded key; a full URL is kept as it is. */
	static String url(String keyOrUrl) {
		if (keyOrUrl == null || keyOrUrl.isEmpty()) return "";
		if (keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://")) return keyOrUrl;
		return BASE + "/media/" + (keyOrUrl.startsWith("/") ? keyOrUrl.substring(1) : keyOrUrl);
	}

	/** The placeholder picture of an image url or path: one colour drawn from its name (the last segment up to "." or "!"). */
	static byte[] picture(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1).split("[.!]")[0];
		int h = name.hashCode() * 0x9E3779B1;
		h ^= h >>> 13;
		return png(16, 16, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
	}

	/** A placeholder MP4 for a catalogue video: a file-type box, then a free box holding the video's name. */
	static byte[] clip(String url) {
		byte[] name = url.substring(url.lastIndexOf('/') + 1).getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		try {
			d.writeInt(16);
			d.writeBytes("ftypisom");
			d.writeInt(0x200);
			d.writeInt(8 + name.length);
			d.writeBytes("free");
			d.write(name);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Whether two pictures show the same image: same size, each pixel's colour within a small re-encoding error. */
	static boolean samePicture(byte[] a, byte[] b) {
		try {
			BufferedImage x = ImageIO.read(new ByteArrayInputStream(a)), y = ImageIO.read(new ByteArrayInputStream(b));
			if (x == null || y == null || x.getWidth() != y.getWidth() || x.getHeight() != y.getHeight()) return false;
			for (int i = 0; i < x.getWidth(); i++) {
				for (int j = 0; j < x.getHeight(); j++) {
					int p = x.getRGB(i, j), q = y.getRGB(i, j);
					for (int shift = 0; shift < 24; shift += 8) if (Math.abs((p >> shift & 0xff) - (q >> shift & 0xff)) > 8) return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A solid-colour RGB PNG. */
	private static byte[] png(int w, int h, int r, int g, int b) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(b);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			i.write(new byte[]{8, 2, 0, 0, 0});
			chunk(d, "IHDR", ihdr.toByteArray());
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
				dz.write(raw.toByteArray());
			}
			chunk(d, "IDAT", z.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	// ---- for tests: the server's state (copies, except state())

	/** The live in-memory state: users, sessions, sms, codes, carts, favs, forward, feeds, materials, uploads, feedback, ... */
	public static Map<String, Object> state() {
		return db();
	}

	/** The SMS code last issued for a phone number, or null. */
	public static String smsCode(String mobile) {
		synchronized (db()) {
			Map<String, Map<String, String>> sms = table("sms");
			return sms.containsKey(mobile) ? sms.get(mobile).get("code") : null;
		}
	}

	/** Creates an account as REGISTER would (without an SMS code); returns its user_id. */
	public static String addUser(String mobile, String password, String nickname, String memberCode) {
		synchronized (db()) {
			return Accounts.create(mobile, password, nickname, memberCode, "").get("user_id");
		}
	}

	/** The stored account of a phone number (password only as salt and hash), or null. */
	public static Map<String, String> user(String mobile) {
		synchronized (db()) {
			Map<String, String> u = Accounts.byMobile(mobile);
			return u == null ? null : new HashMap<>(u);
		}
	}

	/** The cart lines (product_id, product_item_id, num, name, size_val, price) of a phone number's account. */
	public static List<Map<String, String>> cart(String mobile) {
		synchronized (db()) {
			Map<String, String> u = Accounts.byMobile(mobile);
			Map<String, List<Map<String, String>>> carts = table("carts");
			List<Map<String, String>> lines = new ArrayList<>();
			if (u != null && carts.get(u.get("user_id")) != null) {
				for (Map<String, String> line : carts.get(u.get("user_id"))) lines.add(new HashMap<>(line));
			}
			return lines;
		}
	}

	/** The favourites of a phone number's account: "1:<shop_id>" (followed shops) and "2:<product_id>". */
	public static Set<String> favourites(String mobile) {
		synchronized (db()) {
			Map<String, String> u = Accounts.byMobile(mobile);
			Map<String, Set<String>> favs = table("favs");
			Set<String> set = u == null ? null : favs.get(u.get("user_id"));
			return set == null ? new HashSet<String>() : new HashSet<>(set);
		}
	}

	/** Feedback sent through REQUEST: user_id, content, qq, time. */
	public static List<Map<String, String>> feedback() {
		synchronized (db()) {
			List<Map<String, String>> all = new ArrayList<>();
			for (Map<String, String> f : ShopServer.<List<Map<String, String>>>table("feedback")) all.add(new HashMap<>(f));
			return all;
		}
	}

	/** Forgets every session, so the next request that needs a user answers is_succ "-2". */
	public static void endSessions() {
		synchronized (db()) {
			sessions().clear();
		}
	}

	/** Publishes a newer app version (what VERSION compares the app's version_no with). */
	public static void publishVersion(String versionNo, String content) {
		synchronized (db()) {
			Map<String, String> v = table("version");
			v.put("version_no", versionNo);
			v.put("content", content);
		}
	}
}
