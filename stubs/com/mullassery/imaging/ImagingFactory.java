/*
 * Stand-in for the imaging library's factory, which no registry serves: only what ImageUtil calls.
 */
package com.mullassery.imaging;

public class ImagingFactory {

	public static Imaging createImagingInstance() {
		return new Imaging();
	}
}
