/*
 * Command-line entry that connects to a database and writes one constants file per table through
 * MetaDataCodeCreater. make sets the shared static target path and package before creating the
 * generator, then times the run.
 */
package com.sdk.orm;

import com.sdk.util.TimeMeter;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 根据目标库来生成字段声明信息。
 */
public class ORMCreater {

	/**
	 * 根据目标库来生成字段声明信息。
	 * @param conn
	 * @param tables
	 * @param isOverwrite
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static void make(Connection conn,
			String packageName, String[] tables, String targetPath,
			boolean isOverwrite) throws SQLException, ClassNotFoundException {
		System.out.println("starting...");

		TimeMeter tm = new TimeMeter();

		// These are static, so every MetaDataCodeCreater in the process uses these values from now
		// on.
		MetaDataCodeCreater.parentPath = targetPath;
		MetaDataCodeCreater.PackageName = packageName;

		MetaDataCodeCreater metadataCreator = new MetaDataCodeCreater();
		metadataCreator.dbmd = conn.getMetaData();
		metadataCreator.isOverwrite = isOverwrite;
		metadataCreator.action(tables);
		tm.printElapse();
		System.out.println("ending.");
	}

	/**
	 * 按系统属性db.url、db.user、db.password连接目标库
	 */
	static Connection createConnection() throws ClassNotFoundException, SQLException {
		// Each setting can be overridden by a system property; the defaults apply only when it is
		// unset.
		return ConnectionBuilder
					.createConnection(
							"org.postgresql.Driver",
							System.getProperty("db.url", "jdbc:postgresql://172.20.11.33:5432/GWPM_DB"),
							System.getProperty("db.user", "postgres"),
							System.getProperty("db.password", "<password>"),
							"GWPM_DB");
	}

	public static void main(String[] args) {
		// Try-with-resources closes the connection after generation or failure.
		try (Connection con = createConnection()) {
			// 参数为表名，未指定时为T_ACCOUNT
			String[] tables = args.length > 0 ? args : new String[] { "T_ACCOUNT" };

			// Overwrite is on, so existing files are regenerated, though unchanged content is
			// still not rewritten.
			ORMCreater.make(con, "com.test.orm", tables, "./src/", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
