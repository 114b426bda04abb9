// Stand-in for the Google Analytics v4 tracker: hits and settings go to logcat.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private static final String TAG = "GAv4";

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableExceptionReporting(boolean enable) {
		Log.i(TAG, trackingId + " enableExceptionReporting: " + enable);
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, trackingId + " send: " + params);
	}
}
