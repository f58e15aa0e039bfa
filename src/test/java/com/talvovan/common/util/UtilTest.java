/*
 * Checks the captcha's image size and text, that serials issued concurrently never collide, and
 * the conversion of a column name to an attribute name.
 */
package com.talvovan.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class UtilTest {

	@Test
	public void captchaDrawsFourAllowedCharacters() throws Exception {
		// The buffer starts with "x", so the pattern also checks that getCaptcha appends its four
		// characters instead of replacing the content.
		StringBuffer text = new StringBuffer("x");
		BufferedImage img = CaptchaUtil.getCaptcha(text);
		assertEquals(80, img.getWidth());
		assertEquals(30, img.getHeight());
		assertTrue(text.toString(), text.toString().matches("x[A-Z0-9]{4}"));
	}

	@Test
	public void uniqueSnNeverRepeatsAcrossThreads() throws Exception {
		// 8 threads times 500 calls give 4000 serials; a set smaller than 4000 would mean one
		// serial was issued twice.
		final Set<String> seen = Collections.synchronizedSet(new HashSet<String>());
		Thread[] threads = new Thread[8];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				for (int j = 0; j < 500; j++) {
					seen.add(StrUtil.getUniqueSn());
				}
			});
			threads[i].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		assertEquals(4000, seen.size());
	}

	@Test
	public void columnNameBecomesAttributeName() {
		assertEquals("asdasdDdd", StrUtil.setAttributeName("ASDASD_DDD"));
	}
}
