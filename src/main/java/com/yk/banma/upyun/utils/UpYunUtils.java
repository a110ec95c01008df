package com.yk.banma.upyun.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Policy and signature of a form upload.
 */
public class UpYunUtils {

	/**
	 * The Base64 of the JSON policy {"bucket", "save-key", "expiration"}: the file goes to saveKey
	 * in bucket, and the policy is good until expiration (seconds since 1970).
	 */
	public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
		try {
			JSONObject obj = new JSONObject();
			obj.put("bucket", bucket);
			obj.put("save-key", saveKey);
			obj.put("expiration", expiration);
			return Base64.encodeToString(obj.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (JSONException e) {
			throw new UpYunException("policy not made", e);
		} catch (UnsupportedEncodingException e) {
			throw new UpYunException("policy not made", e);
		}
	}

	/**
	 * The lower-case hex MD5 of str; the caller passes policy + "&" + api key.
	 */
	public static String signature(String str) throws UpYunException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new UpYunException("no md5", e);
		} catch (UnsupportedEncodingException e) {
			throw new UpYunException("no md5", e);
		}
	}
}
