// Stand-in for the AppsFlyer attribution SDK (an attribution service, not rebuilt): logs each call under "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";

	/**
	 * Sends nothing to the service.
	 */
	public static void sendTracking(Context context) {
		Log.i(TAG, "sendTracking " + context.getPackageName());
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, "sendTrackingWithEvent " + context.getPackageName() + " " + eventName + " " + eventValue);
	}
}
