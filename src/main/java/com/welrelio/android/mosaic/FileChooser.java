package com.welrelio.android.mosaic;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own file picker, used when no other file manager answers. It lists the folders and
 * files of a folder, starting at the external storage folder; a tap on a folder opens it, and a
 * tap on a file returns it to MosaicMain as the data Uri.
 */
public class FileChooser extends ListActivity {

	/** The folder shown */
	protected File folder;

	/** The entries of the folder shown, in list order */
	private List<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		showFolder(Environment.getExternalStorageDirectory());
	}

	protected int getLayout() {
		return R.layout.file_selector;
	}

	/** Whether an entry of a folder is listed */
	protected boolean isListed(File file) {
		return true;
	}

	private void showFolder(File dir) {
		folder = dir;
		entries.clear();
		List<String> names = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (isListed(file)) {
					entries.add(file);
					names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.file_view, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = entries.get(position);
		if (file.isDirectory()) {
			showFolder(file);
		} else {
			choose(file);
		}
	}

	/** Finishes with the chosen file or folder as the result */
	protected void choose(File file) {
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		finish();
	}
}
