/*
 * Lists the names of all tables and views visible through database metadata.
 */
package com.sdk.util;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库元数据工具
 * 
 */
public class SqlUtil {

	/** 获取所有表及视图的名称 */
	public static String[] getTablesAndViews(DatabaseMetaData dbmd) throws SQLException {
		List<String> names = new ArrayList<String>();
		// Null catalog and schema leave those unfiltered, "%" matches every name, and the type
		// array limits the results to tables and views.
		ResultSet rs = dbmd.getTables(null, null, "%", new String[] { "TABLE", "VIEW" });
		try {
			while (rs.next()) {
				names.add(rs.getString("TABLE_NAME"));
			}
		} finally {
			rs.close();
		}
		return names.toArray(new String[0]);
	}
}
