package com.welrelio.android.mosaic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.welrelio.android.mosaic.common.MosaicCommon;
import com.welrelio.android.mosaic.processing.ProcessImage;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Main class, does the simple stuff and calls off to ProcessImage to
 * actually do the gruntwork.
 */
public class MosaicMain extends Activity implements OnClickListener {
	/** Logging tag */
    private static final String TAG = "MosaicMain";

    /** Testing mode boolean */
    private static final boolean TESTING_MODE = false;

    /** Ends to add on the end of the file that gets written to card */
    private static final String FILE_END_TILE = "_tile.jpg";

    private static final String FILE_END_MOSAIC = "_mosaic.jpg";

	/**
	 * Request codes must stay distinct, because onActivityResult routes each result by its code.
	 */
	protected static final int REQUEST_CODE_PICK_FILE = 1;

	protected static final int REQUEST_CODE_PICK_DIRECTORY = 2;
	
	protected static final int REQUEST_CODE_CUSTOM_PICK_FILE = 3;

	protected static final int REQUEST_CODE_CUSTOM_PICK_DIRECTORY = 4;

	protected static final int REQ_CODE_PICK_IMAGE = 5;

	/** Integer that represents that this is a Mosaic tile */
    protected static final int TILE_TYPE_MOSAIC = 0;

	/** Integer that represents that this is a Square tile */
    protected static final int TILE_TYPE_SQUARE = 1;

	/** Integer that represents that this is a Right Angle Triangle tile */
    protected static final int TILE_TYPE_RIGHT_ANGLE_TRIANGLE = 2;

	GoogleAnalyticsTracker tracker;

    /** The location of the file selected */
    private EditText fileSelect;

    /** The location of the folder to get your files from */
    private EditText folderSelect;

    private Button pickFile;

    private Button pickFolder;

    /** Create a new tile for your photos */
    private Button tileButton;

    /** Create a mosaic from your photos */
    private Button photoTileButton;

    /** Create a new triangle for your photos */
    private Button triangleTileButton;

    /** The tile size selection spinner */
    private Spinner tileSizeSpinner;

    /** The repeat checkbox */
    private CheckBox repeatCheckbox;

    /** The repeat count spinner */
    private Spinner repeatSpinner;

    /** The line spacer layout */
    private Spinner lineSpacerSpinner;

