/*
 * Stand-in for the ad service's AdSize, which no registry serves: only the banner size that
 * MosaicMain asks for. The ad service itself is not rebuilt.
 */
package com.google.ads;

public class AdSize {

	/** The banner size; the stand-in holds no dimensions. */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
