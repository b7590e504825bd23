// Stand-in for the Chartboost ad SDK (an ad service, not rebuilt): logs each call under "Chartboost"
// and keeps the interstitial it shows until the back key closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static String shownLocation = null;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "startWithAppId " + appId);
	}

	public static void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }
	public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }
	public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
	public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
	public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
	public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	/**
	 * Shows no ad; only records the location for onBackPressed.
	 */
	public static void showInterstitial(String location) {
		Log.i(TAG, "showInterstitial " + location);
		shownLocation = location;
	}

	public static boolean onBackPressed() {
		if (shownLocation == null) {
			return false;
		}
		Log.i(TAG, "closeInterstitial " + shownLocation);
		shownLocation = null;
		return true;
	}
}
