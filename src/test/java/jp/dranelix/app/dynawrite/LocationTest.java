/*
 * Tests of the location features: the status line with its permission flow and geocoded address,
 * location marks inserted from the toolbox, marks replaced at send by the best recent fix, the
 * add-on offer, and the location settings page. AnsweringGeocoder replaces the framework Geocoder,
 * so every lookup returns a fixed address without a network. fix() feeds fixes through the shadow
 * LocationManager. @Before saves tutorial page 99 and calls MainScreen.storePaid; the offer test
 * instead sets the ad banner visibility key before starting.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuffColorFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.ui.LocationService;
import jp.dranelix.app.billinglibrary.BillingActivity;

/** Issue 10: the location status line, location marks, placeholders at send and the settings page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.AnsweringGeocoder.class)
public class LocationTest {

	private static final String STREET = "東京都千代田区丸の内1丁目";

	/** The geocoding service answers every fix with one address; south of the equator in its second line only. */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.JAPAN);
			address.setAddressLine(latitude < 0 ? 1 : 0, "日本、〒100-0005 " + STREET);
			return Collections.singletonList(address);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private WDLMainActivity activity;

	@Before
	public void paidWithTheTutorialDone() {
		TutorialActivity.savePage(app, 99);
		MainScreen.storePaid(app);
	}

	private void allowLocation() {
		// Grants both the fine and coarse permissions in the shadow application, so no request
		// dialog is needed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** A fix from the GPS provider, taken ageMillis ago; fixes come at most once per update interval. */
	private static void fix(double latitude, double longitude, float accuracy, long ageMillis) {
		// Moves the clock past the update interval first; otherwise the app could drop this fix as
		// too soon after the last one.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		// The age is carried only by the wall-clock time; elapsed realtime is always now.
		location.setTime(System.currentTimeMillis() - ageMillis);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Delivers the fix to the app's registered listeners; the idle that follows runs any
		// handling they post.
		shadowOf(manager).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	/** The address is looked up on its own thread and then shown on the main thread. */
	private TextView statusShowing(String text) throws InterruptedException {
		TextView status = activity.findViewById(R.id.GPSStatusText);
		// Polls up to 200 times, 10 ms apart, about two seconds in total, and returns the view
		// even if the text never appears, leaving the check to the caller.
		for (int i = 0; i < 200 && !text.equals(status.getText().toString()); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return status;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The memo goes to the clipboard when the web view opens. */
	private String sentText(String memo) {
		((WDLEditText) activity.findViewById(R.id.extractEditText)).setText(memo);
		click(R.id.btn_Dynalist);
		// Reads back the clipboard text, where the marks appear already replaced.
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void statusLineAsksForPermissionThenShowsTheFixAddress() throws Exception {
		prefs.edit().putBoolean("UseLocationInfo", true).commit();
		ActivityController<WDLMainActivity> controller = Robolectric.buildActivity(WDLMainActivity.class).setup().visible();
		activity = controller.get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Starting with location use on asks for permission at once, under the service's request
		// code.
		assertEquals(LocationService.MY_PERMISSION_LOCATON, request.requestCode);
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

		// The user allows it: the answer comes back and the screen resumes from the system dialog.
		allowLocation();
		// Both results are 0, which is PackageManager.PERMISSION_GRANTED.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
		controller.pause().resume();
		TextView status = activity.findViewById(R.id.GPSStatusText);
		// After resuming, the status line waits for a fix.
		assertEquals(app.getString(R.string.GPS_Status_Wait), status.getText().toString());

		fix(35.681236, 139.767125, 10, 0);
		assertEquals(STREET, statusShowing(STREET).getText().toString());
		ImageView icon = activity.findViewById(R.id.GPSStatusimage);
		// A fix with 10 m accuracy tints the icon with the good color.
		assertEquals(ContextCompat.getColor(app, R.color.gps_good_color), ((PorterDuffColorFilter) icon.getColorFilter()).getColor());
	}

	@Test
	public void addressWithoutAFirstLineTakesTheSecond() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("日本、〒100-0005 " + STREET, LocationService.getAddressFromCoords(host, -33.86, 151.2));
	}

	@Test
	public void locationMarksAreInsertedAfterTurningLocationOn() {
		allowLocation();
		activity = MainScreen.start();
		WDLEditText editor = activity.findViewById(R.id.extractEditText);
		editor.setText("");
		click(R.id.btn_ToolBox);
		// Toolbox item 1 first asks to turn location on; the positive button saves the setting and
		// then opens a list of four marks.
		shadowOf(dialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(new AppSettings(app).getUseLocationInfo());
		ListView marks = dialog().getListView();
		assertEquals(4, marks.getCount());
		shadowOf(dialog()).clickOnItem(3);
		assertEquals("{@Address}", editor.getTextString());

		click(R.id.btn_ToolBox);
		// With location already on, item 1 goes straight to the marks list, and the chosen mark is
		// appended after the existing one.
		shadowOf(dialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("{@Address}{@Latitude}", editor.getTextString());
	}

	@Test
	public void marksBecomeTheBestRecentFixAtSend() throws Exception {
		prefs.edit().putBoolean("UseLocationInfo", true).commit();
		allowLocation();
		activity = MainScreen.start();
		fix(35.0, 139.0, 50, 0);
		// Waits for the first fix's address lookup, so {@Address} has a value at send.
		statusShowing(STREET);
		// The 5 m fix is expected to win: the 100 m fix is newer but coarser, and the 1 m fix
		// taken a minute earlier is not used. Its coordinates are rounded to four places,
		// 36.123456 to 36.1235 and 140.654321 to 140.6543.
		fix(36.123456, 140.654321, 5, 0);
		fix(37.0, 141.0, 100, 0);
		fix(38.0, 142.0, 1, 60 * 1000);
		assertEquals("36.1235 140.6543 http://maps.google.com/maps?q=36.1235,140.6543 " + STREET,
				sentText("{@Latitude} {@Longitude} {@Map} {@Address}"));
	}

	@Test
	public void marksStayWithoutARecentFix() {
		prefs.edit().putBoolean("UseLocationInfo", true).commit();
		allowLocation();
		activity = MainScreen.start();
		// The only fix is six minutes old, so the marks are sent unchanged.
		fix(35.0, 139.0, 5, 6 * 60 * 1000);
		assertEquals("{@Latitude} {@Map}", sentText("{@Latitude} {@Map}"));
	}

	@Test
	public void unpaidLocationOffersTheAddOn() {
		// With the ad banner key set, the location item shows an androidx offer dialog instead of
		// turning location on.
		prefs.edit().putBoolean(AdBannerVisibility.visibilityKey, true).commit();
		activity = MainScreen.start();
		click(R.id.btn_ToolBox);
		shadowOf(dialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent billing = shadowOf(activity).getNextStartedActivity();
		assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
		// Accepting the offer opens the billing screen and never asks for location permission.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void settingsPageSwitchesLocationUse() {
		activity = MainScreen.start();
		ListView menu = activity.findViewById(R.id.MenuList);
		// Menu row 0 opens the settings screen by intent, which the test builds itself.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		WDLSettingsActivity settings = Robolectric.buildActivity(WDLSettingsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().visible().get();
		ShadowLooper.idleMainLooper();
		SettingsFragment main = (SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("Tag_Settings");
		main.findPreference("Setting_Location").performClick();
		ShadowLooper.idleMainLooper();
		// The location preference swaps the page in settings_container for a two-item
		// LocationSettingsFragment.
		PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
		assertTrue(page instanceof LocationSettingsFragment);
		assertEquals(2, page.getPreferenceScreen().getPreferenceCount());
		SwitchPreference use = page.findPreference("UseLocationInfo");
		use.performClick();
		// The switch writes UseLocationInfo straight away.
		assertTrue(new AppSettings(app).getUseLocationInfo());
	}
}
