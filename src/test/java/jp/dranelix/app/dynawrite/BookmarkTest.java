/*
 * Robolectric tests that drive the main screen through its bookmark features. They cover
 * long-pressing the bookmark button to add or remove the current page, and drawer rows that either
 * send the editor text as a memo or open their page. They also cover the inbox header and the
 * separate bookmark editor with delete and drag reordering. Each test seeds bookmarks with saved()
 * before start(), or adds them by faking navigation with page(), then checks the stored list
 * through savedUrls() and the drawer's row count. The click helpers idle the main looper
 * afterwards so posted work and dialogs settle before each assertion.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 6: bookmarks, the right drawer, the bookmark editor and its movable list. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

	private static final String PAGE_A = "https://dynalist.io/d/a";
	private static final String PAGE_B = "https://dynalist.io/d/b";
	private static final String PAGE_C = "https://dynalist.io/d/c";
	/**
	 * PAGE_A with a "#q=" fragment; a page like this is expected to be refused as the inbox.
	 */
	private static final String SEARCH = "https://dynalist.io/d/a#q=milk";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both fields are set by start(), so every helper that reads them needs start() to have run
	 * first.
	 */
	private WDLMainActivity activity;
	private WDLWebView web;

	@Before
	public void tutorialDone() {
		// Runs before every test, so each one starts from the same saved tutorial page before any
		// screen is built.
		TutorialActivity.savePage(app, 99);
	}

	/**
	 * Writes bookmarks straight to storage without the UI, naming each by the text after its last
	 * '/', so PAGE_A is stored under the name "a". Tests call it before start() so the screen
	 * reads this list.
	 */
	private static void saved(String... urls) {
		BookList list = new BookList();
		for (String url : urls) {
			list.toggleBookmark(url.substring(url.lastIndexOf('/') + 1), url);
		}
		list.saveBookmarks(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the stored entries back in their stored order; index 1 of each entry is the URL and
	 * index 0 the name, so assertions on order check what was persisted.
	 */
	private static List<String> savedUrls() {
		List<String> urls = new ArrayList<>();
		for (String[] entry : BookList.loadBookmarks(RuntimeEnvironment.getApplication())) {
			urls.add(entry[1]);
		}
		return urls;
	}

	private void start() {
		activity = MainScreen.start();
		web = activity.findViewById(R.id.webview);
	}

	private void click(View view) {
		view.performClick();
		// Advances the main looper by one second of fake time, so work posted with a delay up to
		// that long also runs before the test goes on.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private void click(int id) {
		click(activity.findViewById(id));
	}

	/** The page in the web view moves to url, as the outliner's own navigation does. */
	private void page(String url) {
		// The shadow's history holds the URL, and onPageFinished is called by hand because
		// Robolectric loads no real pages.
		shadowOf(web).pushEntryToHistory(url);
		web.viewClient.onPageFinished(web, url);
	}

	private void longPressBookmark() {
		activity.findViewById(R.id.btn_Bookmark).performLongClick();
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog dialog() {
		// Only finds framework dialogs; the editor's and inbox picker's androidx dialogs are
		// fetched through ShadowDialog instead.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int bookmarkIcon() {
		// Gives the resource id the button's current drawable was created from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageButton) activity.findViewById(R.id.btn_Bookmark)).getDrawable()).getCreatedFromResId();
	}

	private ListView drawerList() {
		return activity.findViewById(R.id.BoolmarkListView);
	}

	@Test
	public void longPressAddsThePageAndRemovesItAfterYes() {
		start();
		click(R.id.btn_Dynalist);
		page(PAGE_A);
		// The page is not yet stored, so the icon starts off.
		assertEquals(R.drawable.ic_bookmark_off, bookmarkIcon());
		longPressBookmark();
		assertEquals(app.getString(R.string.BookmarkAdd), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_bookmark_on, bookmarkIcon());
		page(PAGE_B);
		longPressBookmark();
		assertEquals(Arrays.asList(PAGE_A, PAGE_B), savedUrls());
		// The drawer picks up new rows without a restart.
		assertEquals(2, drawerList().getCount());

		// PAGE_B is already stored, so this long press asks before removing it; the positive
		// button drops only PAGE_B, and both the icon and the drawer follow.
		longPressBookmark();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(PAGE_A), savedUrls());
		assertEquals(R.drawable.ic_bookmark_off, bookmarkIcon());
		assertEquals(1, drawerList().getCount());
	}

	@Test
	public void drawerRowsSendTheMemoFromTheEditorAndOpenTheirPageInTheWebView() {
		saved(PAGE_A, PAGE_B);
		// Puts "Bookmark" on button slot 2 before the screen is built; with that setting the
		// assertion below expects the panel's own bookmark button to stay hidden.
		AppSettings.setButtonSetting(PreferenceManager.getDefaultSharedPreferences(app), 2, "Bookmark");
		start();
		((WDLEditText) activity.findViewById(R.id.extractEditText)).setText("Call Bob");
		click(R.id.btn_ToolBox);
		assertEquals(View.GONE, activity.findViewById(R.id.btnBookmark).getVisibility());
		// The second row is PAGE_B, so exactly one memo file is written, carrying that row's URL
		// and the editor text.
		click(drawerList().getChildAt(1).findViewById(R.id.SEND));
		List<String> memos = MemoData.listMemoFiles(app);
		assertEquals(1, memos.size());
		MemoData memo = MemoData.loadMemo(app, memos.get(0));
		assertEquals(PAGE_B, memo.url);
		assertEquals("Call Bob", memo.memo);

		click(R.id.btn_Dynalist);
		click(R.id.btn_Bookmark);
		// With the web view showing, the rows lose their send button.
		assertEquals(View.GONE, drawerList().getChildAt(0).findViewById(R.id.SEND).getVisibility());
		drawerList().performItemClick(drawerList().getChildAt(0), 0, 0);
		// A row click does not load the URL; it runs this script with the row's URL quoted inside
		// it.
		assertEquals("DYNALIST.app.userspace.view.get_url_manager().parse_url_and_apply_state(\"" + PAGE_A + "\")",
				shadowOf(web).getLastEvaluatedJavascript());
	}

	@Test
	public void inboxHeaderTakesThePageIsRenamedOpensAndTakesTheMemo() {
		start();
		click(R.id.btn_Dynalist);
		page(PAGE_A);
		click(R.id.btn_Bookmark);
		// The positive button takes the page now in the web view as the inbox.
		click(R.id.btn_Edit_inbox);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(PAGE_A, BookList.getInboxUrl(app));
		click(R.id.btn_Edit_inbox);
		// The neutral button opens a rename prompt whose view is a plain EditText.
		press(DialogInterface.BUTTON_NEUTRAL);
		((EditText) shadowOf(dialog()).getView()).setText("Ideas");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ideas", ((TextView) activity.findViewById(R.id.Inbox_Name)).getText().toString());
		assertEquals(PAGE_A, BookList.getInboxUrl(app));

		page(PAGE_B);
		click(R.id.Inbox_Name);
		// After moving to PAGE_B, tapping the inbox name goes back to PAGE_A through the same
		// script call as a drawer row.
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().endsWith("(\"" + PAGE_A + "\")"));

		click(R.id.btn_Input);
		((WDLEditText) activity.findViewById(R.id.extractEditText)).setText("Idea one");
		activity.openDrawerRight();
		// Back in the editor, the inbox row shows its own send button, and the memo it writes
		// targets the inbox URL.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Inbox_SEND).getVisibility());
		click(R.id.Inbox_SEND);
		MemoData memo = MemoData.loadMemo(app, MemoData.listMemoFiles(app).get(0));
		assertEquals(PAGE_A, memo.url);
		assertEquals("Idea one", memo.memo);
	}

	@Test
	public void panelButtonsBookmarkThePageAndOpenTheToolboxInThePanelPlacement() {
		// With MethodSelectFunction at "3", the right drawer holds the panel buttons checked here.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MethodSelectFunction", "3").commit();
		start();
		click(R.id.btn_Dynalist);
		page(PAGE_A);
		activity.openDrawerRight();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnToolbox).getVisibility());
		click(R.id.btnBookmark);
		assertEquals(Arrays.asList(PAGE_A), savedUrls());
		assertEquals(app.getString(R.string.bookmark_on), ((TextView) activity.findViewById(R.id.btnBookmarkText)).getText().toString());
		click(R.id.btnToolbox);
		// The toolbox opens as a list dialog with six entries.
		assertEquals(6, dialog().getListView().getCount());
	}

	@Test
	public void editorDeletesARowAfterYesAndTheDrawerReloadsOnReturn() {
		saved(PAGE_A, PAGE_B);
		start();
		click(R.id.btn_Edit);
		// The editor is started by intent; Robolectric does not launch it, so the test builds it
		// from that same intent.
		Intent edit = shadowOf(activity).getNextStartedActivity();
		Activity editor = Robolectric.buildActivity(BookmarkActivity.class, edit).setup().visible().get();
		ListView rows = editor.findViewById(R.id.BoolmarkListView);
		View first = rows.getChildAt(0);
		// The editor hides the inbox header and shows a move handle on each row.
		assertEquals(View.GONE, editor.findViewById(R.id.InboxLayout).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.MOVE).getVisibility());
		first.findViewById(R.id.DELETE).performClick();
		ShadowLooper.idleMainLooper();
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Deleting asks first; after yes, PAGE_A leaves both storage and the editor's list.
		assertEquals(Arrays.asList(PAGE_B), savedUrls());
		assertEquals(1, rows.getCount());

		editor.finish();
		// Finishing the editor alone leaves the main drawer stale; only the RESULT_OK reply makes
		// it reload, dropping it to one row.
		assertEquals(2, drawerList().getCount());
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals(1, drawerList().getCount());
	}

	/**
	 * Sends one touch event to the list at the centre of the given view, turned into list
	 * coordinates by subtracting window positions. For example, a list at window y 100 and a
	 * 40-pixel row at y 250 give y 250 − 100 + 20 = 170.
	 */
	private static void touch(ListView list, int action, View at) {
		int[] listXY = new int[2];
		int[] atXY = new int[2];
		list.getLocationInWindow(listXY);
		at.getLocationInWindow(atXY);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				atXY[0] - listXY[0] + at.getWidth() / 2f, atXY[1] - listXY[1] + at.getHeight() / 2f, 0));
	}

	@Test
	public void rowDraggedByItsHandleMovesAndIsSavedOnDrop() {
		saved(PAGE_A, PAGE_B, PAGE_C);
		start();
		click(R.id.btn_Edit);
		Activity editor = Robolectric.buildActivity(BookmarkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
		ListView rows = editor.findViewById(R.id.BoolmarkListView);
		touch(rows, MotionEvent.ACTION_DOWN, rows.getChildAt(0).findViewById(R.id.MOVE));
		// Dragging over the third row saves nothing yet.
		touch(rows, MotionEvent.ACTION_MOVE, rows.getChildAt(2));
		assertEquals(Arrays.asList(PAGE_A, PAGE_B, PAGE_C), savedUrls());
		// Only the drop saves, moving PAGE_A from the top to the end.
		touch(rows, MotionEvent.ACTION_UP, rows.getChildAt(2));
		assertEquals(Arrays.asList(PAGE_B, PAGE_C, PAGE_A), savedUrls());

		// A touch beside the handle scrolls as usual and moves nothing.
		ShadowLooper.idleMainLooper();
		touch(rows, MotionEvent.ACTION_DOWN, rows.getChildAt(0).findViewById(R.id.BmCell_Name));
		touch(rows, MotionEvent.ACTION_MOVE, rows.getChildAt(2));
		touch(rows, MotionEvent.ACTION_UP, rows.getChildAt(2));
		assertEquals(Arrays.asList(PAGE_B, PAGE_C, PAGE_A), savedUrls());
	}

	@Test
	public void searchPagesAreRefusedAsTheInbox() {
		saved(SEARCH, PAGE_B);
		start();
		click(R.id.btn_Dynalist);
		page(SEARCH);
		click(R.id.btn_Bookmark);
		click(R.id.btn_Edit_inbox);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The search page was refused, the dialog stays open, and the inbox keeps its earlier
		// value.
		assertEquals("https://dynalist.io/", BookList.getInboxUrl(app));

		click(R.id.btn_Edit_inbox);
		press(DialogInterface.BUTTON_NEGATIVE);
		ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The negative button lists saved bookmarks to choose from; only one appears, because the
		// search page is left out.
		assertEquals(1, choices.getCount());
		choices.performItemClick(null, 0, 0);
		assertEquals(PAGE_B, BookList.getInboxUrl(app));
	}

	@Test
	public void aBookmarkedPageIsNotAddedTwice() {
		start();
		click(R.id.btn_Dynalist);
		page(PAGE_A);
		longPressBookmark();
		// The second long press asks about removal, and the negative button keeps the page.
		longPressBookmark();
		press(DialogInterface.BUTTON_NEGATIVE);
		activity.openDrawerRight();
		click(R.id.btnBookmark);
		// The panel's bookmark button asks the same question for a stored page, so after both
		// refusals PAGE_A is stored once.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(PAGE_A), savedUrls());
	}
}
