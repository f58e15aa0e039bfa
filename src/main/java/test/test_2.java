/*
 * Prints StrUtil.setAttributeName's result for one underscore-separated sample string.
 */
package test;

import com.talvovan.common.util.StrUtil;

public class test_2 {

	public static void main(String[] args) {
		System.out.println(StrUtil.setAttributeName("ASDASD_DDD"));
	}
}
