/*
 * Stand-in for the JDK's old internal JPEG encoder settings, gone from Java 9 on: the quality alone.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	float quality = 0.75f;

	/** quality from 0 to 1; the second argument, baseline tables, has no effect here. */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
