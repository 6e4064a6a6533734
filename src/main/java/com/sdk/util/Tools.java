/*
 * Null-safe string checks: isBlank treats null or whitespace-only text as blank, isValid negates
 * it, and isEqual treats two nulls as equal.
 */
package com.sdk.util;

/**
 * 常用判断
 * 
 */
public class Tools {

	/** 非null且非空白 */
	public static boolean isValid(String str) {
		return !isBlank(str);
	}

	/** null或空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 相等判断，两者皆null时相等 */
	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
