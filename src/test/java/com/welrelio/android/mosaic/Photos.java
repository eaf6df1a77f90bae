package com.welrelio.android.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helpers: photos made and read back, and the app's background tasks run to their end. */
public final class Photos {

	private Photos() {
	}

	/** A photo whose pixel at (x, y) is the colour that the painter gives. */
	public interface Painter {
		int colourAt(int x, int y);
	}

	public static Bitmap make(int width, int height, Painter painter) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, painter.colourAt(x, y));
			}
		}
		return bitmap;
	}

	/** Saves the photo losslessly, so that its averages are known exactly. */
	public static File save(Bitmap bitmap, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	public static void finishTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(60, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks a pixel against a colour, within what JPEG compression changes. */
	public static void assertColour(int expected, int actual) {
		String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
		assertEquals(message, Color.red(expected), Color.red(actual), 12);
		assertEquals(message, Color.green(expected), Color.green(actual), 12);
		assertEquals(message, Color.blue(expected), Color.blue(actual), 12);
	}

	/** Checks that a pixel of a one pixel black line is dark, though JPEG blurs its colour. */
	public static void assertBlackLine(int actual) {
		String message = Integer.toHexString(actual);
		assertTrue(message, Color.red(actual) < 80 && Color.green(actual) < 80 && Color.blue(actual) < 80);
	}
}
