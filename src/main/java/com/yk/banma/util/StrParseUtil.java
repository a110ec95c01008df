package com.yk.banma.util;

/**
 * Lenient number parsing for server strings: null, empty or malformed text gives 0.
 */
public class StrParseUtil {

	/** Returned by isInt when the text is not an integer. */
	private static final int NOT_INT = -999999;

	public static float parseFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Text with a fraction is cut to its integer part, e.g. "12.8" gives 12.
	 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return (int) parseFloat(str);
		}
	}

	public static long parseLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			try {
				return (long) Double.parseDouble(str.trim());
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	/**
	 * The integer value of str, or NOT_INT (-999999) when str is not an integer.
	 */
	public static int isInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return NOT_INT;
		}
	}
}
