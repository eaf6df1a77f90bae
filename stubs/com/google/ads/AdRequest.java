/*
 * Stand-in for the ad service's AdRequest, which no registry serves. It only takes the settings
 * MosaicMain gives it; with no ad server there is nobody to send them to.
 */
package com.google.ads;

import java.util.Set;

public class AdRequest {

	public void setKeywords(Set<String> keywords) {
	}

	public void setTesting(boolean testing) {
	}
}
