/*
 * String checks: blank detection for strings and for any object through its text, and matching of
 * 11-digit mobile numbers.
 */
package com.gartania.zk.util.ab.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class AbStrUtil {

	/**
	 * Whole-string match of a 1, then a digit from 3 to 9, then nine more digits; surrounding
	 * spaces make it fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空字符串或内容为空的对象
	 */
	public static boolean isEmply(Object obj) {
		// Uses the object's toString, so an object whose text is only spaces counts as empty.
		return obj == null || obj.toString().trim().length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 11 位手机号
	 */
	public static Boolean isMobileNo(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
