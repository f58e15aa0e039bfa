/*
 * Stand-in for the JDK's old internal JPEG codec, gone from Java 9 on: only what ImageUtil calls.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
