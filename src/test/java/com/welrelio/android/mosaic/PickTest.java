/*
 * Checks how MosaicMain's pick buttons fill the photo and folder fields. A button starts a picker
 * for a result, and the test hands back a Uri. That Uri is either a MediaStore image Uri, which
 * MosaicMain turns into a path through the Gallery provider, or a file Uri from an OpenIntents
 * file manager or from the app's own FileChooser and FolderChooser. Tests that call
 * checkActivities(true) let only registered activities answer. This shows which picker starts when
 * the gallery does not answer, and the toast shown when nothing does.
 */
package com.welrelio.android.mosaic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PickTest {

	/**
	 * The gallery's side of MediaStore: each image's DATA column is a path named by its id. Image 0
	 * has no row.
	 */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (!"0".equals(uri.getLastPathSegment())) {
				// addRow takes one value per projection column, so MosaicMain's query must ask for
				// a single column; id 7 gives /sdcard/DCIM/photo7.jpg.
				cursor.addRow(new Object[] { "/sdcard/DCIM/photo" + uri.getLastPathSegment() + ".jpg" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MosaicMain main;

	/** What MosaicMain started for a result last */
	private IntentForResult started;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MosaicMain.class).setup().get();
	}

	private String field(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Starts the chooser that MosaicMain started for a result. */
	private FileChooser startChooser(Class<? extends FileChooser> chooser) {
		// The pick button has already been clicked, so the next intent started for a result is the
		// chooser's, and the chooser is built with that same intent.
		started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(chooser.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(chooser, started.intent).setup().get();
	}

	/** Hands the chooser's result back to MosaicMain. */
	private void returnResult(FileChooser chooser) {
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The result goes back under the intent MosaicMain started, as if the chooser had finished
		// and returned to it.
		shadowOf(main).receiveResult(started.intent, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
	}

	/** Taps the entry of that name in the chooser's list. */
	private void tap(FileChooser chooser, String name) {
		ListView list = chooser.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Entries are matched by the text shown, with a trailing slash on folders. The adapter
			// position is also the position FileChooser reads its file from.
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/** Clicks the button, checks the action that was started and hands back the picked Uri. */
	private void pick(int button, String action, Uri picked) {
		main.findViewById(button).performClick();
		started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private void pickInGallery(String id) {
		// Registered under the MediaStore authority, the provider answers MosaicMain's query on
		// the picked image Uri.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		pick(R.id.PickFile, Intent.ACTION_PICK,
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
	}

	@Test
	public void photoPickedInTheGalleryFillsThePhotoField() {
		pickInGallery("7");
		assertEquals("/sdcard/DCIM/photo7.jpg", field(R.id.FileSelect));
	}

	@Test
	public void galleryAnswerWithNoRowLeavesThePhotoFieldAsItWas() {
		// Id 0 gives an empty cursor, so the field keeps the empty text it started with.
		pickInGallery("0");
		assertEquals("", field(R.id.FileSelect));
	}

	@Test
	public void oiFileManagerAnswersWhenTheGalleryDoesNot() {
		// With activity checks on, only activities registered in the package manager can be
		// started. No gallery is registered, so the pick moves on to the OpenIntents actions.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		ComponentName oi = new ComponentName("org.openintents.filemanager", "FileManagerActivity");
		pm.addActivityIfNotPresent(oi);
		IntentFilter filter = new IntentFilter("org.openintents.action.PICK_FILE");
		filter.addAction("org.openintents.action.PICK_DIRECTORY");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("file");
		pm.addIntentFilterForActivity(oi, filter);

		pick(R.id.PickFile, "org.openintents.action.PICK_FILE", Uri.fromFile(new File("/sdcard/a.jpg")));
		assertEquals("/sdcard/a.jpg", field(R.id.FileSelect));
		pick(R.id.PickFolder, "org.openintents.action.PICK_DIRECTORY", Uri.fromFile(new File("/sdcard/trips")));
		assertEquals("/sdcard/trips", field(R.id.FolderSelect));
		assertEquals("/sdcard/a.jpg", field(R.id.FileSelect));
	}

	@Test
	public void fileChooserPicksAPhotoWhenNoOtherPickerAnswers() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// FileChooser opens at the external storage folder, so DCIM is listed on its first screen.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		File photo = new File(dcim, "beach.jpg");
		photo.createNewFile();

		main.findViewById(R.id.PickFile).performClick();
		FileChooser chooser = startChooser(FileChooser.class);
		tap(chooser, "DCIM/");
		tap(chooser, "beach.jpg");
		returnResult(chooser);

		assertEquals(photo.getPath(), field(R.id.FileSelect));
	}

	@Test
	public void folderChooserSelectsTheFolderBrowsedTo() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		File trips = new File(Environment.getExternalStorageDirectory(), "Pictures/trips");
		trips.mkdirs();

		main.findViewById(R.id.PickFolder).performClick();
		FileChooser chooser = startChooser(FolderChooser.class);
		tap(chooser, "Pictures/");
		tap(chooser, "trips/");
		// The select button returns the folder shown, so the test has to browse into trips before
		// clicking it.
		chooser.findViewById(R.id.select_folder).performClick();
		returnResult(chooser);

		assertEquals(trips.getPath(), field(R.id.FolderSelect));
	}

	@Test
	public void noFileManagerAtAllIsToasted() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With FileChooser removed, no activity can take the pick, the last fallback included.
		shadowOf(main.getPackageManager()).removeActivity(new ComponentName(main, FileChooser.class));

		main.findViewById(R.id.PickFile).performClick();

		assertEquals(main.getString(R.string.err_no_file_manager), ShadowToast.getTextOfLatestToast());
	}
}
