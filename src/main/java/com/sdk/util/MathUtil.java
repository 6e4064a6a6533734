/*
 * Converts a Number by truncating it with intValue, and anything else by parsing its trimmed
 * string form.
 */
package com.sdk.util;

/**
 * 数值转换
 * 
 */
public class MathUtil {

	/** 数字或数字字符串转int */
	public static int toInt(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		return Integer.parseInt(String.valueOf(obj).trim());
	}
}
