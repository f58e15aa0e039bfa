/*
 * Issues strictly increasing decimal strings from the millisecond clock: three calls within
 * millisecond 1000 give "1000", "1001", "1002", and the class lock keeps threads from sharing one.
 */
package com.talvovan.common.service;

/**
 * 唯一序号生成器，用于上传文件的文件名(不含扩展名)
 */
public class IndexGenerator {

	/** 上一次发出的序号 */
	private static long lastIndex = 0;

	/**
	 * 返回当前毫秒数作为序号，同一毫秒内的多次调用依次加一，多线程下也不会重复
	 */
	public static synchronized String getIndexStr() {
		long index = System.currentTimeMillis();
		if (index <= lastIndex) {
			index = lastIndex + 1;
		}
		lastIndex = index;
		return String.valueOf(index);
	}
}
