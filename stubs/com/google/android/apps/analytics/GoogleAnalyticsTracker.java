/*
 * Stand-in for the analytics service's tracker, which no registry serves. It takes the calls
 * MosaicMain makes and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void dispatch() {
	}

	public void stop() {
	}
}
