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

		// These statics are shared by every MetaDataCodeCreater, so they take effect for all later
		// generation in this JVM.
		MetaDataCodeCreater.parentPath = "./src/";
		MetaDataCodeCreater.PackageName = "com.test.orm";

		MetaDataCodeCreater metadataCreator = new MetaDataCodeCreater();
		metadataCreator.dbmd = conn.getMetaData();
		metadataCreator.isOverwrite = isOverwrite;
		metadataCreator.action(tables);
		tm.printElapse();
		System.out.println("ending.");
	}

	public static void main(String[] args) {
		try {
			Connection con = ConnectionBuilder
					.createConnection(
							"org.postgresql.Driver",
							"jdbc:postgresql://172.20.11.33:5432/GWPM_DB",
							"postgres", "<password>",
							"GWPM_DB");
			String[] tables = { "T_ACCOUNT" };

			// With isOverwrite true, existing files are replaced whenever their content changes.
			ORMCreater.make(con, "", tables, "", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
