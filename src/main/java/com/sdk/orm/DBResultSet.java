/*
 * Copies every row of a JDBC ResultSet into memory at construction and always closes the
 * ResultSet, even if reading fails. Afterwards it offers a forward cursor that beforeFirst can
 * rewind, plus lookups by column label. The cursor starts before the first row, so getObject and
 * the typed getters work only after next has returned true.
 */
package com.sdk.orm;

import com.sdk.util.MathUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存结果集的全部行，可重复遍历
 * 
 */
public class DBResultSet {
	private String[] labels;
	private List<Object[]> rows = new ArrayList<Object[]>();
	/**
	 * -1 means before the first row; values from 0 to rows.size()-1 point at a row, and
	 * rows.size() means past the end.
	 */
	private int cursor = -1;

	public DBResultSet(ResultSet rs) throws SQLException {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			labels = new String[rsmd.getColumnCount()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = rsmd.getColumnLabel(i + 1);
			}
			while (rs.next()) {
				Object[] row = new Object[labels.length];
				for (int i = 0; i < labels.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		} finally {
			rs.close();
		}
	}

	/** 回到第一行之前 */
	public void beforeFirst() {
		cursor = -1;
	}

	public boolean next() {
		// The cursor stops at rows.size(), so calling next again after the end keeps returning
		// false and never moves further.
		if (cursor < rows.size()) {
			cursor++;
		}
		return cursor < rows.size();
	}

	public int size() {
		return rows.size();
	}

	public Object getObject(String label) throws SQLException {
		if (cursor < 0 || cursor >= rows.size()) {
			throw new SQLException("no current row");
		}
		// Labels are matched ignoring case, and the first matching column wins when two columns
		// share a label.
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equalsIgnoreCase(label)) {
				return rows.get(cursor)[i];
			}
		}
		throw new SQLException("no column " + label);
	}

	public String getString(String label) throws SQLException {
		Object value = getObject(label);
		return value == null ? null : value.toString();
	}

	public int getInt(String label) throws SQLException {
		Object value = getObject(label);
		// A null column gives 0, and a string value such as " 42 " gives 42 through
		// MathUtil.toInt.
		return value == null ? 0 : MathUtil.toInt(value);
	}
}
