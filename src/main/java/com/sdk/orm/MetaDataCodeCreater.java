/*
 * Generates, for each database table, a Java source file of string constants describing it: its
 * name, primary key, unique index columns, column names and per-column form attributes. action()
 * or action(String[]) walks table names, and action(int,String) reads column, key and index
 * metadata through dbmd into DBResultSet wrappers. create then fills a JavaCreater whose parsed
 * content is written to a path built from the static parentPath and PackageName. Those statics are
 * shared by every instance and, like dbmd, must be set before action runs. Existing files are kept
 * unless isOverwrite is set, and unchanged content is never rewritten.
 */
package com.sdk.orm;

import com.sdk.util.FileUtil;
import com.sdk.util.MathUtil;
import com.sdk.util.SqlUtil;
import com.sdk.util.StringUtil;
import com.sdk.util.Tools;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 由表生成对应的java字段常量文件
 * <p>
 * MetaData of JDBC
 * <p>
 * <li>DatabaseMetaData 获取数据库本身的信息</li>
 * <li>ParameterMetaData 获取预编译SQL语句的参数信息</li>
 * <li>ResultSetMetaData 获取ResultSet所包含列的信息</li>
 */
public class MetaDataCodeCreater {

	
	/**
	 * Source of all table metadata; action dereferences it, so it must be assigned before any
	 * action call.
	 */
	public DatabaseMetaData dbmd;
	/**
	 * java文件包名
	 */
	public static String PackageName = "com.test.orm";
	/**
	 * 生成java文件的父路径
	 */
	public static String parentPath = "../test/src/java/";
	/**
	 * 是否在已存在java文件时进行覆盖
	 */
	public boolean isOverwrite = false;
	/**
	 * Appended to the Java-style table name to form the generated class name, e.g. Account becomes
	 * AccountFields.
	 */
	private static final String suffix = "Fields";

