/*
 * Pins the exact JSON of the result classes: code, info and attache in that order, with code 0 for
 * success, 1 for errors and 2 for not logged in. It also checks that a PageList attache is written
 * with its list and paging totals.
 */
package com.talvovan.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvovan.common.util.dao.PageList;

import java.util.Collections;

import org.junit.Test;

public class JsonResultTest {

	@Test
	public void resultsWriteCodeInfoAndAttache() {
		assertEquals("{\"code\":0,\"info\":\"success!\",\"attache\":{\"a\":1}}",
				new SuccessResult().setAttache(Collections.singletonMap("a", 1)).toJsonString());
		assertEquals("{\"code\":1,\"info\":\"error\",\"attache\":null}", new ErrorResult(null).toJsonString());
		assertEquals("{\"code\":2,\"info\":\"not logined\",\"attache\":null}", new NotLoginResult().toJsonString());
		// error(msg) on a plain JsonResult gives code 1 with the message as info.
		assertEquals("{\"code\":1,\"info\":\"bad\",\"attache\":null}", new JsonResult().error("bad").toJsonString());
		// On a NotLoginResult the code stays 2 after error() is called.
		assertEquals(2, new NotLoginResult().error("late").getCode());
	}

	@Test
	public void pageListComesOutWithListAndPaging() {
		PageList page = new PageList(1, 10);
		page.setList(Collections.singletonList("row"));
		page.setTotalSize(1);
		String json = new SuccessResult().setAttache(page).toJsonString();
		// Only these four properties are checked, so any other PageList fields and their order
		// don't affect the test.
		assertTrue(json, json.contains("\"list\":[\"row\"]") && json.contains("\"totalSize\":1")
				&& json.contains("\"totalPage\":1") && json.contains("\"currentPage\":1"));
	}
}
