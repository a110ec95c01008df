/*
 * Holds two fixed web page addresses as public string constants.
 */
package com.yk.banma.util;

/**
 * 本类为联接工具类
 */
public class UrlUtils {
	public static final String underStandBanmaUrl="https://service.example/m/about_banma";
	public static final String updateBanmaUrl="https://service.example/m/payment_member/";
}
