package com.yk.banma.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text (pinyin4j), without tones. A character with several readings takes its
 * first one; characters that are not Chinese are kept as they are.
 */
public class Pinyin4jUtil {

	/**
	 * Full pinyin with its first letter upper-cased, e.g. "张三" gives "Zhangsan".
	 */
	public static String getPinyinFirstToUpperCase(String str) {
		String pinyin = getPinyin(str, false);
		if (pinyin.length() == 0) {
			return pinyin;
		}
		return pinyin.substring(0, 1).toUpperCase() + pinyin.substring(1);
	}

	/**
	 * The upper-case initial of each character, e.g. "张三" gives "ZS".
	 */
	public static String getPinyinJianPin(String str) {
		return getPinyin(str, true).toUpperCase();
	}

	/**
	 * Full pinyin in lower case, e.g. "张三" gives "zhangsan".
	 */
	public static String getPinyinToLowerCase(String str) {
		return getPinyin(str, false).toLowerCase();
	}

	/**
	 * Full pinyin in upper case, e.g. "张三" gives "ZHANGSAN".
	 */
	public static String getPinyinToUpperCase(String str) {
		return getPinyin(str, false).toUpperCase();
	}

	private static String getPinyin(String str, boolean initialOnly) {
		StringBuilder sb = new StringBuilder();
		if (str == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (char c : str.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings == null || readings.length == 0) {
				sb.append(c);
			} else if (initialOnly) {
				sb.append(readings[0].charAt(0));
			} else {
				sb.append(readings[0]);
			}
		}
		return sb.toString();
	}
}
