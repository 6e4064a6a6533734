package com.sdk.orm;

/**
 * 应用的表名常量，在此声明与表同名的字段后，生成的TABLENAME引用该常量
 * 
 */
public class Constant {
}
