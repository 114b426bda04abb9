package jp.dranelix.app.dynawrite;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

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
}
