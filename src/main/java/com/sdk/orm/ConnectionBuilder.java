/*
 * Loads a JDBC driver class by name, opens a connection with the given URL and credentials, and
 * selects the given database as its catalog.
 */
package com.sdk.orm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 数据库连接
 * 
 */
public class ConnectionBuilder {

	/** 加载驱动并打开连接，database作为catalog */
	public static Connection createConnection(String driverClass, String url, String user, String password,
			String database) throws ClassNotFoundException, SQLException {
		// Class.forName loads and initializes the driver class, so it can register itself with
		// DriverManager before getConnection looks for a driver.
		Class.forName(driverClass);
		Connection conn = DriverManager.getConnection(url, user, password);
		conn.setCatalog(database);
		return conn;
	}
}
