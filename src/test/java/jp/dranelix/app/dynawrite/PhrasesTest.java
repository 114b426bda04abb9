/*
 * Robolectric tests for phrases, driven through the real screens. Each test seeds or reads
 * PhraseList storage, runs WDLMainActivity or PhraseListActivity, taps views and dialog buttons,
 * and idles the main looper after every tap so that dialogs, fragment changes and saves have
 * happened. It then asserts on the editor text or on a freshly loaded PhraseList. The helpers find
 * the newest dialog whichever AlertDialog class built it, so they only work after a tap has opened
 * one.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.phrase.PhraseList;
import app.phrase.SelectDateTimeActivity;
import app.phrase.StringRes;
import app.phrase.ViewIds;

/** Issue 7: phrases inserted from the main screen, the phrase list and editor, the date/time picker. */
@RunWith(RobolectricTestRunner.class)
public class PhrasesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Dialogs can come from either the platform or the AppCompat AlertDialog, and the two classes
	 * share no getListView, so the cast is chosen by type.
	 */
	private static ListView list() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView() : ((androidx.appcompat.app.AlertDialog) d).getListView();
	}

	private static void pick(int position) {
		ListView list = list();
		// The row view comes from the adapter itself, because a dialog list may not have laid out
		// child views here; position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	private static void press(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		Button b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
		b.performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void phraseSlotReplacesSelectionAndPutsCursorAtMark() {
		// Loading first keeps the list's existing two entries, so the added phrase becomes row 2
		// and the dialog below shows 3 rows.
		PhraseList store = new PhraseList();
		store.load(context);
		store.addPhrase("Sign", "[\ue801] 'yyyy'");
		store.save(context);
		WDLMainActivity activity = MainScreen.start();
		WDLEditText edit = activity.findViewById(R.id.extractEditText);
		edit.setText("A-xx-B");
		// Selects "xx" (indexes 2 to 4), so the inserted phrase must replace the selection rather
		// than go in at a single cursor.
		edit.setSelection(2, 4);

		activity.findViewById(R.id.btn_GokuInput).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, list().getAdapter().getCount());
		pick(2);

		// "A-" plus the expanded phrase plus "-B". The character inside the brackets is gone, and
		// the cursor check below expects 3, the index just after '['.
		assertEquals("A-[] " + new SimpleDateFormat("yyyy").format(new Date()) + "-B", edit.getTextString());
		assertEquals(3, edit.getSelectionStart());
	}

	@Test
	public void phraseDialogButtonsOpenListAndInsertNote() {
		WDLMainActivity activity = MainScreen.start();
		WDLEditText edit = activity.findViewById(R.id.extractEditText);
		activity.findViewById(R.id.btn_GokuInput).performClick();
		ShadowLooper.idleMainLooper();
		// The neutral button is expected to insert the empty note block into the editor; the
		// dialog is opened again below because the press closes it.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(edit.getTextString().contains("-- Note Start --\n\n-- Note End --"));

		activity.findViewById(R.id.btn_GokuInput).performClick();
		ShadowLooper.idleMainLooper();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(PhraseListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void calendarPhraseInsertsPickedDate() {
		PhraseList store = new PhraseList();
		// Entry 1 of the EXTENSION_DATE_04 array is used as the body, so picking this phrase must
		// open a date picker and not insert text.
		store.addPhrase("Day", context.getResources().getStringArray(R.array.EXTENSION_DATE_04)[1]);
		store.save(context);
		WDLMainActivity activity = MainScreen.start();
		WDLEditText edit = activity.findViewById(R.id.extractEditText);
		edit.setText("");
		activity.findViewById(R.id.btn_GokuInput).performClick();
		ShadowLooper.idleMainLooper();
		pick(0);

		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 1 is February and the expected text reads
		// 2020/02/29.
		picker.updateDate(2020, 1, 29);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2020/02/29", edit.getTextString());
	}

	private static PhraseListActivity openList() {
		PhraseListActivity activity = Robolectric.buildActivity(PhraseListActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Taps the list's row, which opens that phrase in the editor. */
	private static void openPhrase(PhraseListActivity activity, int row) {
		ListView list = activity.findViewById(R.id.listView);
		// Unlike the dialog lists, this list is laid out, so the real child at that row is
		// clicked.
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowLooper.idleMainLooper();
	}

	private static void edit(PhraseListActivity activity, String name, String body) {
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.PhraseEditText)); // as onResume focuses it on a device
		((EditText) activity.findViewById(R.id.PhraseNameText)).setText(name);
		((EditText) activity.findViewById(R.id.PhraseEditText)).setText(body);
		activity.findViewById(R.id.btnPE_Save).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Coordinates are relative to the list and point at the centre of the target view, from the
	 * difference of their on-screen positions; ListView touch handling reads them that way.
	 */
	private static MotionEvent touch(int action, View list, View at) {
		int[] l = new int[2], v = new int[2];
		list.getLocationOnScreen(l);
		at.getLocationOnScreen(v);
		return MotionEvent.obtain(0, 0, action, v[0] - l[0] + at.getWidth() / 2f, v[1] - l[1] + at.getHeight() / 2f, 0);
	}

	@Test
	public void phraseListAddsEditsDeletesAndMoves() {
		PhraseListActivity activity = openList();
		ListView list = activity.findViewById(R.id.listView);
		// A fresh list holds two entries; the second is named by StringRes.Time, as the final
		// assertion shows.
		assertEquals(2, list.getAdapter().getCount());

		activity.findViewById(R.id.btnAddPhrase).performClick();
		ShadowLooper.idleMainLooper();
				edit(activity, "A", "a");
		activity.findViewById(R.id.btnAddPhrase).performClick();
		ShadowLooper.idleMainLooper();
		edit(activity, "B", "b");
		// Order is now [first, Time, A, B]. Row 2 is A, which is edited to A2.
		openPhrase(activity, 2);
		edit(activity, "A2", "a2");

		list = activity.findViewById(R.id.listView);
		// Deleting row 0 and confirming leaves [Time, A2, B].
		list.getChildAt(0).findViewById(R.id.DELETE).performClick();
		ShadowLooper.idleMainLooper();
		press(DialogInterface.BUTTON_POSITIVE);
		ShadowLooper.idleMainLooper();

		// Dragging B's MOVE handle (row 2) onto row 0 gives [B, Time, A2], which is the order
		// asserted after reloading from storage.
		View handle = list.getChildAt(2).findViewById(R.id.MOVE);
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, list, handle));
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, list, list.getChildAt(0)));
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, list, list.getChildAt(0)));

		PhraseList stored = new PhraseList();
		stored.load(context);
		assertArrayEquals(new String[]{"B", context.getString(StringRes.Time), "A2"}, stored.getNames());
		assertEquals("a2", stored.getPhrase(2));
	}

	@Test
	public void editorInsertsMarksAndDateThenAsksToSaveOnBack() {
		PhraseListActivity activity = openList();
		// Row 1 is the Time phrase; its body is cleared so the inserted marks are the whole text.
		openPhrase(activity, 1);
		WDLEditText body = activity.findViewById(R.id.PhraseEditText);
		body.setText("");
		activity.findViewById(R.id.btn_Tag).performClick();
		activity.findViewById(R.id.btn_Cursor).performClick();
		activity.findViewById(R.id.btn_Date).performClick();
		ShadowLooper.idleMainLooper();
		pick(0);

		// The picker is a separate activity started for a result, so the test builds it from the
		// captured intent and delivers its result back by hand.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		SelectDateTimeActivity picker = Robolectric.buildActivity(SelectDateTimeActivity.class, started.intent).setup().visible().get();
		ListView rows = picker.findViewById(ViewIds.listView2);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowLooper.idleMainLooper();
		// Tag, Cursor and the chosen date pattern are expected in the order their buttons were
		// pressed.
		assertEquals("#\ue801'yyyy-MM-dd'", body.getText().toString());

		// With the body focused, back offers to save; the next test shows that with nothing
		// focused, back goes straight to the list.
		shadowOf(activity).setCurrentFocus(body);
		activity.findViewById(R.id.btnPE_Back).performClick();
		ShadowLooper.idleMainLooper();
		press(DialogInterface.BUTTON_POSITIVE);
		PhraseList stored = new PhraseList();
		stored.load(context);
		assertEquals("#\ue801'yyyy-MM-dd'", stored.getPhrase(1));
	}

	@Test
	public void backWithNothingFocusedReturnsToTheList() {
		PhraseListActivity activity = openList();
		activity.findViewById(R.id.btnAddPhrase).performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.btnPE_Back).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Phrase_main_content) instanceof PhraseListFragment);
	}

	@Test
	public void caseOnlyEditAsksToSaveOnBack() {
		PhraseListActivity activity = openList();
		openPhrase(activity, 1);
		EditText body = activity.findViewById(R.id.PhraseEditText);
		// Only letter case changes, so the test checks that such an edit still counts as a change
		// needing a save.
		String edited = body.getText().toString().toUpperCase();
		body.setText(edited);
		activity.findViewById(R.id.btnPE_Back).performClick();
		ShadowLooper.idleMainLooper();
		press(DialogInterface.BUTTON_POSITIVE);
		PhraseList stored = new PhraseList();
		stored.load(context);
		assertEquals(edited, stored.getPhrase(1));
	}

	@Test
	public void phraseEditedAcrossRecreationIsUpdated() {
		ActivityController<PhraseListActivity> controller = Robolectric.buildActivity(PhraseListActivity.class).setup().visible();
		openPhrase(controller.get(), 1);
		((EditText) controller.get().findViewById(R.id.PhraseEditText)).setText("changed");
		// Recreating the activity must keep the open phrase and its edited text; a size still of 2
		// shows the save replaced row 1 and did not add a new one.
		controller.recreate();
		controller.get().findViewById(R.id.btnPE_Save).performClick();
		ShadowLooper.idleMainLooper();
		PhraseList stored = new PhraseList();
		stored.load(context);
		assertEquals(2, stored.getSize());
		assertEquals("changed", stored.getPhrase(1));
	}

	@Test
	public void emptiedPhraseAsksToDelete() {
		PhraseListActivity activity = openList();
		openPhrase(activity, 0);
		edit(activity, "", "");
		// Saving an empty name and body raises a dialog; confirming it deletes row 0, so only the
		// Time entry remains.
		press(DialogInterface.BUTTON_POSITIVE);
		PhraseList stored = new PhraseList();
		stored.load(context);
		assertArrayEquals(new String[]{context.getString(StringRes.Time)}, stored.getNames());
	}

	@Test
	public void dateTimePickerShowsCurrentValueAndReturnsPattern() {
		// isDate false makes the picker list time patterns; row 0 shows the current time in its
		// own format.
		Intent intent = new Intent(context, SelectDateTimeActivity.class).putExtra("isDate", false);
		SelectDateTimeActivity picker = Robolectric.buildActivity(SelectDateTimeActivity.class, intent).setup().visible().get();
		ListView rows = picker.findViewById(ViewIds.listView2);
		View row = rows.getChildAt(0);
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), ((TextView) row.findViewById(ViewIds.NowValue)).getText().toString());
		rows.performItemClick(row, 0, 0);
		// The result is the pattern quoted for SimpleDateFormat, not the formatted time, and
		// choosing a row also finishes the picker.
		assertEquals("'HH:mm'", shadowOf(picker).getResultIntent().getStringExtra("key.StringData"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void phrasesExportToJsonAndImportAppendsValidRows() {
		// Named files keep these lists apart from the default store; nothing here is saved.
		PhraseList list = new PhraseList("a.dat");
		list.addPhrase("Say \"hi\"", "line1\nline2");
		list.addPhrase("T", "'HH:mm'");
		PhraseList copy = new PhraseList("b.dat");
		copy.addPhrase("Kept", "k");
		// Every T in the export gets a zero-width space in front of it, and the import is expected
		// to strip it, since the name comes back as plain "T".
		copy.importJson(list.toJson().replace("T", "\u200BT"));
		// A row without a phrase field is skipped, while the valid rows above are appended after
		// "Kept" and the quote and newline survive the round trip.
		copy.importJson("[{\"name\":\"no phrase\"}]");
		assertArrayEquals(new String[]{"Kept", "Say \"hi\"", "T"}, copy.getNames());
		assertEquals("line1\nline2", copy.getPhrase(1));
	}
}