	/**
	 * 生成字段常量类
	 * 
	 * @param tablename
	 *            表名
	 * @param columnRs
	 *            表列信息集合
	 * @param primaryRs
	 *            主键信息集合
	 * @param indexRs 索引结果集
	 * @param exportKeyRs 外键数据集
	 * @param importKeyRs 外键数据集
	 * @return
	 * @throws Exception
	 */
	protected JavaCreater create(String tablename, DBResultSet columnRs,
			DBResultSet primaryRs,DBResultSet indexRs,DBResultSet exportKeyRs,DBResultSet importKeyRs) throws Exception {
		// The capitalized camel form of the table name gives the class name through getClassName.
		String javaFieldName = formatJavaBeanName(tablename, true);//转换成java命名风格
		JavaCreater jc = new JavaCreater(getClassName(javaFieldName), PackageName);
		//常量
		String tableNameValue = "";
		try {
			// getDeclaredField throws NoSuchFieldException when Constant has no field named
			// exactly like the table, and the empty catch then leaves tableNameValue empty so
			// TABLENAME falls back to the quoted table name. When the field exists, TABLENAME
			// refers to it and Constant is imported.
			if(Constant.class.getDeclaredField(tablename)!=null){                    
				tableNameValue = String.format("%s.%s", Constant.class.getSimpleName(),tablename);
				jc.addImport(Constant.class);
			}
		} catch (NoSuchFieldException e1) {
		}		
		
		jc.addField("public", true, true, "String", "TABLENAME",
				Tools.isValid(tableNameValue)?tableNameValue:getStringValue(tablename));//命名
		//主键
		String primaryKeyName = createPrimaryKey(primaryRs, columnRs, jc);		
		//处理索引
		ArrayList<String> indexColumns = new ArrayList<String>(8);
		// The key comparison below needs primaryKeyName, so createPrimaryKey must run before the
		// index rows are read.
		indexRs.beforeFirst();
		while(indexRs.next()){
			String columnName = indexRs.getString("COLUMN_NAME");
			// Rows with a null COLUMN_NAME and the primary-key column are skipped. Only TYPE
			// DatabaseMetaData.tableIndexOther counts. Since getIndexInfo was asked for unique
			// indexes, this lists unique non-key columns.
			if(columnName == null
					|| columnName.equals(primaryKeyName)
					|| MathUtil.toInt(indexRs.getObject("TYPE"))!=DatabaseMetaData.tableIndexOther) continue;
			System.out.println(columnName);
			indexColumns.add(getStringValue(columnName));		
			
		}
		String indexColumnsStr = StringUtil.ArrToStr(
				indexColumns.toArray(new String[0])
				);
		// Always emitted, as an empty array when no unique non-key column qualifies.
		jc.addField("public", true, true, "String[]", "UniqueIndexFields",
				"new String[]{" + indexColumnsStr + "}");	
		//处理其余字段
		ArrayList<String> fieldList = new ArrayList<String>(columnRs.size());
		Map<String, String> lengthMap = new HashMap<String, String>();
		// Columns named here still get constants and a FieldNames entry but are left out of
		// FieldAttr.
		String[] filterFields = {"id","valid","update_time","create_time"};
		// createPrimaryKey has already moved this cursor while looking for the key column, so
		// without the rewind the first columns would be missed.
		columnRs.beforeFirst();
		while (columnRs.next()) {
			String columnName = columnRs.getString("COLUMN_NAME");
			String fieldName = formatJavaBeanName(columnName, false);//转换成java命名风格

			// The constant name is the camel field name with its first letter upper-cased, and its
			// value is the quoted camel name; e.g. userName yields UserName = "userName".
			jc.addField("public",true,true, "String", fieldName.substring(0,1).toUpperCase() + fieldName.substring(1),
					getStringValue(fieldName));//命名

			// FieldNames keeps the raw column names in metadata order.
			String colStr = getStringValue(columnName);
			fieldList.add(colStr);
			
			String columnDataType = columnRs.getString("TYPE_NAME");
			// BIT columns record a size of 0 in FieldAttr; all others use the driver's
			// COLUMN_SIZE.
			int columnSize = columnDataType.equalsIgnoreCase("BIT") ? 0 : columnRs
					.getInt("COLUMN_SIZE");
			boolean isNeed = !StringUtil.existOf(filterFields, columnName);
			String dataType = getHtmlDataType(
					columnName,columnDataType,
					columnSize);
			
			// Any value other than YES, including NO or an empty value, marks the column required
			// with T.
			String isRequire = !"YES".equalsIgnoreCase(columnRs.getString("IS_NULLABLE"))?
					"T":"F";
			String defVal = columnRs.getString("COLUMN_DEF");
			// A missing default, or the text null in any case, is stored as an empty string.
			defVal = defVal!=null&&!"null".equalsIgnoreCase(defVal)?defVal:"";
			
			// Each entry is type|size|required|default; e.g. a varchar column title of size 64,
			// not nullable and without default, is stored as text|64|T| under the key title.
			if (isNeed)
				lengthMap.put(columnName, dataType + "|"
						+ columnSize + "|" + isRequire + "|" + defVal);
		}
		// HashMap gives no key order, so the JSON keys may appear in a different order from
		// FieldNames.
		String lengthMapStr = JSONObject.fromObject(lengthMap).toString();

		String columns = StringUtil.ArrToStr(fieldList.toArray(new String[0]));

		jc.addField("public", true, true, "String[]", "FieldNames", "new String[]{"
				+ columns + "}");
		// Backslashes and quotes in the JSON are escaped so it fits in a Java string literal. For
		// example, {"a":"text|32|T|"} is emitted as "{\"a\":\"text|32|T|\"}".
		jc.addField("public", true, true, "String", "FieldAttr", "\""
				+ lengthMapStr.replace("\\", "\\\\").replaceAll("\"", "\\\\\"") + "\"");
		
		// A second pass over the columns adds C_ constants named after the capitalized camel form
		// and holding the raw column name, so the cursor is rewound again.
		columnRs.beforeFirst();
		while (columnRs.next()) {
			String fieldName = formatJavaBeanName(columnRs
					.getString("COLUMN_NAME"), true);
			jc.addField("public",true,true, "String", "C_" + fieldName,
					getStringValue(columnRs.getString("COLUMN_NAME")));//命名
		}
		
		// Fields are only collected here; createJavaContent calls parse to render them.
		return jc;
	}

