/*
 * Test helpers that bring up WDLMainActivity the way a launch does and mark the add-on as owned.
 * start() runs the whole Robolectric lifecycle, then drains queued main-looper work so that posted
 * UI setup is done before a test reads views. storePaid() writes the licence timestamp and the pro
 * flag together.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import jp.dranelix.app.billinglibrary.LicenseChecker;

/**
 * Starts the main screen as the launcher does (App.onCreate has run; WDLMainActivity created,
 * started, resumed and shown), then idles the main looper.
 */
final class MainScreen {

	private MainScreen() {
	}

	static WDLMainActivity start() {
		WDLMainActivity activity = Robolectric.buildActivity(WDLMainActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The add-on owned, stored as after a licence check that found it today (the check then waits a day). */
	static void storePaid(Context context) {
		PaidToday.store(context);
	}

	private static class PaidToday extends LicenseChecker {
		static void store(Context context) {
			// The current time under the checker's key is what makes the stored check count as
			// made today, and setProVersion sets the flag the screens read.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(getPreferenceKey(), System.currentTimeMillis()).apply();
			AppSettings.setProVersion(context, true);
		}
	}
}
