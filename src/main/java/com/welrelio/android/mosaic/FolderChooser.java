package com.welrelio.android.mosaic;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

/**
 * The app's own folder picker, used when no other file manager answers. It lists only the folders
 * of a folder; select_folder returns the folder shown to MosaicMain as the data Uri.
 */
public class FolderChooser extends FileChooser implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.select_folder).setOnClickListener(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.folder_selector;
	}

	@Override
	protected boolean isListed(File file) {
		return file.isDirectory();
	}

	public void onClick(View v) {
		choose(folder);
	}
}
