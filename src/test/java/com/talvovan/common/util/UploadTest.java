/*
 * Tests FileUtil and ImageUtil uploads into JUnit temporary folders. An uploaded file must land
 * under a dated folder with a numeric name and its source must be removed. Images must be stored
 * as JPEG in original, square and bounded-size versions, which deleteImageFile removes again. A
 * null source, or a destination that cannot hold folders, must throw.
 */
package com.talvovan.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UploadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The expected path prefix, "/" + year + "/" + month and day + "/", read from the clock when
	 * the test instance is created.
	 */
	private final String today = new SimpleDateFormat("/yyyy/MMdd/").format(new Date());

	@Test
	public void fileIsCopiedUnderTodaysFolder() throws Exception {
		String base = tmp.newFolder("files").getPath();
		File src = tmp.newFile("report.txt");
		Files.write(src.toPath(), "hello".getBytes());

		// An upload before the count keeps one-time opens out of the comparison. Equal descriptor
		// counts before and after the second upload show that it leaves no file open.
		// /proc/self/fd ties this check to Linux.
		FileUtil.uploadFile(tmp.newFile("first.txt"), base);
		int open = new File("/proc/self/fd").list().length;
		String path = FileUtil.uploadFile(src, base);
		assertEquals("open files", open, new File("/proc/self/fd").list().length);
		// The name is the numeric serial and the original .txt extension is kept.
		assertTrue(path, path.matches(today + "\\d+\\.txt"));
		assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(base + path).toPath()));
		// The source no longer exists afterwards, so the upload moves or deletes it rather than
		// leaving a copy behind.
		assertFalse(src.exists());
		for (File file : new File[] { null, tmp.newFile("unwritable.txt") }) {
			try {
				// The destination base is a regular file, so no dated folder can be created
				// beneath it; a null source must fail as well.
				FileUtil.uploadFile(file, tmp.newFile().getPath());
				fail("no exception");
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void imageIsStoredInThreeSizesAndDeleted() throws Exception {
		String base = tmp.newFolder("images").getPath();
		// 800x400 is twice as wide as tall. The big version keeps the ratio at 600x300, the square
		// one is 75x75, and the original stays 800x400.
		String wide = upload(base, 800, 400, BufferedImage.TYPE_INT_RGB);
		assertTrue(wide, wide.startsWith(today));
		assertSize(base + StrUtil.pathOrg(wide), 800, 400);
		assertSize(base + StrUtil.pathSquare(wide), 75, 75);
		assertSize(base + StrUtil.pathBig(wide), 600, 300);

		// 300x900 is tall, so the big version becomes 200x600 with the long side bounded at 600.
		// ARGB input checks that an image with alpha still comes out as JPEG.
		String tall = upload(base, 300, 900, BufferedImage.TYPE_INT_ARGB);
		assertSize(base + StrUtil.pathSquare(tall), 75, 75);
		assertSize(base + StrUtil.pathBig(tall), 200, 600);

		new ImageUtil().deleteImageFile(wide, base);
		assertFalse(new File(base + StrUtil.pathSquare(wide)).exists());
		assertFalse(new File(base + StrUtil.pathBig(wide)).exists());
		File unwritable = tmp.newFile("unwritable.png");
		// The source is a valid image, so the failure must come from the destination and not from
		// decoding.
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", unwritable);
		for (File file : new File[] { null, unwritable }) {
			try {
				ImageUtil.uploadImageFile(file, tmp.newFile().getPath());
				fail("no exception");
			} catch (Exception expected) {
			}
		}
	}

	private String upload(String base, int width, int height, int type) throws Exception {
		File src = tmp.newFile(width + "x" + height + ".png");
		ImageIO.write(new BufferedImage(width, height, type), "png", src);
		String path = ImageUtil.uploadImageFile(src, base);
		assertFalse(src.exists());
		return path;
	}

	private static void assertSize(String file, int width, int height) throws Exception {
		byte[] data = Files.readAllBytes(new File(file).toPath());
		// The first two bytes FFD8 are the JPEG start-of-image marker, so every stored size, _org
		// included, is JPEG even when the source is PNG.
		assertEquals("JPEG start", 0xFFD8, ((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
		BufferedImage img = ImageIO.read(new File(file));
		assertEquals(width, img.getWidth());
		assertEquals(height, img.getHeight());
	}
}
