/*
 * Drives MosaicMain as a user would: a photo path goes into the photo field, an effect button is
 * clicked, the background task is waited for, and the window gets its focus back. The picture
 * saved beside the photo is then read back through the viewer intent the app starts. The square,
 * triangle and photo-mosaic effects are checked by colour at chosen pixels, within the JPEG
 * tolerance of Photos, and bad input is checked by its toast. Each test starts with the tile size
 * spinner at 20 pixels, so every photo is a whole number of tiles.
 */
package com.welrelio.android.mosaic;

import static com.welrelio.android.mosaic.Photos.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	/**
	 * Each colour is far from the others in at least one channel, well beyond the tolerance of 12
	 * that assertColour allows for JPEG changes.
	 */
	private static final int RED = Color.rgb(250, 0, 0);
	private static final int BLUE = Color.rgb(0, 0, 250);
	private static final int GREEN = Color.rgb(0, 250, 0);
	private static final int WHITE = Color.rgb(250, 250, 250);
	/** The mosaic's photo is 4 by 2 tiles of these colours. */
	private static final int[][] TILES = { { RED, GREEN, BLUE, WHITE }, { WHITE, BLUE, GREEN, RED } };

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private MosaicMain main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MosaicMain.class).setup().get();
		// Tiles of 20 pixels: the third entry.
		((Spinner) main.findViewById(R.id.spinner)).setSelection(2);
	}

	/** Clicks the button, lets the task end and gives the window its focus back. */
	private void clickAndRegainFocus(int button) throws Exception {
		main.findViewById(button).performClick();
		// The effect runs as an AsyncTask; finishTasks waits for it and then runs what it posted
		// to the main thread, so the result exists before any check.
		Photos.finishTasks();
		// The unreadable folder test expects its toast only after this call, so every effect gets
		// the focus back before its outcome is read.
		main.onWindowFocusChanged(true);
	}

	/** Enters the photo, runs the button's effect and reads the picture saved and shown. */
	private Bitmap run(File photo, int button, String savedName) throws Exception {
		((EditText) main.findViewById(R.id.FileSelect)).setText(photo.getPath());
		clickAndRegainFocus(button);

		File saved = new File(photo.getParent(), savedName);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
		return BitmapFactory.decodeFile(saved.getPath());
	}

	@Test
	public void squareTilesTakeTheAverageColourWithABlackGrid() throws Exception {
		// Each 20 pixel tile is red on its left half and blue on its right.
		File photo = Photos.save(Photos.make(40, 20, (x, y) -> x % 20 < 10 ? RED : BLUE),
				temp.newFile("holiday.png"));

		Bitmap tiles = run(photo, R.id.TileGo, "holiday_tile.jpg");

		assertEquals(40, tiles.getWidth());
		assertEquals(20, tiles.getHeight());
		// Each tile is 10 columns of (250, 0, 0) and 10 of (0, 0, 250), so its average is (125, 0,
		// 125).
		int purple = Color.rgb(125, 0, 125);
		assertColour(purple, tiles.getPixel(5, 10));
		assertColour(purple, tiles.getPixel(35, 10));
		// (20, 10) lies on the border between the two tiles and (30, 0) on the picture's top edge,
		// so the grid runs along tile borders, the outer edge included.
		Photos.assertBlackLine(tiles.getPixel(20, 10));
		Photos.assertBlackLine(tiles.getPixel(30, 0));

		// Any other line spacer entry draws no grid.
		((Spinner) main.findViewById(R.id.line_spacer)).setSelection(1);
		tiles = run(photo, R.id.TileGo, "holiday_tile.jpg");
		assertColour(purple, tiles.getPixel(20, 10));
	}

	@Test
	public void triangleTilesSplitEachTileOnItsDiagonal() throws Exception {
		// Red above the diagonal of each tile, blue below it.
		File photo = Photos.save(Photos.make(40, 40, (x, y) -> y % 20 <= x % 20 ? RED : BLUE),
				temp.newFile("sea.png"));

		Bitmap tiles = run(photo, R.id.TriangleTileGo, "sea_tile.jpg");

		// Only the two tiles on the picture's main diagonal, at (0, 0) and (20, 20), are checked.
		// In each, (15, 4) has y below x and so lies in the red part, and (4, 15) lies in the blue
		// part.
		for (int corner = 0; corner < 40; corner += 20) {
			int upper = tiles.getPixel(corner + 15, corner + 4);
			int lower = tiles.getPixel(corner + 4, corner + 15);
			assertTrue(Color.red(upper) > 200 && Color.blue(upper) < 20);
			assertTrue(Color.blue(lower) > 200 && Color.red(lower) < 20);
			Photos.assertBlackLine(tiles.getPixel(corner + 10, corner + 10));
		}
	}

	/** A folder of one-colour photos, one for each colour, and a file that is no photo. */
	private void photoFolder() throws Exception {
		// Each photo is named by its colour's int value, so the four names differ. The folder also
		// holds notes.txt, and the mosaic tests still succeed with it there, so a file that does
		// not decode does not stop them.
		File folder = temp.newFolder("photos");
		for (int colour : new int[] { RED, GREEN, BLUE, WHITE }) {
			Photos.save(Photos.make(40, 40, (x, y) -> colour), new File(folder, colour + ".png"));
		}
		try (FileWriter notes = new FileWriter(new File(folder, "notes.txt"))) {
			notes.write("not a photo");
		}
		((EditText) main.findViewById(R.id.FolderSelect)).setText(folder.getPath());
	}

	@Test
	public void mosaicReplacesEachTileWithTheNearestPhoto() throws Exception {
		photoFolder();
		File photo = Photos.save(Photos.make(80, 40, (x, y) -> TILES[y / 20][x / 20]),
				temp.newFile("town.png"));
		// The first repeat entry is no number, so it counts as 0: the nearest photo alone.
		((Spinner) main.findViewById(R.id.repeat_spinner)).setSelection(0);

		Bitmap mosaic = run(photo, R.id.PhotoTileGo, "town_mosaic.jpg");

		assertEquals(80, mosaic.getWidth());
		for (int row = 0; row < 2; row++) {
			for (int column = 0; column < 4; column++) {
				assertColour(TILES[row][column], mosaic.getPixel(column * 20 + 10, row * 20 + 10));
			}
		}
	}

	@Test
	public void mosaicWithRepeatKeepsAPhotoFromItsNeighbours() throws Exception {
		photoFolder();
		// Every tile is red, so with repeat 0 each would take the red photo; the checks below need
		// neighbouring tiles to differ instead.
		File photo = Photos.save(Photos.make(80, 40, (x, y) -> RED), temp.newFile("red.png"));

		// The default repeat entry is 1.
		Bitmap mosaic = run(photo, R.id.PhotoTileGo, "red_mosaic.jpg");

		// Each tile's photo, its colour rounded so that JPEG changes do not show.
		int[][] used = new int[2][4];
		for (int row = 0; row < 2; row++) {
			for (int column = 0; column < 4; column++) {
				// The mask keeps the top two bits of each channel and drops alpha. 250, and
				// anything from 192 up, gives 0xc0, and 0 to 63 gives 0, so JPEG changes within
				// assertColour's tolerance leave the value alone.
				used[row][column] = mosaic.getPixel(column * 20 + 10, row * 20 + 10) & 0xc0c0c0;
				if (column > 0) {
					assertNotEquals(used[row][column - 1], used[row][column]);
				}
				if (row > 0) {
					assertNotEquals(used[row - 1][column], used[row][column]);
				}
			}
		}
	}

	@Test
	public void aPictureThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
		File photo = Photos.save(Photos.make(40, 20, (x, y) -> RED), temp.newFile("cliff.png"));
		// A folder stands where the picture would be written.
		temp.newFolder("cliff_tile.jpg");
		((EditText) main.findViewById(R.id.FileSelect)).setText(photo.getPath());

		clickAndRegainFocus(R.id.TileGo);

		assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("File could not be saved"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * No task is waited for, because these toasts come from checks made at the click itself.
	 */
	private String toastAfterClicking(int button) {
		main.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void inputErrorsAreToasted() throws Exception {
		assertEquals(main.getString(R.string.err_enter_file), toastAfterClicking(R.id.TileGo));
		assertEquals(main.getString(R.string.err_enter_file), toastAfterClicking(R.id.PhotoTileGo));

		File notAPhoto = temp.newFile("notes.jpg");
		((EditText) main.findViewById(R.id.FileSelect)).setText(notAPhoto.getPath());
		assertEquals(main.getString(R.string.err_enter_folder), toastAfterClicking(R.id.PhotoTileGo));
		// The triangle effect needs no folder and gives its own error for this photo path.
		assertEquals(main.getString(R.string.err_enter_proper_paths), toastAfterClicking(R.id.TriangleTileGo));
		photoFolder();
		assertEquals(main.getString(R.string.err_improper_image), toastAfterClicking(R.id.PhotoTileGo));
	}

	@Test
	public void unreadableFolderIsToastedWhenTheWindowRegainsFocus() throws Exception {
		File photo = Photos.save(Photos.make(40, 40, (x, y) -> RED), temp.newFile("lake.png"));
		((EditText) main.findViewById(R.id.FileSelect)).setText(photo.getPath());
		((EditText) main.findViewById(R.id.FolderSelect)).setText(new File(temp.getRoot(), "gone").getPath());

		// The folder path names nothing on disk. The error comes only after the task and the focus
		// change, and no viewer is started.
		clickAndRegainFocus(R.id.PhotoTileGo);

		assertEquals(main.getString(R.string.err_improper_paths), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
