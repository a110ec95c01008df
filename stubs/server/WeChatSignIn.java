/*
 * Stand-in for WeChat's sign-in server (api.weixin.qq.com), which can't be had: ShopServer answers its two paths
 * on the same address (stubs/server/hosts and the certificate also name api.weixin.qq.com).
 * /sns/oauth2/access_token (appid, secret, code, grant_type) answers a new access token with the openid and unionid
 * of the WeChat user the code stands for, both derived from the code (the openid also from the appid): the same
 * code names the same user. /sns/userinfo (access_token, openid) answers that user's nickname and picture, for a
 * token it issued to that openid. Refusals are {"errcode", "errmsg"}. Issued tokens are kept in the shared state.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import server.ShopServer.Req;

import static server.Catalog.map;

public final class WeChatSignIn {

	private WeChatSignIn() {
	}

	static void serve(HttpExchange ex, String path) throws Exception {
		Req r = new Req(ex, "");
		Map<String, Object> reply;
		synchronized (ShopServer.db()) {
			reply = path.equals("/sns/userinfo") ? userInfo(r) : accessToken(r);
		}
		ShopServer.send(ex, 200, "application/json; charset=utf-8", ShopServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> accessToken(Req r) {
		if (r.p("code").isEmpty()) return map("errcode", 41008, "errmsg", "missing code");
		String openId = id("o", r.p("appid") + "|" + r.p("code")), token = ShopServer.token();
		tokens().put(token, openId);
		return map("access_token", token, "expires_in", 7200, "openid", openId, "scope", "snsapi_userinfo", "unionid", unionId(r.p("code")));
	}

	private static Map<String, Object> userInfo(Req r) {
		String openId = r.p("openid");
		if (openId.isEmpty() || !openId.equals(tokens().get(r.p("access_token")))) return map("errcode", 40001, "errmsg", "invalid credential");
		return map("openid", openId, "nickname", "微信用户" + openId.substring(1, 5), "headimgurl", "https://api.weixin.qq.com/img/" + openId + ".png");
	}

	/** The unionid of the WeChat user a sign-in code stands for. */
	public static String unionId(String code) {
		return id("u", code);
	}

	private static String id(String prefix, String from) {
		try {
			return prefix + ShopServer.hex(MessageDigest.getInstance("SHA-256").digest(from.getBytes(StandardCharsets.UTF_8))).substring(0, 27);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> tokens() {
		return ShopServer.table("wx_tokens");
	}
}
