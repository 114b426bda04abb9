// Stand-in for Firebase Crashlytics (no crash server on this machine): log lines and non-fatal exceptions go to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

	private static final String TAG = "FirebaseCrashlytics";

	private static FirebaseCrashlytics instance;

	private FirebaseCrashlytics() {
	}

	public static synchronized FirebaseCrashlytics getInstance() {
		if (instance == null) {
			instance = new FirebaseCrashlytics();
		}
		return instance;
	}

	public void log(String message) {
		Log.i(TAG, "log: " + message);
	}

	public void recordException(Throwable throwable) {
		Log.w(TAG, "recordException", throwable);
	}
}
