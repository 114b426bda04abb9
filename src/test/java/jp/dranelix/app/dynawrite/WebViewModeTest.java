/*
 * Covers web view mode of the main screen: switching to it from the editor, the page client's link
 * and history handling, calls the page makes into the app, the toolbar, the floating buttons and
 * the left drawer in both modes. Most tests start the activity, optionally write a memo and switch
 * modes, then read what the shadowed web view last loaded, evaluated or reloaded. Clicks are
 * followed by a second of looper time, because several results only appear once delayed work has
 * run.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import app.ui.AppInfo;
import jp.dranelix.app.base.SettingLibBase;

/** Issue 6: web view mode, its toolbar and floating buttons, the left drawer and the drawer panels. */
@RunWith(RobolectricTestRunner.class)
public class WebViewModeTest {

	/**
	 * PAGE_A and PAGE_B are pushed into the shadow history to drive the back and forward buttons.
	 */
	private static final String INBOX = "https://dynalist.io/d/inbox";
	private static final String PAGE_A = "https://dynalist.io/d/a";
	private static final String PAGE_B = "https://dynalist.io/d/b";

	private final Application app = RuntimeEnvironment.getApplication();
	private WDLMainActivity activity;

	@Before
	public void tutorialDone() {
		TutorialActivity.savePage(app, 99);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// One second of looper time, enough for work posted by the mode and toolbar buttons to
		// run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The editor's memo is written, then the Dynalist slot switches to the web view. */
	private WDLWebView webViewMode(String memo) {
		activity = MainScreen.start();
		((WDLEditText) activity.findViewById(R.id.extractEditText)).setText(memo);
		click(R.id.btn_Dynalist);
		return activity.findViewById(R.id.webview);
	}

	private String lastScript(WDLWebView web) {
		return shadowOf(web).getLastEvaluatedJavascript();
	}

	private DrawerLayout settledDrawers() {
		DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
		// Ten steps of 50 ms, half a second, for a drawer to finish sliding.
		for (int i = 0; i < 10; i++) {
			drawers.computeScroll();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		return drawers;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void yes() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void dynalistSlotOpensTheWebViewAndInputReturnsToTheEditor() {
		// Stored before start, so the web view loads the inbox URL when the screen is created.
		BookList.setInbox(app, "Inbox", INBOX);
		activity = MainScreen.start();
		WDLWebView web = activity.findViewById(R.id.webview);
		WDLEditText editor = activity.findViewById(R.id.extractEditText);
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertEquals(INBOX, shadowOf(web).getLastLoadedUrl());

		editor.setText("Buy milk");
		keyboard.showSoftInput(editor, 0);
		activity.findViewById(R.id.btn_Dynalist).performClick();
		// Checked before idling: the navigation script is evaluated at once on the click, while
		// the rest of the switch waits for the looper.
		assertTrue(lastScript(web).endsWith("parse_url_and_apply_state(" + JSONObject.quote(INBOX) + ")"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// After the switch, the memo is on the clipboard, the keyboard is hidden, the editor no
		// longer holds the memo, and both drawers stay locked closed while the page shows.
		assertEquals("Buy milk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.WebViewScreen).getVisibility());
		assertNotEquals("Buy milk", editor.getTextString());
		DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(GravityCompat.START));
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(GravityCompat.END));

		click(R.id.btn_Input);
		assertEquals(View.GONE, activity.findViewById(R.id.WebViewScreen).getVisibility());
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawers.getDrawerLockMode(GravityCompat.START));
	}

	@Test
	public void pageKeepsTheOutlinerInsideTogglesBackForwardAndReportsLoading() {
		activity = MainScreen.start();
		WDLWebView web = activity.findViewById(R.id.webview);
		// A page on the outliner's own host loads in place (false). Another host is handed to an
		// ACTION_VIEW intent, and the web view does not load it (true).
		assertFalse(web.viewClient.shouldOverrideUrlLoading(web, PAGE_A));
		assertTrue(web.viewClient.shouldOverrideUrlLoading(web, "https://example.com/page"));
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://example.com/page", outside.getDataString());

		shadowOf(web).pushEntryToHistory(PAGE_A);
		shadowOf(web).pushEntryToHistory(PAGE_B);
		// With B current and A behind it, only the back button shows. After going back to A, the
		// two buttons swap.
		web.viewClient.onPageFinished(web, PAGE_B);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.FAB_back).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.FAB_next).getVisibility());
		activity.findViewById(R.id.FAB_back).performClick();
		web.viewClient.onPageFinished(web, web.getUrl());
		assertEquals(PAGE_A, web.getUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.FAB_back).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.FAB_next).getVisibility());

		// The page's script calls this when it has loaded; the app then reads the account.
		web.jsInterface.LoadingScreenOFF();
		// The switch is delayed: the page only counts as loaded, and the session script only runs,
		// after 1.5 s of looper time.
		assertFalse(web.isLoaded());
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(web.isLoaded());
		assertEquals(DynalistScripts.sessionInfoScript, lastScript(web));
	}

	@Test
	public void linkThatNoAppOpensStaysInThePage() {
		activity = MainScreen.start();
		WDLWebView web = activity.findViewById(R.id.webview);
		// Makes starting an activity that nothing can handle fail, as it would on a device.
		shadowOf(app).checkActivities(true);
		// The proxy answers every request method with the same Uri, so the URL has a scheme no app
		// handles. The override must still return true so the page stays where it is.
		WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("nosuchapp:item"));
		assertTrue(web.viewClient.shouldOverrideUrlLoading(web, link));
	}

	@Test
	public void cursorOutFromThePageRunsItsScriptOnTheMainThread() throws Exception {
		activity = MainScreen.start();
		WDLWebView web = activity.findViewById(R.id.webview);
		// The bridge is called off the main thread, as the page would call it. The script only
		// appears after the main looper runs, so the call is posted to the main thread.
		Thread bridge = new Thread(web.jsInterface::CursorOut);
		bridge.start();
		bridge.join();
		assertNotEquals("lastCFlag = null;", lastScript(web));
		ShadowLooper.idleMainLooper();
		assertEquals("lastCFlag = null;", lastScript(web));
	}

	@Test
	public void toolbarPastesAtTheChosenSideRunsTheHistoryMenuAndOpensTheMenu() {
		WDLWebView web = webViewMode("Buy milk");
		click(R.id.btn_Paste);
		// A tap pastes with the first flag true. Picking row 1 after a long press sends false, the
		// other side.
		assertTrue(lastScript(web).contains("\",true,true"));
		activity.findViewById(R.id.btn_Paste).performLongClick();
		ShadowLooper.idleMainLooper();
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertTrue(lastScript(web).contains("\",false,true"));

		click(R.id.btn_History2);
		// The history menu has 4 rows, and row 3 runs the undo script.
		assertEquals(4, dialog().getListView().getCount());
		shadowOf(dialog()).clickOnItem(3);
		assertEquals(DynalistScripts.undoScript, lastScript(web));
		activity.findViewById(R.id.btn_History2).performLongClick();
		ShadowLooper.idleMainLooper();
		// A long press asks before clearing, and yes empties the stored clipboard history.
		yes();
		assertTrue(ClipboardHistoryStore.loadHistory(app).isEmpty());

		click(R.id.btn_Setting2);
		assertTrue(settledDrawers().isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void floatingButtonsOnTheLeftOpenTheirMenuAndReturnToTheEditor() {
		// With these two settings, the toolbar gives way to a mini floating button on the left. A
		// rule value of 1 is RelativeLayout.TRUE.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("MethodSelectFunction", "2").putBoolean("FAB_ButtonSize", false).commit();
		WDLWebView web = webViewMode("Buy milk");
		FloatingActionButton fab = activity.findViewById(R.id.FAB);
		assertEquals(View.VISIBLE, fab.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.WebViewToolbar).getVisibility());
		int[] rules = ((RelativeLayout.LayoutParams) fab.getLayoutParams()).getRules();
		assertEquals(1, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(FloatingActionButton.SIZE_MINI, fab.getSize());

		// A tap on FAB shows its sub-buttons, which is why FAB is tapped again before each of
		// them.
		click(R.id.FAB);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.FAB_memo).getVisibility());
		click(R.id.FAB_paste);
		assertTrue(lastScript(web).contains("\",true,true"));
		click(R.id.FAB);
		click(R.id.FAB_menu);
		assertEquals(8, dialog().getListView().getCount());
		// The floating menu has 8 rows, and row 5 reloads the page once.
		shadowOf(dialog()).clickOnItem(5);
		assertEquals(1, shadowOf(web).getReloadInvocations());

		click(R.id.FAB);
		click(R.id.FAB_memo);
		assertEquals(View.GONE, activity.findViewById(R.id.WebViewScreen).getVisibility());
	}

	@Test
	public void leftDrawerItemsFollowTheModeAndDoTheirJobs() {
		activity = MainScreen.start();
		ListView menu = activity.findViewById(R.id.MenuList);
		click(R.id.btn_Menu);
		// In editor mode the left menu has 4 items and no reload button. In web view mode it has 3
		// items and the reload button is shown.
		assertEquals(4, menu.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.btnDRReload).getVisibility());
		// Row 3 flips the paste position: its value text reads Bottom and isPastePosition turns
		// false.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		assertEquals(app.getString(R.string.Bottom), ((TextView) menu.getChildAt(3).findViewById(R.id.Value)).getText().toString());
		assertFalse(AppSettings.isPastePosition(app));
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		// Row 0 opens settings for a result, so the activity can act on what comes back.
		assertEquals(WDLSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		((WDLEditText) activity.findViewById(R.id.extractEditText)).setText("Buy milk");
		click(R.id.btn_Dynalist);
		WDLWebView web = activity.findViewById(R.id.webview);
		click(R.id.btn_Setting2);
		assertEquals(3, menu.getCount());
		click(R.id.btnDRReload);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		click(R.id.Undo);
		assertEquals(DynalistScripts.undoScript, lastScript(web));
		click(R.id.Redo);
		assertEquals(DynalistScripts.redoScript, lastScript(web));
		// In web view mode, row 1 asks to clear the clipboard history, and yes empties it.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		yes();
		assertTrue(ClipboardHistoryStore.loadHistory(app).isEmpty());
	}

	@Test
	public void drawerPanelShowsVersionWidthAndColourAndCloses() {
		activity = MainScreen.start();
		View left = activity.findViewById(R.id.drawer_left);
		assertEquals("Version " + AppInfo.getVersionName(activity), ((TextView) left.findViewById(R.id.version)).getText().toString());
		View panel = left.findViewById(R.id.DrawerPanel);
		int shorter = Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
		// Three quarters of the shorter screen side, truncated. For example, 720 px gives 540.
		assertEquals((int) (shorter * 0.75), panel.getLayoutParams().width);
		assertEquals(SettingLibBase.getBaseColor(activity), ((ColorDrawable) panel.getBackground()).getColor());

		click(R.id.btn_Menu);
		assertTrue(settledDrawers().isDrawerOpen(GravityCompat.START));
		// The close button shuts the drawer. Tapping the header afterwards opens a dialog.
		left.findViewById(R.id.btnClose).performClick();
		assertFalse(settledDrawers().isDrawerOpen(GravityCompat.START));
		left.findViewById(R.id.nav_header).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