	/**
	 * 生成java代码
	 * 
	 * @param tablename
	 *            表名
	 * @param columnRs
	 *            表列信息集合
	 * @param primaryRs
	 *            主键信息集合
	 * @return 生成的java文件内容
	 * @throws Exception
	 */
	protected String createJavaContent(String tablename, DBResultSet columnRs,
			DBResultSet primaryRs,DBResultSet indexRs,DBResultSet exportKeyRs,DBResultSet importKeyRs)
			throws Exception {
		JavaCreater jc = create(tablename, columnRs, primaryRs,indexRs,exportKeyRs,importKeyRs);
		// parse must run before getJavaContent returns the rendered source text.
		jc.parse();
		return jc.getJavaContent();
	}

	protected String createPrimaryKey(DBResultSet primaryRs,
			DBResultSet columnRs, JavaCreater jc) throws NumberFormatException,
			SQLException {
		// Stays empty when the table has no primary key; then no PrimaryKey or IPrimaryKey
		// constant is emitted and the scan below finds no match.
		String primaryKeyFieldName = "";
		// Only the first primary-key row is read, so a composite key is described by a single
		// column.
		if (primaryRs.next()) {
			primaryKeyFieldName = primaryRs.getString("COLUMN_NAME");
			jc.addField("public",true,true, "String", "PrimaryKey",
					getStringValue(primaryKeyFieldName));
			// KEY_SEQ is 1-based, so subtracting one gives a 0-based position, e.g. 1 becomes 0; a
			// non-numeric value throws NumberFormatException.
			jc.addField("public",true,true, "int", "IPrimaryKey",
					String.valueOf(Integer.valueOf(primaryRs
							.getString("KEY_SEQ")) - 1));
		}
		boolean isAutoIncrement = false;
		// Scans columnRs from its current position without rewinding and leaves the cursor
		// advanced for the caller.
		while (columnRs.next()) {
			if (!columnRs.getString("COLUMN_NAME").equals(
					primaryKeyFieldName))
				continue;
			// indexOf must be above 0, so identity has to follow other text, as in int identity
			// where it is found at position 4.
			if (columnRs.getString("TYPE_NAME").indexOf("identity") > 0
					|| Tools.isEqual(columnRs.getString("IS_AUTOINCREMENT"),
							"YES")) {
				isAutoIncrement = true;
				break;
			}
		}
		jc.addField("public",true,true, "boolean", "IsAutoIncrement",
				String.valueOf(isAutoIncrement));
		return primaryKeyFieldName;
	}
	
	public static String formatJavaBeanName(String columnName,
			boolean isCapital) {
		return StringUtil.formatJavaBeanName(columnName, isCapital);
	}

	public static String formatJavaBeanProperty(String columnName) {
		return StringUtil.formatJavaBeanProperty(columnName);
	}

	/**
	 * Only the first occurrence of Time14 is replaced; any other class name is returned unchanged.
	 */
	public static String adjustsetParameterClass(String javaclass) {
		//adjust or FormatError
		javaclass = javaclass.replaceFirst("Time14", "BigDecimal");
		return javaclass;
	}

	/**
	 * Maps an exact primitive name to its wrapper name, with float mapped to Double; any other
	 * value is returned as it stands after the Time14 swap.
	 */
	public static String adjustResultSetMethod(String classname) {
		//adjust or FormatError
		classname = classname.replaceFirst("Time14", "BigDecimal");
		String result = classname;
		if (classname.equals("short")) {
			result = classname.replaceFirst("short", "Short");
		} else if (classname.equals("int")) {
			result = classname.replaceFirst("int", "Integer");
		} else if (classname.equals("long")) {
			result = classname.replaceFirst("long", "Long");
		} else if (classname.equals("float")) {
			result = classname.replaceFirst("float", "Double");
		} else if (classname.equals("double")) {
			result = classname.replaceFirst("double", "Double");
		} else if (classname.equals("boolean")) {
			result = classname.replaceFirst("boolean", "Boolean");
		}
		return result;
	}

