/*
 * Builds the source text of one Java class. The caller adds imports and field declarations, then
 * parse assembles the package line, the imports and a class body holding the fields, and
 * getJavaContent returns the result.
 */
package com.sdk.orm;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 生成一个java类的源码
 * 
 */
public class JavaCreater {
	private String className;
	private String packageName;
	/**
	 * LinkedHashSet keeps the imports in the order they were added and drops duplicates, so adding
	 * String.class twice yields a single import line.
	 */
	private Set<String> imports = new LinkedHashSet<String>();
	private StringBuffer fields = new StringBuffer();
	private String javaContent = "";

	public JavaCreater(String className, String packageName) {
		this.className = className;
		this.packageName = packageName;
	}

	public void addImport(Class cls) {
		imports.add(cls.getName());
	}

	/**
	 * 声明字段
	 * 
	 * @param value
	 *            java源码形式的初始值，字符串已带引号
	 */
	public void addField(String modifier, boolean isStatic, boolean isFinal, String type, String name,
			String value) {
		// The value is pasted in verbatim, so it must already be a Java expression:
		// addField("public", true, true, "String", "A", "\"a\"") produces "\tpublic static final
		// String A = \"a\";".
		fields.append("\t").append(modifier).append(isStatic ? " static" : "").append(isFinal ? " final" : "")
				.append(" ").append(type).append(" ").append(name).append(" = ").append(value).append(";\n");
	}

	/** 组装包、导入及类 */
	public void parse() {
		StringBuffer content = new StringBuffer();
		if (packageName != null && packageName.length() > 0) {
			content.append("package ").append(packageName).append(";\n\n");
		}
		for (String imp : imports) {
			content.append("import ").append(imp).append(";\n");
		}
		if (!imports.isEmpty()) {
			content.append("\n");
		}
		content.append("public class ").append(className).append(" {\n").append(fields).append("}\n");
		// getJavaContent returns an empty string until parse runs, and parse must come after the
		// last addImport or addField call to include it.
		javaContent = content.toString();
	}

	public String getJavaContent() {
		return javaContent;
	}
}
