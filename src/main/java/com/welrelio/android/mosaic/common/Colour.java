package com.welrelio.android.mosaic.common;

import android.graphics.Color;

/**
 * The red, green and blue parts of one opaque pixel.
 */
public class Colour {

	private final int red;
	private final int green;
	private final int blue;

	/** Splits an ARGB pixel; its alpha is dropped. */
	public Colour(int pixel) {
		this(Color.red(pixel), Color.green(pixel), Color.blue(pixel));
	}

	public Colour(int r, int g, int b) {
		red = r;
		green = g;
		blue = b;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	/** The opaque ARGB pixel, as Bitmap.setPixel takes it. */
	public int getPixel() {
		return Color.rgb(red, green, blue);
	}
}