	/*
	 * 生成Java类型
	 */
	protected String getJavaDataType(String columntype, int columnsize) {
		// Branch order matters: numeric columns larger than 4 map to BigDecimal and those of size
		// 4 or less to int. int4, serial, int8 and float8 are compared case-sensitively, and any
		// unmatched type falls back to java.lang.Object.
		if ((columntype.equalsIgnoreCase("numeric") && columnsize > 4)
				|| columntype.equalsIgnoreCase("numeric() identity")
				|| columntype.equalsIgnoreCase("money")
				|| columntype.equalsIgnoreCase("tonytime")
				|| columntype.equalsIgnoreCase("decimal")) //MSSQL numeric
			return "BigDecimal";//BigDecimal
		else if (columntype.equalsIgnoreCase("varchar")
				|| columntype.equalsIgnoreCase("ntext")
				|| columntype.equalsIgnoreCase("nvarchar")
				|| columntype.equalsIgnoreCase("text")
				|| columntype.equalsIgnoreCase("longtext")
				|| columntype.equalsIgnoreCase("nchar")
				|| columntype.equalsIgnoreCase("char"))
			return "String";
		else if (columntype.equalsIgnoreCase("binary"))
			return InputStream.class.getName();// SQLServer BLOB
		else if (columntype.equalsIgnoreCase("bool")
				|| columntype.equalsIgnoreCase("bit"))
			return "boolean";
		else if ((columntype.equalsIgnoreCase("numeric") && columnsize <= 4)
				|| columntype.equalsIgnoreCase("int")
				|| columntype.equalsIgnoreCase("tinyint")
				|| columntype.equals("int4") || columntype.equals("serial")
				|| columntype.equalsIgnoreCase("smallint")
				|| columntype.equalsIgnoreCase("TINYINT")
				|| columntype.equalsIgnoreCase("int identity")
				|| columntype.equalsIgnoreCase("INT UNSIGNED"))
			return "int";
		else if (columntype.equalsIgnoreCase("short"))
			return "short";
		else if (columntype.equalsIgnoreCase("long")
				|| columntype.equalsIgnoreCase("bigint")
				|| columntype.equals("int8")
				|| columntype.equalsIgnoreCase("bigint identity"))
			return "long";
		else if (columntype.equalsIgnoreCase("float")
				|| columntype.equals("float8")
				|| columntype.equalsIgnoreCase("double"))
			return "double";

		else if (columntype.equalsIgnoreCase("smalldatetime")
				|| columntype.equalsIgnoreCase("datetime")
				|| columntype.equalsIgnoreCase("timestamp")||columntype.equalsIgnoreCase("date"))
			return Date.class.getName();
		else
			return Object.class.getName();
	}

