/*
 * Integration test for the field-class generator against PostgreSQL. setUp recreates two tables
 * and a view and empties src/com/test/orm; tearDown drops them again. The first test runs
 * ORMCreater.main, checks the generated sources for T_ACCOUNT and T_ORDER and compiles them with
 * the system Java compiler. It then calls make with a chosen package and folder, with unchanged
 * content, and with overwriting turned off. The second test drives MetaDataCodeCreater.action over
 * every table and view.
 */
package com.sdk.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 需要127.0.0.1:5432的PostgreSQL(库test，用户postgres)；工作目录为target/，类写在target/src下
 */
public class ORMCreaterTest {
	private Connection con;
	/**
	 * Relative path, resolved against the working directory.
	 */
	private File dir = new File("src/com/test/orm");

	@Before
	public void setUp() throws Exception {
		System.setProperty("db.url", "jdbc:postgresql://127.0.0.1:5432/test");
		con = ORMCreater.createConnection();
		// The view is dropped before the tables because PostgreSQL refuses to drop a table that a
		// view depends on unless CASCADE is given.
		sql("drop view if exists \"V_ACCOUNT\"; drop table if exists \"T_ACCOUNT\", \"T_ORDER\";"
				+ "create table \"T_ACCOUNT\"(id serial primary key, user_name varchar(32) not null,"
				+ " user_email varchar(64) unique, login_pwd varchar(20), valid bool default true,"
				+ " locked bool default false, balance numeric(12,2), create_time timestamp);"
				+ "comment on column \"T_ACCOUNT\".user_name is '用户名';"
				// 默认值含引号及反斜杠，FieldAttr仍须是合法的java字符串
				+ "create table \"T_ORDER\"(order_no varchar(20) primary key, amount numeric(10,2),"
				+ " note varchar(20) default 'say \"hi\" \\');"
				+ "create view \"V_ACCOUNT\" as select user_name from \"T_ACCOUNT\"");
		// Old generated files are removed so the existence checks reflect only this run.
		for (File file : dir.exists() ? dir.listFiles() : new File[0]) {
			file.delete();
		}
	}

	@After
	public void tearDown() throws Exception {
		sql("drop view \"V_ACCOUNT\"; drop table \"T_ACCOUNT\", \"T_ORDER\"");
		con.close();
	}

	private void sql(String sql) throws Exception {
		Statement st = con.createStatement();
		st.execute(sql);
		st.close();
	}

	@Test
	public void writesFieldClassesThatCompile() throws Exception {
		ORMCreater.main(new String[] { "T_ACCOUNT", "T_ORDER" });
		File account = new File(dir, "TAccountFields.java");
		File order = new File(dir, "TOrderFields.java");
		String text = new String(Files.readAllBytes(account.toPath()), "utf-8");
		// The serial id is expected as primary key at index 0 with auto-increment, and the unique
		// user_email as the only unique index field.
		assertTrue(text.contains("String PrimaryKey = \"id\";\n\tpublic static final int IPrimaryKey = 0;\n"
				+ "\tpublic static final boolean IsAutoIncrement = true;\n"
				+ "\tpublic static final String[] UniqueIndexFields = new String[]{\"user_email\"};"));
		assertTrue(text.contains("String UserName = \"userName\";"));
		assertTrue(text.contains("String C_UserName = \"user_name\";"));
		assertTrue(text.contains("new String[]{\"id\",\"user_name\",\"user_email\",\"login_pwd\",\"valid\","
				+ "\"locked\",\"balance\",\"create_time\"}"));
		// Inside the generated Java string literal, quotes appear escaped; each entry pairs a
		// column with pipe-separated parts such as length 32 for varchar(32), T for the NOT NULL
		// user_name, and false as the default of locked.
		for (String attr : new String[] { "user_name\\\":\\\"text|32|T|\\\"", "user_email\\\":\\\"email|64|F|\\\"",
				"login_pwd\\\":\\\"password|20|F|\\\"", "locked\\\":\\\"select|1|F|false\\\"",
				"balance\\\":\\\"number|12|F|\\\"" }) {
			assertTrue(attr, text.contains(attr));
		}
		// The id, valid and create_time columns are expected to get no such entry.
		assertTrue(!text.contains("\\\"id\\\":") && !text.contains("\\\"valid\\\":") && !text.contains("create_time\\\":"));
		// T_ORDER's key is a varchar, so it is expected not to auto-increment.
		assertTrue(new String(Files.readAllBytes(order.toPath()), "utf-8").contains("IsAutoIncrement = false;"));
		// A return value of 0 means both sources compiled; the classes go to orm-classes.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", "orm-classes",
				account.getPath(), order.getPath()));

		// 按指定的包名及目录生成
		File chosen = new File("chosen/com/chosen/TOrderFields.java");
		// Deleting the file first proves that the following make call wrote it.
		chosen.delete();
		ORMCreater.make(con, "com.chosen", new String[] { "T_ORDER" }, "chosen/", true);
		assertTrue(new String(Files.readAllBytes(chosen.toPath()), "utf-8").startsWith("package com.chosen;"));

		// 内容未变化时不重写；不覆盖时保留已存在的文件
		account.setLastModified(1000000000000L);
		// "./src/" resolves to the same folder as dir.
		ORMCreater.make(con, "com.test.orm", new String[] { "T_ACCOUNT" }, "./src/", true);
		assertEquals(1000000000000L, account.lastModified());
		Files.write(order.toPath(), "old".getBytes());
		// With overwrite false, the "old" content written just before must survive.
		ORMCreater.make(con, "com.test.orm", new String[] { "T_ORDER" }, "./src/", false);
		assertEquals("old", new String(Files.readAllBytes(order.toPath())));
	}

	@Test
	public void actionWritesEveryTableAndView() throws Exception {
		MetaDataCodeCreater creater = new MetaDataCodeCreater();
		// The metadata is assigned directly before action runs.
		creater.dbmd = con.getMetaData();
		creater.action();
		assertTrue(new File(dir, "TAccountFields.java").exists());
		assertTrue(new File(dir, "TOrderFields.java").exists());
		assertTrue(new File(dir, "VAccountFields.java").exists());
	}
}
