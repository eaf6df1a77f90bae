/*
 * Stand-in for the ad service's banner view, which no registry serves. It is a plain, empty view
 * that MosaicMain can place and show or hide; it loads and shows no ads.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	/** There is no ad server: nothing is loaded. */
	public void loadAd(AdRequest request) {
	}
}