	/**
	 * The decimal check runs before the name checks, so a numeric column called email gives number
	 * while a varchar user_email gives email. char and nchar columns of size 2 or less give
	 * select, larger ones text.
	 */
	protected String getHtmlDataType(String colName,String columntype,
			int columnsize) {
		if ((columntype.equalsIgnoreCase("numeric") && columnsize > 4)
				|| columntype.equalsIgnoreCase("numeric() identity")
				|| columntype.equalsIgnoreCase("money")
				|| columntype.equalsIgnoreCase("tonytime")
				|| columntype.equalsIgnoreCase("decimal")) //MSSQL numeric
			return "number";
		else if(colName.equalsIgnoreCase("email") || colName.endsWith("_email"))return "email";
		else if(colName.equalsIgnoreCase("pwd") || colName.endsWith("_pwd")
				|| colName.endsWith("_password")
				){
			//密码类型字段
			return "password";
		}else if(colName.equalsIgnoreCase("url") || colName.endsWith("_url")){
			return "url";
		}else if(columntype.equalsIgnoreCase("nchar")
				|| columntype.equalsIgnoreCase("char")){
			//长度不超过2的字符型字段按select下拉列表处理
			if(columnsize<=2)return "select";
			else return "text";
		}else if (
			columntype.equalsIgnoreCase("varchar")
				|| columntype.equalsIgnoreCase("ntext")
				|| columntype.equalsIgnoreCase("nvarchar")
				|| columntype.equalsIgnoreCase("text")
				|| columntype.equalsIgnoreCase("longtext")
				|| columntype.equalsIgnoreCase("nchar")
				|| columntype.equalsIgnoreCase("char"))
			return "text";
		else if (columntype.equalsIgnoreCase("binary"))
			return "text";// SQLServer BLOB
		else if (columntype.equalsIgnoreCase("bool")
				|| columntype.equalsIgnoreCase("bit"))
			return "select";
		else if ((columntype.equalsIgnoreCase("numeric") && columnsize <= 4)
				|| columntype.equalsIgnoreCase("int")
				|| columntype.equalsIgnoreCase("tinyint")
				|| columntype.equals("int4") || columntype.equals("serial")
				|| columntype.equalsIgnoreCase("smallint")
				|| columntype.equalsIgnoreCase("TINYINT")
				|| columntype.equalsIgnoreCase("int identity")
				|| columntype.equalsIgnoreCase("INT UNSIGNED"))
			return "number";
		else if (columntype.equalsIgnoreCase("short"))
			return "number";
		else if (columntype.equalsIgnoreCase("long")
				|| columntype.equalsIgnoreCase("bigint")
				|| columntype.equals("int8")
				|| columntype.equalsIgnoreCase("bigint identity"))
			return "number";
		else if (columntype.equalsIgnoreCase("float")
				|| columntype.equals("float8")
				|| columntype.equalsIgnoreCase("double"))
			return "number";
		else if (columntype.equalsIgnoreCase("date"))
			return "date";
		else if (columntype.equalsIgnoreCase("smalldatetime")
				|| columntype.equalsIgnoreCase("datetime")
				|| columntype.equalsIgnoreCase("timestamp"))
			return "datetime";
		else
			return "text";
	}
	/**
	 * 返回属性获取类型
	 * 
	 * @param columntype
	 *            字段类型
	 * @param columnsize
	 *            字段长度
	 * @return 属性类型
	 */
	protected Class findJavaClass(String columntype, int columnsize) {
		// Numeric uses a threshold of 10 here, so numeric below 10 matches no branch and yields
		// Object; bit maps to Boolean only when its size is 1.
		if (((columntype.equalsIgnoreCase("numeric")) && (columnsize >= 10))
				|| columntype.equalsIgnoreCase("numeric() identity")
				|| columntype.equalsIgnoreCase("decimal")
				|| columntype.equalsIgnoreCase("tonytime")
				|| columntype.equalsIgnoreCase("money"))
			return BigDecimal.class;
		else
			if (columntype.equalsIgnoreCase("varchar")
					|| columntype.equalsIgnoreCase("nvarchar")
					|| columntype.equalsIgnoreCase("nchar")
					|| columntype.equalsIgnoreCase("text")
					|| columntype.equalsIgnoreCase("char"))
			return String.class;
		else if (columntype.equalsIgnoreCase("binary"))//BLOB
			return InputStream.class;
		else if (columntype.equalsIgnoreCase("bit") && columnsize == 1)
			return Boolean.class;
		else
			if (columntype.equalsIgnoreCase("smallint")
					|| columntype.equalsIgnoreCase("int")
					|| columntype.equalsIgnoreCase("int identity"))
			return Integer.class;
		else if (columntype.equalsIgnoreCase("short"))
			return Short.class;
		else if (columntype.equalsIgnoreCase("long"))
			return Long.class;
		else if (columntype.equalsIgnoreCase("float")
				|| columntype.equalsIgnoreCase("double"))
			return Double.class;
		else if (columntype.equalsIgnoreCase("smalldatetime")
				|| columntype.equalsIgnoreCase("datetime")
				|| columntype.equalsIgnoreCase("date"))
			return Date.class;
		else
			return Object.class;
	}

