/*
 * Checks the launch path into MosaicMain. The package's launch intent names MosaicMain, and the
 * activity starts with empty path fields and its default spinner entries. Its banner holds an
 * AdView that is shown, then hidden once ads are switched off and the activity is paused and
 * resumed.
 */
package com.welrelio.android.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;


import com.google.ads.AdView;
import com.welrelio.android.mosaic.common.MosaicCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The test below switches ads off through a static call, so they are switched back on after
	 * each test for the tests that follow.
	 */
	@After
	public void showAdsAgain() {
		MosaicCommon.setShowAds(true);
	}

	@Test
	public void launcherStartsMainScreenWithDefaultsAndBanner() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage("com.welrelio.android.mosaic");
		assertEquals(MosaicMain.class.getName(), launch.getComponent().getClassName());
		ActivityController<MosaicMain> controller = Robolectric.buildActivity(MosaicMain.class, launch).setup();
		MosaicMain main = controller.get();

		assertEquals("", ((EditText) main.findViewById(R.id.FileSelect)).getText().toString());
		assertEquals("", ((EditText) main.findViewById(R.id.FolderSelect)).getText().toString());
		assertEquals("10", ((Spinner) main.findViewById(R.id.spinner)).getSelectedItem());
		assertEquals("1", ((Spinner) main.findViewById(R.id.repeat_spinner)).getSelectedItem());
		assertEquals(0, ((Spinner) main.findViewById(R.id.line_spacer)).getSelectedItemPosition());
		LinearLayout banner = (LinearLayout) main.findViewById(R.id.main_admob_layout);
		View ad = banner.getChildAt(0);
		assertSame(AdView.class, ad.getClass());
		assertEquals(View.VISIBLE, ad.getVisibility());

		MosaicCommon.setShowAds(false);
		// The ad is expected hidden only after pause and resume, so the setting is read again at
		// that point in the activity's life.
		controller.pause().resume();
		assertEquals(View.GONE, ad.getVisibility());
	}
}
