/*
 * Converts Chinese text between simplified and traditional forms using two parallel character
 * tables read from classpath resources when the class loads: a character at some position in one
 * table becomes the character at the same position in the other, and other characters are copied.
 * For .properties files the file-level convert changes only known keys' values and other non-blank
 * rows; other files are converted whole. A file is rewritten only if its text changed.
 */
package com.sdk.lang;

import com.sdk.util.FileUtil;
import com.sdk.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 资源文件内字符简繁体转换
 * 
 */
public class LangConverter {
	// 简体字字库
	private static String simpleStr = "";
	// 繁体字字库
	private static String traditionalStr = "";
	static {
		// A load failure is only printed; if neither table loads, both stay empty, every indexOf
		// lookup misses and conversions return their input unchanged.
		try {
			simpleStr = FileUtil.loadfromfile(LangConverter.class, "simplified.txt", "utf-8");
			traditionalStr = FileUtil.loadfromfile(LangConverter.class, "traditional.txt", "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 简繁体字符串转换，非字符串返回空串
	 * 
	 * @param isToSimplified
	 *            true转简体
	 */
	private static String convert(Object obj, boolean isToSimplified) {
		// Any non-String, including null, yields an empty string rather than an exception.
		if (obj instanceof String) {
			return isToSimplified ? traditionalToSimplified((String) obj) : simplifiedToTraditional((String) obj);

		} else {
			return "";
		}

	}

	/**
	 * 简繁体文件转换
	 * 
	 * @param isToSimplified
	 *            true转简体
	 */
	public static void convert(File[] files, boolean isToSimplified) throws IOException {
		String inputStr = "";
		String outputStr = "";
		for (int i = 0; i < files.length; i++) {
			inputStr = FileUtil.loadfromfile(files[i].getAbsolutePath(), "utf8");
			System.out.println("checking " + files[i].getCanonicalPath());
			// Properties files need key-aware handling so matched keys and escapes are left
			// intact; every other extension is converted as whole text.
			if (FileUtil.getFileExtName(files[i].getCanonicalPath()).equalsIgnoreCase("properties")) {
				// 属性文件中value
				outputStr = getPropertiesStr(files[i].getAbsolutePath(), inputStr, isToSimplified);
			} else {
				outputStr = convert(inputStr, isToSimplified);
			}
			// Comparing first means unchanged files are not rewritten or reported as updated.
			if (!inputStr.equals(outputStr)) {
				FileUtil.SaveToFile(outputStr, files[i].getAbsolutePath(), true, "utf-8");
				System.out.println(files[i].getCanonicalPath() + " is updated");
			}
		}
	}

	/**
	 * 转换属性文件的value,即xx=aaa,转换aaa的值
	 */
	private static String getPropertiesStr(String filepath, String pstr, boolean isToSimplified) {
		ResourceBundle prb = null;
		StringBuffer newStr = new StringBuffer();
		try {
			try (InputStreamReader reader = new InputStreamReader(new FileInputStream(filepath), "utf-8")) {
				prb = new PropertyResourceBundle(reader);
			}
			// Each token is either a newline followed by whitespace, which can swallow a run of
			// blank lines, or one line up to and including its newline; every token is appended
			// back after optional conversion.
			Matcher matcher = Pattern.compile("((\\n|\\r\\n)\\s+)|.*\\n").matcher(pstr);
			while (matcher.find()) {
				String row = matcher.group();
				// Only rows with a non-empty value after '=' whose key, up to the first '=', is in the
				// bundle are looked up. Other non-blank rows, such as comments, are converted as plain text.
				if (row.matches("(.*)=(.+)\\n?") && prb.containsKey(row.substring(0, row.indexOf('=')).trim())) {
					Matcher submatcher = Pattern.compile("(.*?)=(.+)\\n?").matcher(row);
					String subRow = "";
					if (submatcher.find()) {
						subRow = submatcher.group(1);
					}
					// The value is read from the bundle, not from the raw row, so properties
					// escapes in the file are decoded before conversion.
					subRow = prb.getString(subRow.trim());
					// 处理中文
					subRow = isToSimplified ? traditionalToSimplified(subRow) : simplifiedToTraditional(subRow);
					// 写回前重新转义反斜杠及控制字符，使值仍占一行且读出不变
					subRow = subRow.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")
							.replace("\f", "\\f");
					if (Tools.isValid(subRow)) {
						// quoteReplacement is needed because the escaped value holds backslashes
						// and a '$' would be read as a group reference; for example row "t=x\n"
						// with bundle value v becomes "t=" plus the escaped, converted v plus
						// "\n", since '.' stops before the newline.
						row = row.replaceAll("=.+", Matcher.quoteReplacement("=".concat(subRow)));
					}
				} else if (Tools.isValid(row)) {
					// 处理中文
					row = isToSimplified ? traditionalToSimplified(row) : simplifiedToTraditional(row);
				}
				newStr.append(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 属性文件无法读取(如转义有误)时原样返回，文件不被改写
			return pstr;
		}
		return newStr.toString();
	}

	/**
	 * 繁体转简体
	 */
	public static String traditionalToSimplified(String convertStr) {
		StringBuffer result = new StringBuffer();
		char[] c = convertStr.toCharArray();
		int index = -1;
		for (int i = 0; i < c.length; i++) {
			// Lookup is per UTF-16 char and indexOf takes the first match, so a character listed
			// twice in the table resolves to its earliest position.
			index = traditionalStr.indexOf(c[i]);
			if (index >= 0) {
				result.append(simpleStr.charAt(index));
			} else {
				result.append(c[i]);
			}
		}
		return result.toString();
	}

	/**
	 * 简体转繁体
	 */
	public static String simplifiedToTraditional(String convertStr) {
		StringBuffer result = new StringBuffer();
		char[] c = convertStr.toCharArray();
		int index = -1;
		for (int i = 0; i < c.length; i++) {
			// The position in the simplified table selects the traditional character at the same
			// index.
			index = simpleStr.indexOf(c[i]);
			if (index >= 0) {
				result.append(traditionalStr.charAt(index));
			} else {
				result.append(c[i]);
			}
		}
		return result.toString();
	}

	/**
	 * The first argument, if given, is the folder to search; false selects
	 * simplified-to-traditional conversion of every file found.
	 */
	public static void main(String[] args) throws Exception {
		// 第一个参数为查找的目录
		String folder = args.length > 0 ? args[0] : "E:\\myProject\\sdk\\";
		File[] files = FileUtil.find(folder, "\\.properties", "\\.properties11", true);
		System.out.println(files.length);
		// 简繁体文件转换
		convert(files, false);
		System.out.println("finish");
	}

}
