/*
 * String helpers for joining arrays, null-safe lookup, converting underscore names to Java names,
 * and literal text replacement.
 */
package com.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 * 
 */
public class StringUtil {

	/** 数组各项以","连接 */
	public static String ArrToStr(String[] arr) {
		return String.join(",", arr);
	}

	/** 数组中是否存在该字符串 */
	public static boolean existOf(String[] arr, String str) {
		for (int i = 0; i < arr.length; i++) {
			// Tools.isEqual is null-safe, so a null element matches a null str.
			if (Tools.isEqual(arr[i], str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 下划线命名转java命名，如user_name转userName，首字母大写时为UserName
	 */
	public static String formatJavaBeanName(String name, boolean isCapital) {
		StringBuffer result = new StringBuffer();
		// "USER__NAME" splits into "USER", "" and "NAME"; the empty part is skipped, giving
		// "UserName", then "userName" when isCapital is false.
		for (String part : name.split("_")) {
			if (part.length() > 0) {
				result.append(part.substring(0, 1).toUpperCase()).append(part.substring(1).toLowerCase());
			}
		}
		if (!isCapital && result.length() > 0) {
			result.replace(0, 1, result.substring(0, 1).toLowerCase());
		}
		return result.toString();
	}

	/** java属性名 */
	public static String formatJavaBeanProperty(String name) {
		return formatJavaBeanName(name, false);
	}

	/** null转空串 */
	public static String getStringNoNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 按原文替换所有匹配(非正则)
	 * 
	 * @param isIgnoreCase
	 *            是否忽略大小写
	 */
	public static String ReplaceAll(String text, String from, String to, boolean isIgnoreCase) {
		// LITERAL treats from as plain text, and quoteReplacement keeps "$" or "\" in to from
		// being read as group references.
		return Pattern.compile(from, Pattern.LITERAL | (isIgnoreCase ? Pattern.CASE_INSENSITIVE : 0)).matcher(text)
				.replaceAll(Matcher.quoteReplacement(to));
	}
}
