package com.yk.banma.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One private preferences file. Objects (user, home data, maps, lists) are stored as the Base64
 * text of their Java serialization, so they must be Serializable all the way down.
 */
public class PrefUtil {

	private static final String PREF_NAME = "banma_pref";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void setPreferences(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).commit();
	}

	public static void setPreferences(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * A null value removes the key, so getPreferences gives null again.
	 */
	public static void setPreferences(Context context, String key, Object value) {
		if (value == null) {
			removePrefreferences(context, key);
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
			String str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
			getPref(context).edit().putString(key, str).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the object stored by setPreferences(Context, String, Object), or null when the key
	 * is absent or cannot be read back.
	 */
	public static Object getPreferences(Context context, String key) {
		String str = getPref(context).getString(key, null);
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns "" for a key that was never written.
	 */
	public static String getStringPreferences(Context context, String key) {
		return getPref(context).getString(key, "");
	}

	public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
		return getPref(context).getBoolean(key, defValue);
	}

	public static void removePrefreferences(Context context, String key) {
		getPref(context).edit().remove(key).commit();
	}

	/**
	 * Stores the screen size in pixels and the density.
	 */
	public static void setTotalScreen(Context context, int width, int height, float density) {
		getPref(context).edit().putInt("screen_width", width).putInt("screen_height", height)
				.putFloat("screen_density", density).commit();
	}
}
