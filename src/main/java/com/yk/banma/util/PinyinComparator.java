/*
 * Orders FriendObj entries by the first character of their letter. An empty or null letter sorts
 * first, then letters starting with a char in 'A'..'z', then every other first char. Within one
 * group the raw char codes decide, so 'B' < 'a' and only the first char is compared.
 */
package com.yk.banma.util;

import android.text.TextUtils;

import com.yk.banma.obj.FriendObj;

import java.util.Comparator;

public class PinyinComparator implements Comparator<FriendObj> {
	@Override
	public int compare(FriendObj o1, FriendObj o2) {
		if (TextUtils.isEmpty(o1.getLetter())) {
			return TextUtils.isEmpty(o2.getLetter()) ? 0 : -1;
		}
		if (TextUtils.isEmpty(o2.getLetter())) {
			return 1;
		}
		// Group check comes before the char comparison, so "Z" sorts before a letter like "#" even
		// though '#' has a lower code.
		if (isNormalType(o1)) {
			if (!isNormalType(o2)) {
				return -1;
			}
		} else {
			if (isNormalType(o2)) {
				return 1;
			}
		}
		if (o1.getLetter().charAt(0) > o2.getLetter().charAt(0)) {
			return 1;
		} else if (o1.getLetter().charAt(0) < o2.getLetter().charAt(0)) {
			return -1;
		} else {
			return 0;
		}
	}

	public boolean isNormalType(FriendObj obj) {
		if (TextUtils.isEmpty(obj.getLetter())) {
			return true;
		}
		char ch = obj.getLetter().charAt(0);
		// The range 'A'..'z' also covers the six chars between 'Z' and 'a', such as '_'.
		if (ch <= 'z' && ch >= 'A') {
			return true;
		}
		return false;
	}
}
