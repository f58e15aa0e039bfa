/*
 * Small string helpers: unique serials taken from IndexGenerator, underscore column names turned
 * into camelCase, date parts formatted from a Date, and sized-image file names made by inserting a
 * tag before the extension.
 */
package com.talvovan.common.util;

import com.talvovan.common.service.IndexGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串通用工具类
 */
public class StrUtil {

	/**
	 * 返回不重复的序号
	 */
	public static String getUniqueSn() {
		return IndexGenerator.getIndexStr();
	}

	/**
	 * 数据库字段名转换为bean属性名，如 USER_NAME 转为 userName
	 */
	public static String setAttributeName(String columnName) {
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		// Lower-casing first means only a letter right after an underscore becomes upper case:
		// "USER__NAME" gives "userName", and a leading underscore capitalises the first letter.
		for (char c : columnName.toLowerCase().toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}

	/** 四位年份 yyyy */
	public static String getYear(Date d) {
		// A new SimpleDateFormat per call, because that class keeps mutable state and cannot be
		// shared between threads; the default time zone applies.
		return new SimpleDateFormat("yyyy").format(d);
	}

	/** 两位月份 MM */
	public static String getMonth(Date d) {
		return new SimpleDateFormat("MM").format(d);
	}

	/** 两位日期 dd */
	public static String getDay(Date d) {
		return new SimpleDateFormat("dd").format(d);
	}

	/** 图片的方形小图路径 */
	public static String pathSquare(String path) {
		return pathWith(path, "_square");
	}

	/** 图片的自适应大图路径 */
	public static String pathBig(String path) {
		return pathWith(path, "_big");
	}

	/** 图片的原图路径 */
	public static String pathOrg(String path) {
		return pathWith(path, "_org");
	}

	/** 在扩展名前插入标记，扩展名不变 */
	private static String pathWith(String path, String tag) {
		// The last dot counts, so "/x/123.jpg" with "_big" gives "/x/123_big.jpg"; with no dot
		// lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
		int dot = path.lastIndexOf('.');
		return path.substring(0, dot) + tag + path.substring(dot);
	}
}
