package com.zalnelix.phone.shouhang.util;

public class SamPinyinHandler {

	/**
	 * True if the text holds a Chinese character (CJK unified ideograph).
	 */
	public static boolean isChinese(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}
}
