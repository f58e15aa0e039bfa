/*
 * Checks PageList's derived values: total pages as ceil(total / size), offset as (page - 1) x
 * size, a page past the end clamped to the last page once the total is known, and parsing of the
 * page number from text.
 */
package com.talvovan.common.util.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PageListTest {

	@Test
	public void totalSizeSetsPagesOffsetAndFlags() {
		// 25 rows at 10 per page give 3 pages; page 2 starts at offset 10 and has a page on each
		// side.
		PageList middle = new PageList(2, 10);
		middle.setTotalSize(25);
		assertEquals(3, middle.getTotalPage());
		assertEquals(10, middle.getFromPos());
		assertTrue(middle.isPreviousPageAvailable());
		assertTrue(middle.isNextPageAvailable());

		// Page 7 of 3 is clamped to 3 once the total is set, giving offset 20 and no next page.
		PageList pastEnd = new PageList(7, 10);
		pastEnd.setTotalSize(30);
		assertEquals(3, pastEnd.getCurrentPage());
		assertEquals(20, pastEnd.getFromPos());
		assertFalse(pastEnd.isNextPageAvailable());

		PageList empty = new PageList();
		empty.setTotalSize(0);
		assertEquals(0, empty.getTotalPage());
		assertTrue(empty.getList().isEmpty());
	}

	@Test
	public void strPageFallsBackToFirst() {
		PageList page = new PageList();
		page.setStrPage("4");
		assertEquals(4, page.getCurrentPage());
		// Blank and non-numeric text both fall back to page 1.
		page.setStrPage(" ");
		assertEquals(1, page.getCurrentPage());
		page.setStrPage("4x");
		assertEquals(1, page.getCurrentPage());
	}
}