    /** Default all purpose listener to handle button clicks */
	private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
        	// Every button is routed to the activity's own onClick, which compares the view
        	// against each field.
        	MosaicMain.this.onClick(v);
        }
    };

    /** To present an advertisement */
    private AdView ad;

	/** To keep track of the type of application effect to apply to the image */
	private int effectType = -1;

	/** Called when first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The tracker starts before the ad setup so that an ad failure can be reported.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", this);

		fileSelect = (EditText) findViewById(R.id.FileSelect);
		folderSelect = (EditText) findViewById(R.id.FolderSelect);
		tileButton = (Button) findViewById(R.id.TileGo);
		photoTileButton = (Button) findViewById(R.id.PhotoTileGo);
		triangleTileButton = (Button) findViewById(R.id.TriangleTileGo);
		pickFile = (Button) findViewById(R.id.PickFile);
		pickFolder = (Button) findViewById(R.id.PickFolder);

		tileButton.setOnClickListener(mClickListener);
		photoTileButton.setOnClickListener(mClickListener);
		triangleTileButton.setOnClickListener(mClickListener);
		pickFile.setOnClickListener(mClickListener);
		pickFolder.setOnClickListener(mClickListener);

		tileSizeSpinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tile_size_array,
			android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tileSizeSpinner.setAdapter(adapter);

		repeatCheckbox = (CheckBox) findViewById(R.id.repeat_box);

		repeatSpinner = (Spinner) findViewById(R.id.repeat_spinner);
		adapter = ArrayAdapter.createFromResource(this, R.array.repeat_array,
			android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		repeatSpinner.setAdapter(adapter);

		lineSpacerSpinner = (Spinner) findViewById(R.id.line_spacer);
		adapter = ArrayAdapter.createFromResource(this, R.array.line_spacer_array,
			android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lineSpacerSpinner.setAdapter(adapter);

		// Ad setup failures are caught so the rest of onCreate still runs and the defaults are
		// applied. ad stays null if the constructor throws.
		try {
			ad = new AdView(this, AdSize.BANNER, "ADMOB_PUBLISHER_ID");
			LinearLayout layout = (LinearLayout) findViewById(R.id.main_admob_layout);
			layout.addView(ad);

			AdRequest request = new AdRequest();
			request.setKeywords(MosaicCommon.AD_KEYWORDS);
			request.setTesting(TESTING_MODE);
			ad.loadAd(request);
		} catch (Exception e) {
				Log.e(TAG, "Ads failed to init!", e);
				tracker.trackEvent( "AdMob", "Initialization", "Failed", 0);
				tracker.dispatch();
		}
		if (TESTING_MODE) {
			setTestData();
		} else {
			setDefaultData();
		}

    }
	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Queued events are dispatched before the tracker is stopped so they are not dropped.
		tracker.dispatch();
        tracker.stop();
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// effectType is set only by the effect buttons. The pending result is saved when this
			// window next regains focus, then cleared so later focus changes do not save again.
			if (effectType != -1) {
				saveImage();
				// Reset only after saveImage, because saveImage reads effectType to choose the
				// file suffix.
				effectType = -1;
			}
		}
	}

	/** Return to defaults when the app is first run */
	private void setDefaultData() {
		fileSelect.setText("");
		folderSelect.setText("");
		// Index 1 selects the second entry of each array resource.
		tileSizeSpinner.setSelection(1);
		repeatSpinner.setSelection(1);
	}

	private void setTestData() {
		fileSelect.setText("/sdcard/pic2.jpg");
		folderSelect.setText("/sdcard/pitchers");
	}
	
	private void openFile() {
		String fileName = fileSelect.getText().toString();
		boolean fileSelected = false;
		Intent intent = new Intent("org.openintents.action.PICK_FILE");
		File file = new File(fileName);
		intent.setData(Uri.fromFile(file));
		intent.putExtra("org.openintents.extra.TITLE", getString(R.string.pick_file));
		intent.putExtra("org.openintents.extra.BUTTON_TEXT", getString(R.string.pick_file));
		try {
			// The gallery is tried first, and fileSelected becomes true only if
			// startActivityForResult does not throw. The Open Intents intent built above is used
			// only as the next fallback.
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, REQ_CODE_PICK_IMAGE);
			fileSelected = true;
		} catch (Exception e) {
			tracker.trackEvent(
					"FileManager", "Gallery", "Failed", 0);
			tracker.dispatch();
			Log.e(TAG, "Could not open the standard gallery");
		}
		if (fileSelected == false) {
			try {
				tracker.trackEvent(
						"FileManager", "OIManager", "TryToOpen", 0);
				startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
				tracker.trackEvent(
						"FileManager", "OIManager", "Opened", 0);
				tracker.dispatch();
				fileSelected = true;
			} catch (ActivityNotFoundException e) {
				tracker.trackEvent(
						"FileManager", "OIManager", "Failed", 0);
				tracker.dispatch();
			}
			// The last fallback is the built-in FileChooser, and a toast is shown if even that
			// cannot start.
			if (fileSelected == false) {
				try {
					tracker.trackEvent(
							"FileManager", "CustomFilePick", "TryToOpen", 0);
					Intent i = new Intent(this, FileChooser.class);
					startActivityForResult(i, REQUEST_CODE_CUSTOM_PICK_FILE);
					tracker.trackEvent(
							"FileManager", "CustomFilePick", "Opened", 0);
					tracker.dispatch();
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "Cannot open the custom file manager");
					tracker.trackEvent(
							"FileManager", "CustomFilePick", "Failed", 0);
					tracker.dispatch();
					Toast.makeText(this, R.string.err_no_file_manager, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void pickDirectory() {
		String folderName = folderSelect.getText().toString();
		boolean folderSelected = false;
		Intent intent = new Intent("org.openintents.action.PICK_DIRECTORY");
		File file = new File(folderName);
		intent.setData(Uri.fromFile(file));
		intent.putExtra("org.openintents.extra.TITLE", getString(R.string.pick_directory));
		intent.putExtra("org.openintents.extra.BUTTON_TEXT", getString(R.string.pick_directory));

		try {
			startActivityForResult(intent, REQUEST_CODE_PICK_DIRECTORY);
			folderSelected = true;
		} catch (ActivityNotFoundException e) {
			// no Open Intents file manager, fall back to the built-in chooser
		}
		if (folderSelected == false) {
			try {
				tracker.trackEvent(
						"FileManager", "CustomFolderPick", "TryToOpen", 0);
				Intent i = new Intent(this, FolderChooser.class);
				startActivityForResult(i, REQUEST_CODE_CUSTOM_PICK_DIRECTORY);
				tracker.trackEvent(
						"FileManager", "CustomFolderPick", "Opened", 0);
				tracker.dispatch();
			} catch (ActivityNotFoundException e) {
				tracker.trackEvent(
						"FileManager", "CustomFolderPick", "Failed", 0);
				tracker.dispatch();
				Toast.makeText(this, R.string.err_no_file_manager, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 
	 * Called when the activity is finished with for when things get a pick
	 * from one of the file pickers and something comes back... 
	 */
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			switch (requestCode) {
				case REQUEST_CODE_PICK_FILE:
					if (resultCode == RESULT_OK) {
						if (data != null) {
							Uri fileUri = data.getData();
							if (fileUri != null) {
								String filePath = fileUri.getPath();
								if (filePath != null) {
									fileSelect.setText(filePath);
								}
							}
						}
					}
					break;
				case REQUEST_CODE_PICK_DIRECTORY:
					if (resultCode == RESULT_OK) {
						if (data != null) {
							Uri fileUri = data.getData();
							if (fileUri != null) {
								String filePath = fileUri.getPath();
								if (filePath != null) {
									folderSelect.setText(filePath);
								}
							}
						}
					}
					break;
				case REQUEST_CODE_CUSTOM_PICK_FILE:
					if (resultCode == RESULT_OK) {
						if (data != null) {
							Uri fileUri = data.getData();
							if (fileUri != null) {
								String filePath = fileUri.getPath();
								if (filePath != null) {
									fileSelect.setText(filePath);
								}
							}
						}
					}
					break;
				case REQUEST_CODE_CUSTOM_PICK_DIRECTORY:
					if (resultCode == RESULT_OK) {
						if (data != null) {
							Uri fileUri = data.getData();
							if (fileUri != null) {
								String filePath = fileUri.getPath();
								if (filePath != null) {
									folderSelect.setText(filePath);
								}
							}
						}
					}
					break;
				case REQ_CODE_PICK_IMAGE:
					if (resultCode == RESULT_OK) {
						if (data != null) {
							Uri fileUri = data.getData();
							if (fileUri != null) {
								// The gallery returns a content URI, so the file path has to be
								// looked up in the MediaStore. The other pickers return file URIs
								// and use Uri.getPath directly.
								String filePath = getPath(fileUri);
								if (filePath != null) {
									fileSelect.setText(filePath);
								}
							}
						}
					}
					break;
			}
		}
	
	/**
	 * Returns the DATA column of the first row, which is the file path of the picked image, or
	 * null when there is no cursor, no DATA column or no row.
	 */
	private String getPath(Uri uri) {
		String path;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0
				|| !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		path = cursor.getString(column_index);
		return path;
	}

	/** 
	* Called when the view (button) is pressed 
	* @param v the button we are looking at
	*/
	public void onClick(View v) {
	    if (v == tileButton) {
			tracker.trackEvent("Clicks", "Button", "Square", TILE_TYPE_SQUARE);
		    effectType = TILE_TYPE_SQUARE;
		    tileImage(TILE_TYPE_SQUARE);
	    } else if (v == photoTileButton) {
			tracker.trackEvent("Clicks", "Button", "Mosaic", TILE_TYPE_MOSAIC);
		    effectType = TILE_TYPE_MOSAIC;
		    mosaicImage();
	    } else if (v == triangleTileButton) {
			tracker.trackEvent("Clicks", "Button", "RTriangle", TILE_TYPE_RIGHT_ANGLE_TRIANGLE);
		    effectType = TILE_TYPE_RIGHT_ANGLE_TRIANGLE;
		    tileImage(TILE_TYPE_RIGHT_ANGLE_TRIANGLE);
	    } else if (v == pickFile) {
		    openFile();
	    } else if (v == pickFolder) {
		    pickDirectory();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (MosaicCommon.isShowAds()) {
			doAds(View.VISIBLE);

			AdRequest request = new AdRequest();
			request.setKeywords(MosaicCommon.AD_KEYWORDS);
			request.setTesting(TESTING_MODE);
		} else {
			doAds(View.GONE);
		}
	}

	private void doAds(int visible) {
		try {
			// ad is null when AdView creation failed in onCreate.
			if (null != ad) {
				ad.setVisibility(visible);
			} else {
					Log.e(TAG, "Where is your ad!");
					tracker.trackEvent("AdMob", "AdNull", "Failed", 0);
					tracker.dispatch();
			}
		} catch (Exception e) {
				Log.e(TAG, "Your ads failed!", e);
				tracker.trackEvent("AdMob", "DisplayFailed", "Failed", 0);
				tracker.dispatch();
		}
	}
	/** 
	* Gets the selected tile size from the spinner 
	* @return the int representation of the spinner selection
	*/
	private int getSelectedTileSize() {
		int tileSize = -1;
		String displaySize = tileSizeSpinner.getSelectedItem().toString();
		// Throws NumberFormatException if the entry is not a number. Callers catch it and show an
		// error toast.
		tileSize = Integer.parseInt(displaySize);

		return tileSize;
	}

	/** 
	* Gets the selected repeat size from the spinner 
	* @return the int representation of the spinner selection, or 0 if it cannot be parsed
	*/
	private int getSelectedRepeatSize() {
		String displayRepeat = repeatSpinner.getSelectedItem().toString();
		int repeatSize = 0;
		try {
		    // An entry that cannot be parsed leaves repeatSize at 0 instead of throwing.
		    repeatSize = Integer.parseInt(displayRepeat);
		} catch (Exception e) {
		    Log.e(TAG, "Could not get the repeat size?? :" + displayRepeat);
		}
		return repeatSize;
	}

	/** 
	* Gets whether or not to do an interlaced image or not
	* @return the int representation of the spinner selection (-1 could not see it)
	*/
	private int getLineSpacerType() {
		// Returns the position, not the text, and -1 (Spinner.INVALID_POSITION) when nothing is
		// selected.
		int lineSpacer = lineSpacerSpinner.getSelectedItemPosition();
		return lineSpacer;
	}
	
	/** 
	* Apply a simple square to the image with a few options off the bat.
	* Let's create a new ProcessImage to get this thing rolling...
	* @param type the tile type to apply
	*/
	private void tileImage(int type) {
	    try {
		String tilePath = fileSelect.getText().toString();
		// An empty path is rejected before any ProcessImage is created.
		if ("".equals(tilePath)) {
		    Toast.makeText(this, R.string.err_enter_file, Toast.LENGTH_SHORT).show();
		} else {
			ProcessImage imagePanel = new ProcessImage();
		    int tileSize = getSelectedTileSize();
		    int spacerType = getLineSpacerType();
			if (!imagePanel.setImage(tilePath)) {
				throw new IllegalArgumentException("No image at " + tilePath);
			}
			imagePanel.setTileSize(tileSize);
			imagePanel.setSpacerType(spacerType);
			imagePanel.setContext(this);
		    if (type == TILE_TYPE_SQUARE) {
			// execute takes ProcessImage's own selection, not the TILE_TYPE constant.
			imagePanel.execute(new Integer[] { ProcessImage.TILE_SQUARE });
		    }
		    if (type == TILE_TYPE_RIGHT_ANGLE_TRIANGLE) {
			imagePanel.execute(new Integer[] { ProcessImage.TILE_TRI_RIGHT_ANGLE });
		    }
		}
	    } catch (Exception e) {
		Toast.makeText(this, R.string.err_enter_proper_paths, Toast.LENGTH_SHORT).show();
		Log.e(TAG, MosaicCommon.nullToEmpty(e.getMessage()), e);
	    }
	}
	
	/** 
	* Drop strips of photographs over the image?  This will take awhile...
	*/
	private void mosaicImage() {
	    try {
		String tilePath = fileSelect.getText().toString();
		if ("".equals(tilePath)) {
		    Toast.makeText(this, R.string.err_enter_file, Toast.LENGTH_SHORT).show();
		} else {
		    String folderPath = folderSelect.getText().toString();
		    // The mosaic needs both an image and a folder, and each missing one gets its own
		    // message.
		    if ("".equals(folderPath)) {
			Toast.makeText(this, R.string.err_enter_folder, Toast.LENGTH_SHORT).show();
		    } else {
			int repeatsValue = getSelectedRepeatSize();
			ProcessImage imagePanel = new ProcessImage();
			if (!imagePanel.setImage(tilePath)) {
				throw new IllegalArgumentException("No image at " + tilePath);
			}
			imagePanel.setDir(folderPath);
			imagePanel.setTileSize(getSelectedTileSize());
			imagePanel.setContext(this);
			// The second element carries the repeat count, which is 0 when the spinner entry is
			// not a number. No spacer type is set for mosaics.
			imagePanel.execute(new Integer[] { ProcessImage.TILE_MULTI, Integer.valueOf(repeatsValue) });
		    }
		} 
	    } catch (Exception e) {
		Toast.makeText(this, R.string.err_improper_image, Toast.LENGTH_SHORT).show();
		Log.e(TAG, MosaicCommon.nullToEmpty(e.getMessage()));
	    }
	}
	
	/**
	* Save Image finally, and then show it to the user.
	*/
	private void saveImage() {
	    try {
		Bitmap bitmap = ProcessImage.getAndResetOutputPic();
		if (bitmap != null) {
		    String fileEnd;
		    if (effectType == TILE_TYPE_MOSAIC) {
			fileEnd = FILE_END_MOSAIC;
		    } else {
			fileEnd = FILE_END_TILE;
		    }

		    String tilePath = fileSelect.getText().toString();
		    String outputFileName;
		    int lastSlash = tilePath.lastIndexOf('/');
		    int endDot = tilePath.lastIndexOf('.');
		    // Only a dot after the last slash counts as an extension. For "/sdcard/pic2.jpg" this
		    // gives "/sdcard/pic2_tile.jpg", while "/sdcard/a.b/pic" has its dot before the slash
		    // and becomes "/sdcard/a.b/pic_tile.jpg". With no dot and no slash both indexes are
		    // -1, so the suffix is appended.
		    if (endDot > lastSlash) {
			outputFileName = tilePath.substring(0, endDot) + fileEnd;
		    } else {
			outputFileName = tilePath + fileEnd;
		    }

		    FileOutputStream fos = new FileOutputStream(outputFileName);
		    try {
			// compress reports a failed write by returning false.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
			    throw new IOException("JPEG not written to " + outputFileName);
			}
			fos.flush();
		    } finally {
			fos.close();
		    }
			Toast.makeText(this, "File saved to: " + outputFileName, Toast.LENGTH_LONG).show();
			Log.i(TAG, "File saved to: " + outputFileName);

		    Intent intent = new Intent();
		    intent.setAction(android.content.Intent.ACTION_VIEW);
		    intent.setDataAndType(Uri.fromFile(new File(outputFileName)), "image/jpeg");
		    startActivity(intent);
		} else if (ProcessImage.getErrorMessage() != -1) {
		    // A non -1 error is passed to Toast as a string resource id.
		    int error = ProcessImage.getAndResetErrorMessage();
		    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		}
	    } catch (IOException e) {
		Toast.makeText(this, "File could not be saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
		Log.e(TAG, MosaicCommon.nullToEmpty(e.getMessage()));
	    } catch (Exception e) {
		Log.e(TAG, MosaicCommon.nullToEmpty(e.getMessage()));
	    }
	}


	/** 
	 * Reports a fatal error along with the number of pictures
	 */
	private void errorCrashDieTime() {
		// Everything is caught so that reporting the error cannot itself throw.
		try { 
			tracker.trackEvent(
					"Fatal", "NumFiles", "" + MosaicCommon.getNumPics(),
					MosaicCommon.getNumPics());
			tracker.dispatch();
			Log.e(TAG, "Exit on error");
		} catch (Exception e) {
			// ignored
		}
	}
}
