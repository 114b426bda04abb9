// Stand-in for Google Analytics v4 (service shut down, SDK not served): hands out trackers that record to logcat.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** The tracker is named after its configuration resource id; the resource is not read. */
	public Tracker newTracker(int configResId) {
		return new Tracker("res:0x" + Integer.toHexString(configResId));
	}
}
