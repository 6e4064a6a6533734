/*
 * Integration test that creates a PostgreSQL table with comments on two columns, runs
 * CreatePropertyFile.main with a folder and that table name, and checks both properties files in
 * the folder. It expects commented columns to overwrite existing values and existing keys to keep
 * their order. Missing columns should be appended in column order, with an empty value when they
 * have no comment.
 */
package com.sdk.orm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 需要127.0.0.1:5432的PostgreSQL(库test，用户postgres)
 */
public class CreatePropertyFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		return Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void refreshesLangFilesFromRemarks() throws Exception {
		System.setProperty("db.url", "jdbc:postgresql://127.0.0.1:5432/test");
		Connection con = ORMCreater.createConnection();
		Statement st = con.createStatement();
		// Quoting "T_LANG" keeps the upper-case name in PostgreSQL, which otherwise folds unquoted
		// identifiers to lower case.
		st.execute("drop table if exists \"T_LANG\"; create table \"T_LANG\"(user_name varchar(32),"
				+ " user_email varchar(64), login_pwd varchar(20));"
				+ "comment on column \"T_LANG\".user_name is '用户名';"
				+ "comment on column \"T_LANG\".user_email is '邮箱'");
		try {
			File zh = write("zh.properties", "user_name=旧名\nlogin_pwd=密码\nother=保留\n");
			File en = write("en.properties", "other=keep\n");
			String[] args = { tmp.getRoot().getPath(), "T_LANG" };
			CreatePropertyFile.main(args);
			assertEquals("user_name=用户名\nlogin_pwd=密码\nother=保留\nuser_email=邮箱\n", read(zh));
			assertEquals("other=keep\nuser_name=用户名\nuser_email=邮箱\nlogin_pwd=\n", read(en));

			// A second run with nothing changed must leave the file's timestamp as it was.
			zh.setLastModified(1000000000000L);
			CreatePropertyFile.main(args);
			assertEquals(1000000000000L, zh.lastModified());
		} finally {
			// Dropping the table in finally keeps a failed assertion from leaving it behind for
			// the next run.
			st.execute("drop table \"T_LANG\"");
			con.close();
		}
	}
}
