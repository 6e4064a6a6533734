/*
 * Exercises LangConverter on files in a temporary folder. main, given a folder, is expected to
 * rewrite matching property files under it, subfolders included, from simplified to traditional
 * characters. convert with true is expected to turn the given files back. The assertions fix which
 * files may change, how line endings come out, and which files must stay byte for byte.
 */
package com.sdk.lang;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LangConverterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		Path path = tmp.getRoot().toPath().resolve(name);
		Files.createDirectories(path.getParent());
		return Files.write(path, text.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void convertsPropertiesFilesBelowFolderAndBack() throws Exception {
		// 含'='的注释、值中的'='及转义的换行都须保留
		File a = write("a.properties", "# 简体说明 a=b\ntitle=简体中文\nesc=\\u7b80\\u4f53\nascii=hello\n"
				+ "url=简体?a=b\nmsg=简体\\n中文\n");
		// The name does not end in ".properties", so the file is expected to stay untouched.
		File b = write("b.properties11", "title=简体\n");
		// CRLF and no line break at the end: no row may be lost
		File c = write("sub/c.properties", "name=发现\r\nx=y");
		// This file holds only ASCII, and the preserved timestamp asserted below shows it must not
		// be rewritten at all.
		File plain = write("plain.properties", "k=v\n");
		// 无法读取的属性文件不被改写
		File bad = write("bad.properties", "dir=C:\\users\ntitle=简体\n");
		plain.setLastModified(1000000000000L);

		LangConverter.main(new String[] { tmp.getRoot().getPath() });
		assertEquals("# 簡體說明 a=b\ntitle=簡體中文\nesc=簡體\nascii=hello\nurl=簡體?a=b\nmsg=簡體\\n中文\n", read(a));
		assertEquals("title=简体\n", read(b));
		// The CRLF comes back as "\n", and the last line gains a trailing "\n".
		assertEquals("name=發現\nx=y\n", read(c));
		assertEquals(1000000000000L, plain.lastModified());
		assertEquals("dir=C:\\users\ntitle=简体\n", read(bad));

		File txt = write("d.txt", "發現=問題\n");
		// An explicit file list bypasses the name filter, so the .txt file is converted too.
		LangConverter.convert(new File[] { a, txt }, true);
		assertEquals("# 简体说明 a=b\ntitle=简体中文\nesc=简体\nascii=hello\nurl=简体?a=b\nmsg=简体\\n中文\n", read(a));
		assertEquals("发现=问题\n", read(txt));
	}

	@Test
	public void convertsStringsBothWays() {
		assertEquals("簡體中文 abc", LangConverter.simplifiedToTraditional("简体中文 abc"));
		assertEquals("简体中文 abc", LangConverter.traditionalToSimplified("簡體中文 abc"));
	}
}
