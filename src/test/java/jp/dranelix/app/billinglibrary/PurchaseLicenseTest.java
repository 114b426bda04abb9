/*
 * Drives BillingActivity as it opens from the settings screen, and checks its price, status and
 * buy button in the unpaid, offline and owned cases, with ownership set through BillingHelper's
 * test switch. A separate test stores a last-check time in the default preferences. It then checks
 * what LicenseChecker.checkDate2 returns and which listener call it makes for each stored time.
 */
package jp.dranelix.app.billinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import jp.dranelix.app.dynawrite.WDLSettingsActivity;

/** The purchase screen as settings' Remove_Ads opens it, and the licence check's date rules. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLicenseTest {

	private static final String SKU = "jp.dranelix.app.dynawrite.removeads";

	@After
	public void notOwned() {
		// Ownership is set through a static call, so it is cleared after every test to keep a true
		// from one test out of the next.
		BillingHelper.setOwnedForTest(SKU, false);
	}

	/** Settings → Remove_Ads, then the purchase screen built from the intent settings started. */
	private static BillingActivity openFromSettings() {
		WDLSettingsActivity settings = Robolectric.buildActivity(WDLSettingsActivity.class).setup().get();
		// The first settings page is found by the tag that WDLSettingsActivity.createFragments
		// gives it.
		PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("Tag_Settings");
		page.findPreference("Remove_Ads").performClick();
		// The intent started by the preference click is taken from the activity's shadow, so
		// BillingActivity gets the same extras as in the app.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().visible().get();
		// Idling the main looper lets updates posted after setup reach the views before the test
		// reads them.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static String text(BillingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidScreenShowsThePriceAndAFailedBuySaysSo() {
		BillingActivity activity = openFromSettings();
		assertEquals("¥100", text(activity, ResourceIds.price));
		assertTrue(activity.findViewById(ResourceIds.BuyButton).isEnabled());

		activity.findViewById(ResourceIds.BuyButton).performClick();
		// The failed purchase appends its response code and message in brackets, here 3 and
		// Billing Unavailable, to the failure text, while the price text stays as it was.
		assertEquals(activity.getString(ResourceStrings.FailurePurchase) + "(3:Billing Unavailable)", text(activity, ResourceIds.status));
		assertEquals("¥100", text(activity, ResourceIds.price));

		// The hidden button shows from the 21st tap on the status.
		for (int i = 0; i < 21; i++) {
			activity.findViewById(ResourceIds.status).performClick();
		}
		assertTrue(activity.findViewById(ResourceIds.SyouhiButton).isShown());
	}

	@Test
	public void offlineShowsThePriceButBuyStaysOff() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		BillingActivity activity = openFromSettings();
		assertEquals("¥100", text(activity, ResourceIds.price));
		assertFalse(activity.findViewById(ResourceIds.BuyButton).isEnabled());
		assertEquals(activity.getString(ResourceStrings.Err_NotUseNetwork), text(activity, ResourceIds.status));
	}

	@Test
	public void ownedThroughTheTestsOwnCallShowsPurchased() {
		BillingHelper.setOwnedForTest(SKU, true);
		BillingActivity activity = openFromSettings();
		// An owned product puts the Purchased text in the price field instead of a price, and Buy
		// is disabled.
		assertEquals(activity.getString(ResourceStrings.Purchased), text(activity, ResourceIds.price));
		assertFalse(activity.findViewById(ResourceIds.BuyButton).isEnabled());
	}

	@Test
	public void checkDateRules() {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<>();
		LicenseChecker.LicenseListener listener = new LicenseChecker.LicenseListener() {
			@Override
			public void onLicensed(Context c) {
				calls.add("licensed");
			}

			@Override
			public void onUnlicensed(Context c) {
				calls.add("unlicensed");
			}
		};
		// One hour in milliseconds, 60 × 60 × 1000 = 3,600,000; because hour is a long, 12 × 24 ×
		// hour, 1,036,800,000, is multiplied in long.
		long hour = 60 * 60 * 1000L;

		// Clock moved back: the last check lies in the future.
		storeCheckTime(context, System.currentTimeMillis() + hour);
		// A false return comes together with onUnlicensed.
		assertFalse(LicenseChecker.checkDate2(context, listener));
		assertEquals("[unlicensed]", calls.toString());

		// Under a day since the last check: no check, no answer.
		calls.clear();
		storeCheckTime(context, System.currentTimeMillis() - hour);
		assertTrue(LicenseChecker.checkDate2(context, listener));
		assertTrue(calls.isEmpty());

		// Over eleven days: unlicensed at once, and checked again.
		storeCheckTime(context, System.currentTimeMillis() - 12 * 24 * hour);
		// calls is not cleared before this case because the previous case added nothing, so the
		// list holds only this answer.
		assertFalse(LicenseChecker.checkDate2(context, listener));
		assertEquals("[unlicensed]", calls.toString());
	}

	private static void storeCheckTime(Context context, long time) {
		// commit writes synchronously, so the time is in place before checkDate2 reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LicenseChecker.getPreferenceKey(), time).commit();
	}
}
