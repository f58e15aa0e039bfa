/*
 * Draws a four-character captcha image and returns its text by appending to a caller-supplied
 * buffer, so the caller can keep the text for checking while sending the image.
 */
package com.talvovan.common.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 验证码工具类
 */
public class CaptchaUtil {

	public static BufferedImage getCaptcha(StringBuffer captchaStr) throws IOException {
		//图片大小：80×30px，字体大小：18px，四位字符
		int width = 80, height = 30, size = 18, num = 4;
		BufferedImage img = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		Random rand = new SecureRandom();
		Color c = new Color(248, 247, 252);
		g.setColor(c);
		g.fillRect(0, 0, width, height);
		// 绘制验证码边框
		c = new Color(225, 225, 225);
		g.setColor(c);
		// Subtracting one from width and height keeps the one-pixel border inside the 80x30
		// canvas.
		g.drawRect(0, 0, width - 1, height - 1);

		// 产生验证码字符数组
		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		int charCount = chars.length;

		int posXS, posYS, posXE, posYE;
		int index;
		for (int i = 0; i < 20; i++) {//绘制随机干扰线条
			g.setColor(new Color(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)));
			posXS = rand.nextInt(width);
			posYS = rand.nextInt(height);
			// Each end point lies 0 to 2 pixels from its start, so the 20 marks are short specks
			// rather than long lines.
			posXE = posXS + rand.nextInt(3);
			posYE = posYS + rand.nextInt(3);
			g.drawLine(posXS, posYS, posXE, posYE);
		}
		int posX, posY;
		//绘制字符
		for (int i = 0; i < num; i++) {
			index = rand.nextInt(charCount);
			g.setColor(new Color(rand.nextInt(88), rand.nextInt(188), rand.nextInt(255)));
			g.setFont(new Font("Arial", Font.PLAIN, size));

			// Each character gets a 19-pixel slot ((80-2)/4) plus a random shift of 0 to 5 (bound
			// 19/5*2 = 6). For example, the third character starts between x=38 and x=43.
			posX = i * ((width - 2) / num) + rand.nextInt(((width - 2) / num) / 5 * 2);
			// The baseline falls between 19 and 28 (nextInt(10) + 19), which keeps the 18px glyph
			// inside the 30px height.
			posY = rand.nextInt(height - size - 2) + size + 1;
			g.drawString(chars[index] + "", posX, posY);
			// The text is appended, so anything already in the buffer stays in front of the four
			// new characters.
			captchaStr.append(chars[index]);
		}

		return img;
	}
}
