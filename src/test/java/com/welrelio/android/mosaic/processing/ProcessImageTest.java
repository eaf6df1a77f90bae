/*
 * Calls ProcessImage directly on PNG photos made for each test, together with a plain 30 by 30
 * tile picture, and checks exact pixels of the bitmaps it returns. These cover tiles blown up from
 * one pixel, tile averages, triangles, blends with the tile picture and a mosaic of folder photos.
 * The colour expected at each checked pixel is worked out from the painter that made the photo.
 */
package com.welrelio.android.mosaic.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welrelio.android.mosaic.Photos;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProcessImageTest {

	private static final int RED = Color.rgb(240, 0, 0);
	private static final int BLUE = Color.rgb(0, 0, 240);
	private static final int GREEN = Color.rgb(0, 240, 0);
	private static final int TILE_PICTURE = Color.rgb(0, 200, 60);

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * A test below reads getOutputPic statically, so the output picture is cleared after each
	 * test.
	 */
	@After
	public void dropResult() {
		ProcessImage.getAndResetOutputPic();
	}

	private ProcessImage process(int width, int height, Photos.Painter painter) throws Exception {
		ProcessImage process = new ProcessImage();
		process.setImage(Photos.save(Photos.make(width, height, painter), temp.newFile()).getPath());
		process.setTilePath(Photos.save(Photos.make(30, 30, (x, y) -> TILE_PICTURE), temp.newFile()).getPath());
		return process;
	}

	/** The colour blended as applyTile does: weight a on the tile picture. */
	private static int blend(int colour, int picture, double a) {
		// Each channel is truncated, not rounded, because the expected values must match exactly.
		// With a = 115/255, red 100 blended with red 0 gives 54.9, so 54.
		return Color.rgb((int) ((1 - a) * Color.red(colour) + a * Color.red(picture)),
				(int) ((1 - a) * Color.green(colour) + a * Color.green(picture)),
				(int) ((1 - a) * Color.blue(colour) + a * Color.blue(picture)));
	}

	@Test
	public void tilesAreBlownUpOrBlendedWithTheTilePicture() throws Exception {
		ProcessImage process = process(20, 20, (x, y) -> Color.rgb(x * 10, y * 10, 100));

		Bitmap tiles = process.tileImage(10);
		assertEquals(Color.rgb(0, 0, 100), tiles.getPixel(5, 5));
		// Each tile takes the colour of its top-left photo pixel: (15, 13) lies in the tile
		// starting at (10, 10), whose pixel is (100, 100, 100).
		assertEquals(Color.rgb(100, 100, 100), tiles.getPixel(15, 13));
		// (10, 3) and (4, 10) lie on the tile borders at x = 10 and y = 10, which are drawn black.
		assertEquals(Color.BLACK, tiles.getPixel(10, 3));
		assertEquals(Color.BLACK, tiles.getPixel(4, 10));

		Bitmap pic = process.tileImagePic(10);
		assertEquals(blend(Color.rgb(100, 100, 100), TILE_PICTURE, 115 / 255.0), pic.getPixel(15, 13));
		assertEquals(blend(Color.rgb(0, 0, 100), TILE_PICTURE, 115 / 255.0), pic.getPixel(0, 0));

		// Each tile's average: its x and y run 0 to 9 or 10 to 19.
		process.setTileSize(10);
		Bitmap avg = process.tileImagePicAvg();
		// (3, 12) is in the tile of x 0 to 9 and y 10 to 19. Its red is 10 times the mean of 0 to
		// 9, which is 45, and its green is 145.
		assertEquals(blend(Color.rgb(45, 145, 100), TILE_PICTURE, 115 / 255.0), avg.getPixel(3, 12));
		assertEquals(blend(Color.rgb(145, 45, 100), TILE_PICTURE, 115 / 255.0), avg.getPixel(19, 0));
	}

	@Test
	public void equilateralTrianglesTakeTheirOwnAverageOrBlendTheTilePicture() throws Exception {
		ProcessImage process = process(40, 20, (x, y) -> x < 20 ? RED : BLUE);

		// A triangle hanging from the top edge, wholly in the red half, and one in the blue half.
		Bitmap triangles = process.tileImageAvgEqTri(10, 0);
		assertEquals(RED, triangles.getPixel(10, 2));
		assertEquals(BLUE, triangles.getPixel(30, 2));
		// The bitmap returned is also the one held as the output picture.
		assertEquals(triangles, ProcessImage.getOutputPic());

		triangles = process.tileImageAvgEqTri(10, 1);
		// With 1, the blend puts weight 140/255 on the triangle's own colour rather than on the
		// tile picture.
		assertEquals(blend(RED, TILE_PICTURE, 1 - 140 / 255.0), triangles.getPixel(10, 2));
		assertEquals(blend(BLUE, TILE_PICTURE, 1 - 140 / 255.0), triangles.getPixel(30, 12));
	}

	@Test
	public void aPathWithNoImageLeavesNoImage() {
		File gone = new File(temp.getRoot(), "gone.png");

		assertNull(new ProcessImage(10, gone.getPath(), null, temp.getRoot().getPath()).getImage());
	}

	@Test
	public void rightAngleTrianglesTakeTheTrueAverage() throws Exception {
		int sand = Color.rgb(200, 120, 60);
		ProcessImage process = process(20, 20, (x, y) -> sand);

		process.setTileSize(10);
		Bitmap triangles = process.tileImageAvgTri();
		// With one colour everywhere, every true average is that colour, so both triangles of the
		// tile, above and below its diagonal, must match exactly.
		assertEquals(sand, triangles.getPixel(7, 2));
		assertEquals(sand, triangles.getPixel(2, 7));

		// A tile of one pixel has nothing below its diagonal.
		process.setTileSize(1);
		assertNotNull(process.tileImageAvgTri());
	}

	@Test
	public void mosaicPhotosAreCutToTheirMiddleSquare() throws Exception {
		File folder = temp.newFolder();
		// The middle square of this wide photo is green, the strips beside it red and blue.
		Photos.save(Photos.make(200, 100, (x, y) -> x < 50 ? RED : x < 150 ? GREEN : BLUE),
				new File(folder, "wide.png"));
		ProcessImage process = process(20, 20, (x, y) -> GREEN);
		process.setDir(folder.getPath());
		process.setTileSize(10);

		Bitmap mosaic = process.multi(0);

		// Both edge columns of the first tile are checked, because squeezing the whole wide photo
		// into the tile would bring its red and blue strips there.
		Photos.assertColour(GREEN, mosaic.getPixel(0, 5));
		Photos.assertColour(GREEN, mosaic.getPixel(9, 5));
	}
}
