/*
 * Puts together the request fields of an alipay.trade.app.pay call, then turns them into two
 * strings: the fields joined in sorted key order with URL-encoded values, and a signature over the
 * same fields joined without encoding, signed with the bundled PKCS8 private key.
 * buildOrderParamMap comes first, since both other methods read its map. The rsa2 flag has to
 * match in buildOrderParamMap and getSign, as sign_type names the algorithm that getSign uses.
 */
package com.yk.banma.alipay;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the order string of an app payment (alipay.trade.app.pay) on the phone.
 */
public class OrderInfoUtil2_0 {

	private static final String APPID = "YOUR_ALIPAY_APP_ID";
	/** PKCS8 private keys, Base64: RSA2 (SHA256withRSA) and RSA (SHA1withRSA). */
	private static final String RSA2_PRIVATE = "YOUR_ALIPAY_RSA2_PRIVATE_KEY";
	private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	/**
	 * The order's parameters: subject, order number and amount (yuan) go into biz_content.
	 */
	public static Map<String, String> buildOrderParamMap(String subject, String outTradeNo, String totalAmount,
			boolean rsa2) {
		// Amount, subject and order number stay inside biz_content as one JSON string, so they are
		// encoded and signed as a single value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_id", APPID);
		JSONObject biz = new JSONObject();
		try {
			biz.put("timeout_express", "30m");
			biz.put("product_code", "QUICK_MSECURITY_PAY");
			biz.put("total_amount", totalAmount);
			biz.put("subject", subject);
			biz.put("out_trade_no", outTradeNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("biz_content", biz.toString());
		map.put("charset", "utf-8");
		map.put("method", "alipay.trade.app.pay");
		map.put("sign_type", rsa2 ? "RSA2" : "RSA");
		// Locale.CHINA only shapes the pattern; the time itself is in the device's default time
		// zone.
		map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		map.put("version", "1.0");
		return map;
	}

	/**
	 * "key=value&..." with the values URL-encoded, keys in alphabetical order.
	 */
	public static String buildOrderParam(Map<String, String> map) {
		return join(map, true);
	}

	/**
	 * "sign=<URL-encoded Base64 signature>" of the unencoded "key=value&..." string; "" when the
	 * key cannot sign.
	 */
	public static String getSign(Map<String, String> map, boolean rsa2) {
		try {
			// Any failure here, such as a key that does not decode or parse, lands in the catch
			// and yields an empty string rather than an exception.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(rsa2 ? RSA2_PRIVATE : RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
			signature.initSign(key);
			signature.update(join(map, false).getBytes("UTF-8"));
			String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
			return "sign=" + URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String join(Map<String, String> map, boolean encode) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Sorting makes both strings list the fields in the same order, e.g. app_id, biz_content,
		// charset, method, sign_type, timestamp, version.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			String value = map.get(key);
			if (encode) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sb.append(key).append("=").append(value);
		}
		return sb.toString();
	}
}