	protected String getStringValue(String strVariant) {
		// Blank input, including null, and values already containing a double quote are returned
		// unchanged; otherwise the text is wrapped in quotes, e.g. id becomes "id" with its
		// quotes.
		if (StringUtils.isBlank(strVariant) || strVariant.contains("\""))
			return strVariant;
		else
			return "\"".concat(StringUtil.getStringNoNull(strVariant)).concat("\"");
	}

	protected String getJavaFileName(String tablename) {
		// E.g. parentPath ./src/, PackageName com.test.orm and name Account give
		// ./src/com/test/orm/AccountFields.java.
		String path = parentPath
				+ StringUtil.ReplaceAll(PackageName, ".", "/", false).concat("/");
		return path.concat(getClassName(tablename)).concat(".java");
	}

	/**
	 * Same directory as getJavaFileName, but the class name is used as given, without the Fields
	 * suffix.
	 */
	private String getFKJavaFileName(String className) {
		String path = parentPath
				+ StringUtil.ReplaceAll(PackageName, ".", "/", false).concat("/");
		return path.concat(className).concat(".java");
	}

	protected String getClassName(String tablename) {
		return tablename + suffix;
	}

	public void action(int index,String tablename) {
		// Any failure in metadata reads, generation or saving is printed and swallowed, so one bad
		// table does not stop the rest of action(String[]).
		try {
			//获取表字段信息
			DBResultSet columnRs = new DBResultSet(dbmd.getColumns(null,
					"%", tablename, "%"));
			//获取主键
			DBResultSet primaryRs = new DBResultSet(dbmd
					.getPrimaryKeys(null, null, tablename));
			//获取索引
			DBResultSet indexRs = new DBResultSet(dbmd
					.getIndexInfo(null, null, tablename,true,false));
			
			//获取外键

			DBResultSet exportKeyRs = new DBResultSet(dbmd.getExportedKeys(null,
					null, tablename));
			
			

			// All five result sets are fetched before the file check, even when the file is then
			// skipped.
			DBResultSet importedKeyRs = new DBResultSet(dbmd.getImportedKeys(
					null, null, tablename));

			// Built from the same capitalized name create uses, so the file name matches the
			// generated class name.
			String javaFileName = getJavaFileName(formatJavaBeanName(tablename,true));
			// Without isOverwrite an existing file is never regenerated.
			if (new File(javaFileName).exists() && !isOverwrite) {
				System.err.println("file exist:" + javaFileName);
			} else {
				//生成java文件
				String content = createJavaContent(tablename, columnRs,
						primaryRs,indexRs,exportKeyRs,importedKeyRs);

				//内容未变化时不重写文件
				if (new File(javaFileName).exists()
						&& FileUtil.loadfromfile(new File(
								javaFileName)).equals(content))
					System.out.println(String.format("%d:%s%s",index,javaFileName," is not any changed."));
				else {
					// Reached for new files or changed content; the save result is printed next to
					// the 1-based table index.
					boolean javasaveresult = FileUtil.SaveToFile(content,
							javaFileName, true, true, "utf8");
					System.out.println(String.format("[%d]:%s %s",index,javaFileName, javasaveresult));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void action(String tables[]) {
		try {
			// Passes 1-based indices for the progress messages.
			for (int i = 0; i < tables.length; i++) {
				action(i+1,tables[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void action() {
		try {
			// Processes every table and view SqlUtil reports through dbmd.
			action(SqlUtil.getTablesAndViews(dbmd));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	protected String getShortClassName(String clspath) {
		// With no dot, lastIndexOf returns -1, so the whole string is returned.
		return clspath.substring(clspath.lastIndexOf(".") + 1);
	}
}
