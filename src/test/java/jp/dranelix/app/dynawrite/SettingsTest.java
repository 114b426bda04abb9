/*
 * Robolectric tests for the settings screens: sub-pages, toolbar slots, the API token page, export
 * and import through the clipboard, licence dialogs and the tutorial. The helpers drive
 * WDLSettingsActivity through its current fragment in settings_container: page() finds it, pref()
 * looks up a preference by key, and click() taps it and idles the looper so fragment changes and
 * dialogs are in place before the next step. press() and pick() always act on the latest dialog.
 * Paid state comes from MainScreen.storePaid and must be stored before the activity is built.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;

import app.phrase.PhraseList;
import jp.dranelix.app.billinglibrary.BillingActivity;

/** Issue 9: the settings screens, API token, export/import, licence pages and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void press(int which) {
		Dialog d = dialog();
		// Preferences may show platform or AppCompat dialogs, so the button is fetched through
		// whichever class built the dialog.
		Button b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
		b.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void pick(int position) {
		Dialog d = dialog();
		ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView() : ((androidx.appcompat.app.AlertDialog) d).getListView();
		// The row view is taken from the adapter because an unlaid-out dialog list may have no
		// children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	private static WDLSettingsActivity settings() {
		WDLSettingsActivity activity = Robolectric.buildActivity(WDLSettingsActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static Fragment page(WDLSettingsActivity activity) {
		// Sub-pages replace the fragment in this container, so this always returns the page now on
		// screen.
		return activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
	}

	private static Preference pref(WDLSettingsActivity activity, String key) {
		return ((PreferenceFragmentCompat) page(activity)).findPreference(key);
	}

	private static void click(WDLSettingsActivity activity, String key) {
		pref(activity, key).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String title(WDLSettingsActivity activity) {
		return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
	}

	@Test
	public void mainPageFromMainScreenKeepsSummaryCurrent() {
		WDLMainActivity main = MainScreen.start();
		// The intent goes out through goSettings and is then used to build the settings activity,
		// as the main screen would launch it.
		main.goSettings();
		Intent intent = shadowOf(main).getNextStartedActivity();
		WDLSettingsActivity activity = Robolectric.buildActivity(WDLSettingsActivity.class, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();
		assertTrue(page(activity) instanceof SettingsFragment);
		assertEquals(context.getString(R.string.Settings), title(activity));

		click(activity, "FontSize");
		((EditText) dialog().findViewById(android.R.id.edit)).setText("24");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("24", pref(activity, "FontSize").getSummary().toString());
	}

	@Test
	public void addonPageAsksForTheAddonWhileUnpaid() {
		WDLSettingsActivity activity = settings();
		click(activity, "Setting_Location");
		// While unpaid, the location page is gated by a dialog; confirming opens the purchase
		// screen and the main page stays.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(page(activity) instanceof SettingsFragment);
		assertEquals(BillingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addonPageOpensOncePaid() {
		MainScreen.storePaid(context);
		WDLSettingsActivity activity = settings();
		click(activity, "Setting_Location");
		assertTrue(page(activity) instanceof LocationSettingsFragment);
		assertEquals(context.getString(R.string.pref_LocationInfo_Title), title(activity));
	}

	@Test
	public void slotChangedInSettingsIsFollowedByMainScreen() {
		WDLSettingsActivity activity = settings();
		click(activity, "Setting_Button");
		click(activity, "Setting_Button3");
		// Item 12 of the slot list is expected to be Note, judging by the summary check that
		// follows.
		pick(12);
		assertEquals(context.getString(ToolbarButtons.ToolbarButton.Note.getNameRes()), pref(activity, "Setting_Button3").getSummary().toString());

		WDLMainActivity main = MainScreen.start();
		WDLEditText edit = main.findViewById(R.id.extractEditText);
		edit.setText("");
		main.findViewById(R.id.btn_GokuInput).performClick();
		// The main screen is started after the change, and its btn_GokuInput follows slot 3, so it
		// now inserts a note block.
		assertTrue(edit.getTextString().contains("-- Note Start --"));
	}

	@Test
	public void apiInboxPageStoresWritingModeAndTop() {
		MainScreen.storePaid(context);
		WDLSettingsActivity activity = settings();
		click(activity, "API_Send2Inbox");
		assertTrue(page(activity) instanceof ApiSendInboxFragment);
		click(activity, "ApiHowToWrite");
		// Item 1 selects FirstTitleOtherNote; clicking the switch turns isApiInboxAtTop on, since
		// it starts off.
		pick(1);
		click(activity, "isApiInboxAtTop");
		AppSettings appSettings = new AppSettings(context);
		assertEquals(AppSettings.ApiWritingMode.FirstTitleOtherNote, appSettings.getApiWritingMode());
		assertTrue(appSettings.isApiInboxAtTop());
		assertEquals(context.getString(R.string.Unregistered), pref(activity, "Api_SecretToken").getSummary().toString());
	}

	private static WDLWebView.JsInterface openTokenPage(WDLSettingsActivity activity) {
		click(activity, "Api_SecretToken");
		ShadowWebView webView = shadowOf((WDLWebView) page(activity).getView().findViewById(R.id.webview));
		assertEquals("https://dynalist.io/developer", webView.getLastLoadedUrl());
		// The page's JavaScript does not run here, so tests call the returned interface the way
		// the page would when it hands over a token.
		return (WDLWebView.JsInterface) webView.getJavascriptInterface("AndroidInterface");
	}

	@Test
	public void tokenRegisteredReplacedAfterAskingAndDeleted() {
		MainScreen.storePaid(context);
		WDLSettingsActivity activity = settings();
		click(activity, "API_Send2Inbox");

		openTokenPage(activity).getApiSecretToken("tok1");
		ShadowLooper.idleMainLooper();
		Button button = page(activity).getView().findViewById(R.id.btn1);
		// A new token changes the button to its registration label, and clicking it stores the
		// token.
		assertEquals(context.getString(R.string.registrationApiToken), button.getText().toString());
		button.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(context.getString(R.string.Registered), pref(activity, "Api_SecretToken").getSummary().toString());

		openTokenPage(activity).getApiSecretToken("tok2");
		// Leaving with an unregistered token asks first; confirming stores tok2.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tok2", AppSettings.getApiSecretToken(context));

		// An empty token makes the same button delete the stored one, and the summary returns to
		// Unregistered.
		openTokenPage(activity).getApiSecretToken("");
		ShadowLooper.idleMainLooper();
		page(activity).getView().findViewById(R.id.btn1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", AppSettings.getApiSecretToken(context));
		assertEquals(context.getString(R.string.Unregistered), pref(activity, "Api_SecretToken").getSummary().toString());
	}

	@Test
	public void phrasesAndBookmarksExportThenImportThroughClipboard() {
		// Not loaded first, so the saved file holds just P1 and P2.
		PhraseList phrases = new PhraseList();
		phrases.addPhrase("P1", "one");
		phrases.addPhrase("P2", "two");
		phrases.save(context);
		BookList books = new BookList();
		books.loadList(context);
		books.addBookmarkIfAbsent("B1", "https://dynalist.io/d/1");
		books.addBookmarkIfAbsent("B2", "https://dynalist.io/d/2");
		books.saveBookmarks(context);
		MainScreen.storePaid(context);
		WDLSettingsActivity activity = settings();
		click(activity, "Export_Import");
		assertEquals(2, ((PreferenceFragmentCompat) page(activity)).getPreferenceScreen().getPreferenceCount());
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		click(activity, "Phrases_Export");
		context.deleteFile("Phrases.dat");
		click(activity, "Phrases_Import");
		phrases.load(context);
		// With the file deleted, loading gives two entries, and the import appends P1 and P2; 4
		// entries puts "two" at index 3.
		assertEquals(4, phrases.getSize());
		assertEquals("two", phrases.getPhrase(3));

		click(activity, "Bookmark_Export");
		String json = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		context.deleteFile("Bookmark.dat");
		// A row with a URL on another host is put in front of the exported rows, and the file is
		// deleted before importing.
		clipboard.setPrimaryClip(ClipData.newPlainText("", json.replaceFirst("\\[", "[{\"name\":\"X\",\"url\":\"https://example.com/\"},")));
		click(activity, "Bookmark_Import");
		click(activity, "Bookmark_Import");
		// After two imports only the two exported bookmarks remain, so the test expects the
		// foreign row dropped and repeat rows not added again.
		assertEquals(2, BookList.loadBookmarks(context).size());
		assertEquals("https://dynalist.io/d/2", BookList.getUrlAt(context, 1));
	}

	@Test
	public void importWithAnEmptyClipboardImportsNothing() {
		MainScreen.storePaid(context);
		WDLSettingsActivity activity = settings();
		click(activity, "Export_Import");
		click(activity, "Phrases_Import");
		click(activity, "Bookmark_Import");
		// An empty clipboard must end silently, with no toast from either import.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void licencePagesShowTheirDialogs() {
		WDLSettingsActivity activity = settings();
		click(activity, "LicenseEtc");
		assertEquals(context.getString(R.string.pref_LicenseEtc_Title), title(activity));
		StringBuilder shown = new StringBuilder();
		for (String key : new String[]{"License", "Trademarks", "Privacy"}) {
			click(activity, key);
			// Each licence key is expected to push a DialogFragment, so the newest fragment is
			// taken as the one just opened.
			DialogFragment top = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1);
			assertTrue(top.getDialog().isShowing());
			shown.append(top.getClass().getSimpleName()).append(' ');
		}
		assertEquals("LicenseDialog TrademarksDialogFragment WebViewDialog ", shown.toString());
	}

	private static void clickText(TutorialActivity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			// findViewsWithText matches parts of text, so only buttons whose whole label equals
			// the text are clicked.
			if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
				view.performClick();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tutorialRerunFromSettingsRunsToTheEndAndRestoresSlots() {
		AppSettings.setButtonSetting(androidx.preference.PreferenceManager.getDefaultSharedPreferences(context), 3, "Note");
		WDLSettingsActivity activity = settings();
		click(activity, "Tutorial");
		press(DialogInterface.BUTTON_POSITIVE);
		// Starting the tutorial from settings sets result 102 and puts Phrase in slot 3 while the
		// tutorial runs.
		assertEquals(102, shadowOf(activity).getResultCode());
		assertEquals(ToolbarButtons.ToolbarButton.Phrase, new AppSettings(context).getButtonSetting(3));

		String counter = "";
		// The tutorial saves its page and may finish before the end, so it is rebuilt until the
		// saved page passes 11; both loops are capped at 12 so a stuck page cannot spin forever.
		for (int run = 0; run < 12 && TutorialActivity.getSavedPage(context) <= 11; run++) {
			TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().visible().get();
			// The counter is read on the run that opens at page 2, where it must show 2 of 11.
			if (TutorialActivity.getSavedPage(context) == 2) {
				counter = ((TextView) tutorial.findViewById(R.id.pageNo)).getText().toString();
			}
			for (int page = 0; page < 12 && !tutorial.isFinishing(); page++) {
				clickText(tutorial, context.getString(R.string.OK));
			}
		}
		assertEquals("[2/11]", counter);
		assertEquals(12, TutorialActivity.getSavedPage(context));
		// Finishing the tutorial restores the slot the user had before it began.
		assertEquals(ToolbarButtons.ToolbarButton.Note, new AppSettings(context).getButtonSetting(3));
	}

	@Test
	public void tutorialShownOnFirstStartAndSkippedAfterYes() {
		WDLMainActivity main = MainScreen.start();
		// Idling a second runs the delayed start of the tutorial that a first launch schedules.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().visible().get();
		clickText(tutorial, "Skip");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(tutorial.isFinishing());
		// Skipping and confirming saves page 99, so later starts do not show the tutorial again.
		assertEquals(99, TutorialActivity.getSavedPage(context));
	}
}
