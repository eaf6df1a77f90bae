package com.welrelio.android.mosaic.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welrelio.android.mosaic.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HWaveletTest {

	/** Transforms the bitmap, zeroes the details under cutoff and transforms it back. */
	private static ColorGrabber roundTrip(Bitmap bitmap, int cutoff) {
		ColorGrabber grabber = new ColorGrabber(bitmap);
		HWavelet wavelet = new HWavelet(grabber);
		wavelet.computeTransform(grabber.getDim());
		wavelet.computeDetail(grabber.getDim(), cutoff);
		wavelet.computeInverse(2);
		return grabber;
	}

	@Test
	public void inverseGivesEachPixelBack() {
		// Multiples of 64 halve without remainder at both levels of a 4 x 4 square.
		Bitmap bitmap = Photos.make(5, 4, (x, y) -> Color.rgb(64 * ((x + y) % 4), 64 * (x % 4), 192 - 64 * y));

		ColorGrabber grabber = roundTrip(bitmap, 0);

		assertEquals(4, grabber.getDim());
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				assertEquals(bitmap.getPixel(x, y), grabber.reconstruct(x, y));
			}
		}
	}

	@Test
	public void detailsUnderTheCutoffAreZeroed() {
		// A grey square with a faint speck at (0, 0), and a black corner quarter.
		Bitmap bitmap = Photos.make(4, 4, (x, y) -> x >= 2 && y >= 2 ? Color.BLACK
				: x == 0 && y == 0 ? Color.rgb(132, 132, 132) : Color.rgb(128, 128, 128));

		ColorGrabber grabber = roundTrip(bitmap, 30);

		// The speck is gone; the black quarter, a large detail, stays.
		assertEquals(grabber.reconstruct(1, 1), grabber.reconstruct(0, 0));
		assertTrue(Color.red(grabber.reconstruct(0, 0)) > 120);
		assertTrue(Color.red(grabber.reconstruct(3, 3)) < 10);
	}
}
