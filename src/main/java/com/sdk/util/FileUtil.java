/*
 * Reads text from class resources or files, writes text to files, and lists files under a folder.
 * The loaders all funnel into load, which rebuilds the text line by line. SaveToFile can refuse to
 * overwrite an existing file and can create missing parent folders. find walks the folder,
 * recursing only on request, and filters file names through two regular expressions.
 */
package com.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 文件读写及查找
 * 
 */
public class FileUtil {

	/**
	 * 读取类所在包下的资源文件
	 */
	public static String loadfromfile(Class cls, String name, String encoding) throws IOException {
		// The resource name is resolved relative to the package of cls unless it begins with "/".
		InputStream in = cls.getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		return load(in, encoding);
	}

	public static String loadfromfile(String path, String encoding) throws IOException {
		return load(new FileInputStream(path), encoding);
	}

	public static String loadfromfile(File file) throws IOException {
		// The file variant always reads as UTF-8.
		return loadfromfile(file.getAbsolutePath(), "utf-8");
	}

	/**
	 * 按行读取，每行以"\n"结尾(\r\n及末行无换行都按此统一)
	 */
	private static String load(InputStream in, String encoding) throws IOException {
		StringBuffer result = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
		try {
			String line;
			// readLine strips "\n", "\r\n" or "\r", so "a\r\nb" becomes "a\nb\n".
			while ((line = reader.readLine()) != null) {
				result.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		return result.toString();
	}

	/**
	 * 文件扩展名，即最后一个"."之后的内容
	 */
	public static String getFileExtName(String path) {
		// For "a.b.txt" this returns "txt"; a path with no dot returns the whole path, because
		// lastIndexOf returns -1 and the substring starts at 0.
		return path.substring(path.lastIndexOf(".") + 1);
	}

	public static boolean SaveToFile(String text, String path, boolean isOverwrite, String encoding)
			throws IOException {
		return SaveToFile(text, path, isOverwrite, true, encoding);
	}

	/**
	 * 保存文本到文件
	 * 
	 * @param isOverwrite
	 *            文件已存在时是否覆盖
	 * @param isMakeDirs
	 *            是否创建不存在的父目录
	 */
	public static boolean SaveToFile(String text, String path, boolean isOverwrite, boolean isMakeDirs,
			String encoding) throws IOException {
		File file = new File(path);
		// The method returns false without touching an existing file when overwriting is off.
		if (file.exists() && !isOverwrite) {
			return false;
		}
		// The absolute file is used so that a bare relative name such as "x.txt" still has a
		// parent folder to create.
		if (isMakeDirs && file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), encoding);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
		return true;
	}

	/**
	 * 查找目录下文件名含include匹配且不含exclude匹配的文件
	 * 
	 * @param isRecursive
	 *            是否查找子目录
	 */
	public static File[] find(String folder, String include, String exclude, boolean isRecursive) {
		List<File> files = new ArrayList<File>();
		// Both patterns are compiled once and passed down through the recursion; an invalid
		// pattern throws before any folder is read.
		find(new File(folder), Pattern.compile(include), Pattern.compile(exclude), isRecursive, files);
		return files.toArray(new File[0]);
	}

	private static void find(File folder, Pattern include, Pattern exclude, boolean isRecursive, List<File> files) {
		File[] children = folder.listFiles();
		// listFiles returns null when the path is not a readable directory, and that case yields
		// no files instead of failing.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (isRecursive) {
					find(child, include, exclude, isRecursive, files);
				}
			} else if (include.matcher(child.getName()).find() && !exclude.matcher(child.getName()).find()) {
				files.add(child);
			}
		}
	}
}
