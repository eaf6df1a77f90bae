/*
 * Stand-in for the ad service's AdSize, which no registry serves: only the banner size that
 * MosaicMain asks for. The ad service itself is not rebuilt.
 */
package com.google.ads;

public class AdSize {

	/** A 320 x 50 banner. */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
