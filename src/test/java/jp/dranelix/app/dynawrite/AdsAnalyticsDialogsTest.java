/*
 * Drives the main and settings screens to check the licence check's stored results, the ad banner,
 * an analytics event on an API send, and dialogs opened from drawers, settings and results. The
 * licence and ad work finishes later on other threads, so await polls while idling the main
 * looper. Dialog tests find each DialogFragment by tag through nested fragment managers, click one
 * of its buttons and check that it closes. Several tests recreate the activity to show that a
 * dialog keeps its content or delivers its result after a rotation.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.dialog.html.HtmlDialog;
import app.dialog.html.WebViewDialog;
import app.ui.AlertDialogFragment;
import app.ui.ColorPickerDialog;
import app.ui.IdRes;
import app.ui.InputDialogFragment;
import app.ui.ItemListDialogFragment;
import app.ui.LicenseDialog;
import app.ui.VersionDialogHolder;
import app.ui.YesNoDialog;
import jp.dranelix.app.billinglibrary.BillingHelper;

/** Licence check and ad banner on the main screen, an analytics event, and the info dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsDialogsTest {

	/** Idles the main looper until the condition holds; the ad and licence work runs on threads. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
		// results posted from the worker threads are handled.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more, so a condition still false after the last round fails the test.
		assertTrue(condition.call());
	}

	/**
	 * Depth-first search of the view tree that returns the first AdView it meets, or null when
	 * there is none.
	 */
	private static AdView findAdView(View view) {
		if (view instanceof AdView) {
			return (AdView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdView found = findAdView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void licenceCheckFindsNoPurchaseAndKeepsAdsOn() throws Exception {
		WDLMainActivity activity = MainScreen.start();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The licence check has finished once the first key exists; its value must lie within
		// 60,000 ms of the current time.
		await(() -> prefs.contains("uinQ36qb"));
		assertTrue(System.currentTimeMillis() - prefs.getLong("uinQ36qb", 0) < 60000);
		// Without a purchase the second key is true; the next test expects it false with the
		// purchase owned.
		assertTrue(prefs.getBoolean("RroP8db8", false));
	}

	@Test
	public void licenceCheckFindingThePurchaseTurnsAdsOff() throws Exception {
		// Ownership is a static switch, so the finally block sets it back even when an assertion
		// fails.
		BillingHelper.setOwnedForTest("jp.dranelix.app.dynawrite.removeads", true);
		try {
			WDLMainActivity activity = MainScreen.start();
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			await(() -> prefs.contains("uinQ36qb"));
			assertFalse(prefs.getBoolean("RroP8db8", true));
		} finally {
			BillingHelper.setOwnedForTest("jp.dranelix.app.dynawrite.removeads", false);
		}
	}

	@Test
	public void bannerShowsOnTheMainScreenAndATapIsRecorded() throws Exception {
		final WDLMainActivity activity = MainScreen.start();
		final View decor = activity.getWindow().getDecorView();
		// Waits until an AdView is in the window and its text reads "Ad"; findAdView is called
		// twice because the first call may still return null.
		await(() -> findAdView(decor) != null && "Ad".contentEquals(findAdView(decor).getText()));
		AdView banner = findAdView(decor);
		assertTrue(banner.isShown());

		banner.performClick();
		// A tap on the banner stores a CmClick entry in the default preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("CmClick"));
	}

	@Test
	public void bannerIsAddedOnTheMainThread() throws Exception {
		// Only create runs at first, so the hierarchy listener is attached to the AdMob container
		// before the later lifecycle steps add the banner.
		ActivityController<WDLMainActivity> controller = Robolectric.buildActivity(WDLMainActivity.class).create();
		final ViewGroup container = controller.get().findViewById(R.id.AdMob);
		final Thread[] addedOn = new Thread[1];
		container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				// Records the thread that added the child; the assertion compares it with the main
				// looper's thread.
				addedOn[0] = Thread.currentThread();
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		controller.start().postCreate(null).resume().visible();
		await(() -> container.getChildCount() > 0);
		assertSame(Looper.getMainLooper().getThread(), addedOn[0]);
	}

	@Test
	public void memoSentByApiRecordsAnEvent() {
		WDLMainActivity activity = MainScreen.start();
		// Paid, with a token: Send goes through the API.
		MainScreen.storePaid(activity);
		AppSettings.setApiSecretToken(activity, "token");
		((TextView) activity.findViewById(R.id.extractEditText)).setText("memo");
		// Clearing the log first means only messages logged after the click are searched.
		ShadowLog.clear();
		activity.findViewById(R.id.btn_send).performClick();

		boolean recorded = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			// |= keeps recorded true once any message under the FirebaseAnalytics tag starts with
			// the send_by_API event.
			recorded |= item.msg.startsWith("logEvent: send_by_API");
		}
		assertTrue(recorded);
	}

	/** The dialog fragment under that tag, in the activity's or a nested fragment manager. */
	private static DialogFragment shown(FragmentActivity activity, String tag, Class<?> type) {
		// Idles first so a DialogFragment shown through a pending transaction is attached before
		// the search.
		ShadowLooper.idleMainLooper();
		Fragment fragment = find(activity.getSupportFragmentManager(), tag);
		assertTrue(type.isInstance(fragment));
		assertTrue(((DialogFragment) fragment).getDialog().isShowing());
		return (DialogFragment) fragment;
	}

	private static Fragment find(FragmentManager manager, String tag) {
		Fragment found = manager.findFragmentByTag(tag);
		// Searches the given manager, then each child fragment's manager depth-first, and stops
		// descending once a match is found.
		for (Fragment child : manager.getFragments()) {
			if (found == null) {
				found = find(child.getChildFragmentManager(), tag);
			}
		}
		return found;
	}

	private static void closeWith(DialogFragment fragment, int button) {
		// Clicks one of the AlertDialog's buttons, lets the dismissal run on the main looper, then
		// checks that the dialog is gone.
		Dialog dialog = fragment.getDialog();
		((AlertDialog) dialog).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void versionDialogFromDrawerHeaderAndSettings() {
		WDLMainActivity main = MainScreen.start();
		main.findViewById(R.id.nav_header).performClick();
		Dialog dialog = shown(main, "dialog", VersionDialogHolder.VersionDialogFragment.class).getDialog();
		// Both entry points show the same dialog under the tag "dialog"; the version text is read
		// from the dialog's own view.
		assertEquals("Version 1.0", ((TextView) dialog.findViewById(IdRes.vd_textViersion)).getText().toString());
		dialog.findViewById(IdRes.vd_positive_button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());

		WDLSettingsActivity settings = Robolectric.buildActivity(WDLSettingsActivity.class).setup().get();
		((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("Tag_Settings")).findPreference("Version").performClick();
		dialog = shown(settings, "dialog", VersionDialogHolder.VersionDialogFragment.class).getDialog();
		dialog.findViewById(IdRes.vd_positive_button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void licenceAndPrivacyDialogsFromTheLicencePage() {
		WDLSettingsActivity settings = Robolectric.buildActivity(WDLSettingsActivity.class).setup().get();
		((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("Tag_Settings")).findPreference("LicenseEtc").performClick();
		// Lets the transaction that replaced the first settings page finish, so findFragmentById
		// returns the licence page.
		ShadowLooper.idleMainLooper();
		PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);

		page.findPreference("License").performClick();
		closeWith(shown(settings, "LicenseDialog", LicenseDialog.class), DialogInterface.BUTTON_POSITIVE);
		page.findPreference("Privacy").performClick();
		// The privacy entry shows a WebViewDialog under the tag HtmlDialog.
		closeWith(shown(settings, "HtmlDialog", WebViewDialog.class), DialogInterface.BUTTON_POSITIVE);
	}

	/** The colour picker for the memo background, as Settings' result opens it. */
	private static Dialog colourPicker() {
		WDLMainActivity main = MainScreen.start();
		main.goSettings();
		Intent settings = shadowOf(main).getNextStartedActivity();
		// Settings' MemoBackColor entry finishes with 1002.
		shadowOf(main).receiveResult(settings, 1002, null);
		return shown(main, "dialog", ColorPickerDialog.class).getDialog();
	}

	/** Shows the dialog on a settings screen, recreates the screen as a rotation does, returns the new dialog. */
	private static Dialog shownAfterRecreation(DialogFragment fragment) {
		ActivityController<WDLSettingsActivity> controller = Robolectric.buildActivity(WDLSettingsActivity.class).setup();
		// Both dialog kinds are shown under the tag HtmlDialog, so shown can find either one after
		// the recreation.
		fragment.show(controller.get().getSupportFragmentManager(), "HtmlDialog");
		ShadowLooper.idleMainLooper();
		// After recreate the fragment manager restores a new instance of the dialog; the
		// assertions read that new instance, so they pass only if its arguments survive.
		controller.recreate();
		return shown(controller.get(), "HtmlDialog", fragment.getClass()).getDialog();
	}

	@Test
	public void htmlDialogKeepsPageAndTitleWhenRecreated() {
		Dialog dialog = shownAfterRecreation(HtmlDialog.newInstance(R.string.TrademarksUrl, R.string.TrademarksDialog_Title));
		// The last URL the WebView loaded must be the one the TrademarksUrl string resolves to.
		assertEquals(dialog.getContext().getString(R.string.TrademarksUrl), shadowOf((WebView) dialog.findViewById(IdRes.webview)).getLastLoadedUrl());
		ArrayList<View> titles = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(titles, dialog.getContext().getString(R.string.TrademarksDialog_Title), View.FIND_VIEWS_WITH_TEXT);
		// The title text must appear exactly once in the dialog window.
		assertEquals(1, titles.size());
	}

	@Test
	public void privacyDialogKeepsItsPageWhenRecreated() {
		Dialog dialog = shownAfterRecreation(WebViewDialog.newInstance(R.string.PrivacyPolicyUrl));
		assertEquals(dialog.getContext().getString(R.string.PrivacyPolicyUrl), shadowOf((WebView) dialog.findViewById(IdRes.webview)).getLastLoadedUrl());
	}

	@Test
	public void colourPickerFromTheSettingsResult() {
		Dialog dialog = colourPicker();
		dialog.findViewById(IdRes.btnCancel).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void colourPickerOpensWithTheColourInTheHexBox() {
		Dialog dialog = colourPicker();
		int colour = new AppSettings(dialog.getContext()).getMemoBackgroundColor();
		// The mask drops alpha and %06X pads with zeros, so 0xFF3F51B5 is shown as 3F51B5 and
		// 0xFF0000FF as 0000FF.
		assertEquals(String.format("%06X", colour & 0xFFFFFF), ((TextView) dialog.findViewById(IdRes.Input_Color)).getText().toString());
	}

	@Test
	public void colourPickerKeepsTheHueThroughSaturationZero() {
		Dialog dialog = colourPicker();
		TextView hex = dialog.findViewById(IdRes.Input_Color);
		hex.setText("0000FF");
		SeekBar saturation = dialog.findViewById(IdRes.Slider_S);
		for (int value : new int[]{0, 100}) {
			saturation.setProgress(value);
			// setProgress from code reports fromUser false to a listener, so the listener is also
			// called by hand with true, as a drag would do.
			shadowOf(saturation).getOnSeekBarChangeListener().onProgressChanged(saturation, value, true);
		}
		// At saturation 0 the colour is grey and carries no hue, so getting pure blue back at 100
		// shows the picker kept the hue itself instead of deriving it from the grey.
		assertEquals("0000FF", hex.getText().toString());
	}

	@Test
	public void toolboxListAndBookmarkDeleteConfirm() {
		WDLMainActivity main = MainScreen.start();
		main.findViewById(R.id.btn_ToolBox).performClick();
		// The toolbox button opens an item list under the tag "Select Menu"; the negative button
		// closes it without a choice.
		closeWith(shown(main, "Select Menu", ItemListDialogFragment.class), DialogInterface.BUTTON_NEGATIVE);

		// A long press on the bookmark button adds the page; a second one asks before removing it.
		main.findViewById(R.id.btn_Bookmark).performLongClick();
		main.findViewById(R.id.btn_Bookmark).performLongClick();
		// The second long press asks a yes/no question, and the negative button closes it.
		closeWith(shown(main, "hoge", YesNoDialog.class), DialogInterface.BUTTON_NEGATIVE);
	}

	/** A host that takes the list's result itself. */
	public static class PickingActivity extends FragmentActivity implements ItemListDialogFragment.ItemSelectedListener {
		Intent picked;

		@Override
		public void onItemResult(Intent data) {
			picked = data;
		}
	}

	@Test
	public void itemListResultGoesToTheRecreatedHost() {
		ActivityController<PickingActivity> controller = Robolectric.buildActivity(PickingActivity.class).setup();
		// The host passed here is the first activity instance; after recreate, the result must
		// still reach the new instance that controller.get() returns.
		ItemListDialogFragment.newInstance(1, "Pick", new String[]{"a", "b"}, 0, controller.get()).show(controller.get().getSupportFragmentManager(), "pick");
		ShadowLooper.idleMainLooper();
		controller.recreate();
		// clickOnItem(1) picks "b", the second of the two items.
		shadowOf((AlertDialog) shown(controller.get(), "pick", ItemListDialogFragment.class).getDialog()).clickOnItem(1);
		assertEquals("b", controller.get().picked.getStringExtra("item"));
	}

	@Test
	public void inboxEditAndRenameDialogs() {
		WDLMainActivity main = MainScreen.start();
		main.findViewById(R.id.btn_Edit_inbox).performClick();
		// The neutral button closes the first dialog and opens the input dialog under the tag
		// "save", which the negative button then closes.
		closeWith(shown(main, "hoge", AlertDialogFragment.class), DialogInterface.BUTTON_NEUTRAL);
		closeWith(shown(main, "save", InputDialogFragment.class), DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void buttonSettingsItemDialog() {
		WDLSettingsActivity settings = Robolectric.buildActivity(WDLSettingsActivity.class).setup().get();
		settings.showButtonSettingsPage();
		// Lets the page replacement commit, so findFragmentById returns the button settings page.
		ShadowLooper.idleMainLooper();
		((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container)).findPreference("Setting_Button1").performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Building row 0 checks that the list's adapter can make its views.
		assertNotNull(dialog.getListView().getAdapter().getView(0, null, dialog.getListView()));
		// A click on the fourth item, position 3, makes a choice and closes the dialog.
		dialog.getListView().performItemClick(null, 3, 3);
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
