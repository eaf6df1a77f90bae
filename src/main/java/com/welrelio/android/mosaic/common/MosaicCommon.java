/*
 * Shared constants and process-wide static state: intent action and extra strings for a file or
 * directory picker, error labels, a photo-load cap and ad keywords. Two mutable flags, the ad
 * switch and the photo count, are read and written through static accessors with no
 * synchronization.
 */
package com.welrelio.android.mosaic.common;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MosaicCommon {

	/**
	 * Action to select a directory.
	 */
	public static final String ACTION_PICK_DIRECTORY = "org.openintents.action.PICK_DIRECTORY";
	
	public static final String ERROR_FATAL_ENDING = "Fatal";
	public static final String ERROR_ADS_GANALYTICS = "AdMob";
	
	
		/**
		 * Action to select a file.
		 */
		public static final String ACTION_PICK_FILE = "org.openintents.action.PICK_FILE";
		/**
		 * String extra of a title to be shown in the file selector activity.
		 */
		public static final String EXTRA_TITLE = "org.openintents.extra.TITLE";
		/**
		 * String extra of a button text to be shown in the file selector activity.
		 */
		public static final String EXTRA_BUTTON_TEXT = "org.openintents.extra.BUTTON_TEXT";
		
		
		public static final int MAX_LOADABLE_PHOTOS = 500;

		private static boolean showAds = true;
		/**
		 * Stays -1 until setNumPics is called; MultiTiles sets it to the smaller of its
		 * directory's entry count and MAX_LOADABLE_PHOTOS.
		 */
		private static int numPics = -1;
		
		public static String MOSAIC_FILE_CHOOSER = "com.welrelio.android.fileSelect.MOSAIC_FILE_CHOOSER";
		
		/**
		 * Filled by an instance initializer of an anonymous HashSet subclass, which is
		 * serializable, hence the serialVersionUID.
		 */
		public static final Set<String> AD_KEYWORDS = new HashSet<String>()
		{
			private static final long serialVersionUID = 1L;
			
			{
				add("photo");
				add("picture");
				add("mosaic");
				add("graphics");
				add("book");
				add("education");
				add("fun");
				add("tile");
				
			}
		};
		
		public static boolean isShowAds() {
			return showAds;
		}

		public static void setShowAds(boolean showAds) {
			MosaicCommon.showAds = showAds;
		}
		
		public static String nullToEmpty(String s) {
			String ret = s;
			if (s == null) {
				ret = "";
			}
			return ret;
		}

		public static int getNumPics() {
			return numPics;
		}

		public static void setNumPics(int numPics) {
			MosaicCommon.numPics = numPics;
		}
		
		public static boolean containsIgnoreCase( String source, String find )
		{
		   // A null find yields false; both strings are lower-cased with the default locale before
		   // the substring test, so results can vary with the device locale.
		   return find != null && source.toLowerCase( Locale.getDefault() ).contains(
		      find.toLowerCase( Locale.getDefault() ) );
		}
		
}
