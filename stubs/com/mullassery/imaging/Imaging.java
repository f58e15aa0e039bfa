/*
 * Stand-in for the imaging library, which no registry serves: reads, crops and scales pictures
 * with javax.imageio and java.awt. Only what ImageUtil calls.
 */
package com.mullassery.imaging;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Imaging {

	/** Decodes the picture; the caller closes the stream. */
	public BufferedImage read(InputStream in) throws IOException {
		return ImageIO.read(in);
	}

	public BufferedImage crop(BufferedImage img, int x, int y, int width, int height) {
		return img.getSubimage(x, y, width, height);
	}

	public BufferedImage resize(BufferedImage img, int width, int height) {
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, width, height, null);
		g.dispose();
		return out;
	}
}
