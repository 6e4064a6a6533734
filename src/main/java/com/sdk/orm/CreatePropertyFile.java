/*
 * Refreshes the values of language .properties files from database column remarks. The action
 * methods read column names and remarks through the JDBC metadata in dbmd, which must be set
 * first, into the insertion-ordered linkAllMap. convert must follow: rows whose key is a collected
 * column take its remark as value, then key=remark lines are appended for columns the file lacks.
 * linkExistMap is refilled for each file with the keys found there.
 */
package com.sdk.orm;

import com.sdk.util.FileUtil;
import com.sdk.util.SqlUtil;
import com.sdk.util.StringUtil;
import com.sdk.util.Tools;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：建立或更新工程lang下各语言文件的value,按最新数据库表刷新
 * 
 */
public class CreatePropertyFile {
	/** 获取数据库表及字段，建立字段文件properties */
	public DatabaseMetaData dbmd;
	/**
	 * Keyed by column name alone, so same-named columns in different tables share one entry.
	 */
	public LinkedHashMap<String, String> linkAllMap = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> linkExistMap = new LinkedHashMap<String, String>();

	/** 根据传入的表名数组收集字段及备注 */
	public void action(String[] tables) {
		try {

			for (int i = 0; i < tables.length; i++) {
				action(i + 1, tables[i]);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/** 遍历所有表收集字段及备注 */
	public void action() {
		try {
			action(SqlUtil.getTablesAndViews(dbmd));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 读取表的列名及备注存入linkAllMap */
	public void action(int index, String tablename) {
		DBResultSet columnRs;
		try {
			// The table name is passed as a JDBC name pattern, with '%' matching every schema and
			// every column.
			columnRs = new DBResultSet(dbmd.getColumns(null, "%", tablename, "%"));

			String key = "";
			String remark = "";
			// 当前表的属性集
			while (columnRs.next()) {

				// 列名
				key = columnRs.getString("COLUMN_NAME");
				// 无备注时驱动返回null，按空串处理
				remark = StringUtil.getStringNoNull(columnRs.getString("REMARKS"));
				// Example: if an earlier table gave ID the remark R and this table's ID has a
				// blank remark, R is kept; a non-blank remark replaces it.
				if (linkAllMap.containsKey(key) && Tools.isBlank(remark)) {
					remark = linkAllMap.get(key);// 前一个备注
				}
				linkAllMap.put(key, remark);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 更新lang文件的value
	 */
	public void convert(File[] files) {
		try {
			linkExistMap.clear();
			for (int i = 0; i < files.length; i++) {
				// Cleared for each file because getPropertiesStr records only the keys of the file
				// being read, and the append step compares against them.
				linkExistMap.clear();
				String inputStr = FileUtil.loadfromfile(files[i].getAbsolutePath(), "utf8");

				System.out.println("checking " + files[i].getCanonicalPath());
				String outputStr = getPropertiesStr(files[i].getAbsolutePath(), inputStr);
				StringBuffer append = new StringBuffer();
				// A file with no collected keys gets every column appended. Because every recorded
				// key comes from linkAllMap, equal sizes mean nothing is missing; otherwise, e.g.
				// 3 collected and 2 present, only the absent one is appended.
				if (linkExistMap.size() <= 0) {
					for (Map.Entry<String, String> mp : linkAllMap.entrySet()) {
						append.append(mp.getKey()).append("=").append(mp.getValue()).append("\n");
					}
				} else if (linkExistMap.size() != linkAllMap.size()) {
					for (Map.Entry<String, String> mp : linkAllMap.entrySet()) {
						if (!linkExistMap.containsKey(mp.getKey())) {
							append.append(mp.getKey()).append("=").append(mp.getValue()).append("\n");
						}
					}
				}
				outputStr = outputStr.concat(append.toString());
				if (!inputStr.equals(outputStr)) {
					FileUtil.SaveToFile(outputStr, files[i].getAbsolutePath(),true, "utf-8");
					System.out.println(files[i].getCanonicalPath() + " is updated");
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private String getPropertiesStr(String filepath, String pstr) {
		StringBuffer newStr = new StringBuffer();
		try {

			Matcher matcher = Pattern.compile("((\\n|\\r\\n)\\s+)|.*\\n").matcher(pstr);
			while (matcher.find()) {
				String row = matcher.group();
				// The reluctant '(.*?)=' splits at the first '=' in the row, so a value may hold '='.
				if (row.matches("(.*)=(.*)\\n?")) {
					Matcher submatcher = Pattern.compile("(.*?)=(.*)\\n?").matcher(row);
					String key = "";
					String subRow = "";
					String val = "";
					if (submatcher.find()) {
						key = submatcher.group(1).trim();
						val = submatcher.group(2).trim();
						// Example: row "NAME = old\n" with remark N becomes "NAME =N\n", since
						// '=.*' runs from the first '=' up to the newline; when the remark fails
						// Tools.isValid the trimmed old value is written back.
						if (linkAllMap.containsKey(key)) {
							subRow = linkAllMap.get(key);
							subRow = Tools.isValid(subRow) ? subRow : val;
							row = row.replaceAll("=.*", Matcher.quoteReplacement("=".concat(subRow)));
							// Recorded so convert knows this key already exists in the file.
							linkExistMap.put(key, subRow);
						}
					}
				}
				newStr.append(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newStr.toString();
	}

	/**
	 * 第一个参数为lang目录，其后为表名，未指定表时取所有表及视图
	 */
	public static void main(String[] args) {
		try (Connection con = ORMCreater.createConnection()) {
			CreatePropertyFile creater = new CreatePropertyFile();
			creater.dbmd = con.getMetaData();
			if (args.length > 1) {
				creater.action(Arrays.copyOfRange(args, 1, args.length));
			} else {
				creater.action();
			}
			// Files are updated only after collection, since convert reads linkAllMap.
			creater.convert(FileUtil.find(args[0], "\\.properties", "\\.properties11", true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
