/*
 * Exercises the memo editor of the main screen through its slot buttons, toolbox lists, checkbox,
 * counter, templates and colour setting, plus the undo manager and swipe listener on plain views.
 * start is called inside each test, not in @Before, so preferences written first (slot kinds, the
 * counter switch) are what the activity reads when it is created. The helpers click a view or a
 * dialog row and then idle the main looper, because dialogs and their results only take effect
 * once posted work runs.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui.EditTextUndoManager;
import app.ui.IdRes;
import app.ui.SwipeListener;
import jp.dranelix.app.base.SettingLibBase;

/** Issue 4: writing a memo in the editor of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WebMemoEditorTest {

	/**
	 * The default shared preferences the app reads. Writes use commit so they are stored before
	 * start creates the activity.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private WDLMainActivity activity;
	private WDLEditText editor;

	@Before
	public void skipTutorial() {
		// The page the app stores when the tutorial is skipped, so it does not open over the screen.
		prefs.edit().putInt("TutorialNo", 99).commit();
	}

	private void start() {
		activity = MainScreen.start();
		editor = activity.findViewById(R.id.extractEditText);
	}

	/**
	 * Sends each key as a down and an up event straight to the editor, so the editor's own key
	 * handling runs.
	 */
	private void type(int... keyCodes) {
		for (int keyCode : keyCodes) {
			editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks a row of the list dialog on top (platform or AppCompat). */
	private void pick(int row) {
		// Clicking a row works differently on a platform AlertDialog and an AppCompat one. The
		// AppCompat branch clicks through the list view with no child view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			shadowOf((AlertDialog) dialog).clickOnItem(row);
		} else {
			((androidx.appcompat.app.AlertDialog) dialog).getListView().performItemClick(null, row, row);
		}
		ShadowLooper.idleMainLooper();
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * setText comes first so the cursor position falls inside the new text.
	 */
	private void showText(String text, int cursor) {
		editor.setText(text);
		editor.setSelection(cursor);
	}

	@Test
	public void typedSpacesShowAsGlyphAndReadBackAsSpaces() {
		start();
		editor.setText("");
		type(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_B);
		assertEquals("a\uE800b", editor.getText().toString());
		assertEquals("a b", editor.getTextString());
	}

	@Test
	public void enterGoesThroughTheIndentHandlerOnce() {
		// The indent pattern of AutoIndentListener is a blank literal, so no indent is copied yet.
		start();
		showText("  ab", 4);
		type(KeyEvent.KEYCODE_ENTER);
		// Exactly one newline is added, and the cursor sits right after it at 5.
		assertEquals("  ab\n", editor.getTextString());
		assertEquals(5, editor.getSelectionStart());
	}

	@Test
	public void toolboxFormatsTheSelectionAndInsertsANoteBlock() {
		start();
		showText("ab", 0);
		editor.setSelection(0, 2);
		tap(R.id.btn_ToolBox);
		// Row 2 opens a second list, whose row 0 wraps the selection in double asterisks.
		pick(2);
		pick(0);
		assertEquals("**ab**", editor.getTextString());
		tap(R.id.btn_ToolBox);
		pick(3);
		assertEquals("**ab**\n-- Note Start --\n\n-- Note End --\n", editor.getTextString());
		// The cursor lands at 24: 6 for **ab**, 1 for the newline, 16 for the start marker and 1
		// for its newline. That puts it on the empty line inside the block.
		assertEquals(24, editor.getSelectionStart());
	}

	@Test
	public void boldTakesASelectionMadeBackward() {
		start();
		showText("ab", 0);
		// The start of the selection is after its end, so the bold action has to order the two
		// ends itself.
		editor.setSelection(2, 0);
		tap(R.id.btn_ToolBox);
		pick(2);
		pick(0);
		assertEquals("**ab**", editor.getTextString());
	}

	@Test
	public void slotsTakeTheirConfiguredKinds() {
		// The assertions show slots 1, 2, 4 and 5 sitting on btn_Menu, btn_ToolBoxText,
		// btn_Dynalist and btn_send.
		prefs.edit().putString("ButtonSetting_1", "Checkbox").putString("ButtonSetting_2", "Date")
				.putString("ButtonSetting_4", "Undo").putString("ButtonSetting_5", "Redo").commit();
		start();
		assertEquals(activity.getString(R.string.CheckBox), ((TextView) activity.findViewById(R.id.btn_MenuText)).getText());
		showText("task", 2);
		tap(R.id.btn_Menu);
		// Even with the cursor at 2, the box goes to the start of the line.
		assertEquals("☐task", editor.getTextString());
		editor.setSelection(5);
		tap(R.id.btn_ToolBoxText);
		// The date slot asks before it acts. Confirming inserts !(date) at the cursor, here the
		// end of the text.
		confirm();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("☐task!(" + today + ")", editor.getTextString());
		tap(R.id.btn_Dynalist);
		// One undo removes the whole date insertion, and one redo brings it back.
		assertEquals("☐task", editor.getTextString());
		tap(R.id.btn_send);
		assertEquals("☐task!(" + today + ")", editor.getTextString());
	}

	@Test
	public void undoHistoryRevertsTheEditAndRedoReappliesIt() {
		EditText text = new EditText(RuntimeEnvironment.getApplication());
		text.setText("ab");
		EditTextUndoManager history = new EditTextUndoManager();
		text.addTextChangedListener(history);
		// One replace is recorded as one change, so a single undo restores ab and a single redo
		// gives cd again.
		text.getText().replace(0, 2, "cd");
		history.undo(text.getText());
		assertEquals("ab", text.getText().toString());
		history.redo(text.getText());
		assertEquals("cd", text.getText().toString());
	}

	@Test
	public void oneEditCanBeUndoneButNotRedone() {
		start();
		// Drops edits made while the screen set itself up, so only the typed key counts.
		editor.clearUndoHistory();
		type(KeyEvent.KEYCODE_A);
		assertTrue(editor.canUndo());
		assertFalse(editor.canRedo());
	}

	@Test
	public void defaultSlotsOpenMenuToolboxPhrasesAndTheWebView() {
		start();
		assertEquals("Menu", ((TextView) activity.findViewById(R.id.btn_MenuText)).getText());
		assertEquals(activity.getString(R.string.btn_Phrase), ((TextView) activity.findViewById(R.id.btn_GokuInputText)).getText());
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		tap(R.id.btn_Menu);
		WDLMainActivityTest.settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		activity.closeDrawer();
		tap(R.id.btn_ToolBox);
		assertEquals(6, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
		ShadowDialog.getLatestDialog().dismiss();
		activity.findViewById(R.id.btn_GokuInput).performLongClick();
		assertEquals(PhraseListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		View dynalist = activity.findViewById(R.id.btn_Dynalist);
		// A leftward drag on the Dynalist slot, from x 300 to x 20 within 100 ms, also switches to
		// the web view.
		dynalist.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		dynalist.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 20, 10, 0));
		assertTrue(activity.getMainFragment().isWebViewMode());
	}

	@Test
	public void counterCountsTheMemoWithoutMarkers() {
		prefs.edit().putBoolean("ShowCountCharacters", true).commit();
		start();
		TextView counter = activity.findViewById(R.id.CharacterCounter);
		assertEquals(View.VISIBLE, counter.getVisibility());
		editor.setText("");
		type(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_B);
		assertEquals("3", counter.getText().toString());
		// Tags and the note marker lines drop out; leading spaces count only inside a note.
		editor.setText("{#B}ab{#/B}\n  cd\n-- Note Start --\n x\n-- Note End --");
		assertEquals("8", counter.getText().toString());
	}

	@Test
	public void checkboxCyclesNoneEmptyTickedAfterTheIndent() {
		start();
		showText("  task", 4);
		// The box goes after the leading spaces, not at the cursor at 4, and the third toggle
		// removes it again.
		editor.toggleCheckbox();
		assertEquals("  ☐task", editor.getTextString());
		editor.toggleCheckbox();
		assertEquals("  ☑task", editor.getTextString());
		editor.toggleCheckbox();
		assertEquals("  task", editor.getTextString());
		showText("a\n", 2);
		// With the cursor at 2, on the empty line after the newline, the box is put on that empty
		// line.
		editor.toggleCheckbox();
		assertEquals("a\n☐", editor.getTextString());
	}

	@Test
	public void clearMemoDeletesAllOrResetsToTheTemplate() {
		prefs.edit().putString("ButtonSetting_1", "ClearMemo").commit();
		start();
		showText("memo", 4);
		tap(R.id.btn_Menu);
		pick(0);
		confirm();
		assertEquals("", editor.getTextString());
		showText("memo", 4);
		activity.findViewById(R.id.btn_Menu).performLongClick();
		ShadowLooper.idleMainLooper();
		// A long press opens the same choice list, and row 1 resets the memo to the template
		// instead of clearing it.
		pick(1);
		confirm();
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		assertEquals(today + "\n", editor.getTextString());
		// The default template is a date line followed by the cursor marker, so the cursor sits at
		// 11: 10 date characters plus the newline.
		assertEquals(11, editor.getSelectionStart());
	}

	@Test
	public void editedTemplateIsWhatTheMemoResetsTo() {
		prefs.edit().putString("ButtonSetting_1", "ClearMemo").commit();
		start();
		activity.goSettings();
		// Built from the intent that goSettings started, so the settings screen runs as the app
		// would launch it.
		WDLSettingsActivity settings = Robolectric.buildActivity(WDLSettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		SettingsFragment page = (SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("Tag_Settings");
		page.findPreference("Template_Edit").performClick();
		Intent edit = shadowOf(settings).getNextStartedActivity();
		WDLTemplateEditActivity templateScreen = Robolectric.buildActivity(WDLTemplateEditActivity.class, edit).setup().get();
		TextView templateText = templateScreen.findViewById(R.id.templateText);
		assertEquals("'yyyy/MM/dd'\n\uE801", templateText.getText().toString());
		templateText.setText("To do\n\uE801\nDone");
		templateScreen.findViewById(R.id.btn_Save).performClick();
		assertTrue(templateScreen.isFinishing());
		showText("memo", 4);
		tap(R.id.btn_Menu);
		pick(1);
		confirm();
		assertEquals("To do\n\nDone", editor.getTextString());
		assertEquals(6, editor.getSelectionStart());
	}

	@Test
	public void swipeOnALayoutIsSeen() {
		final boolean[] left = {false};
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
		parent.addView(layout);
		// Measured and laid out at 400 by 400 so the child, which fills its parent by default, has
		// a size that the touches can land on.
		parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 400, 400);
		new SwipeListener(layout, 150, 150) {
			@Override
			public boolean onSwipeLeft(View view) {
				left[0] = true;
				return true;
			}

			@Override
			public boolean onSwipeRight(View view) {
				return true;
			}
		};
		// A 300 px leftward drag at the same height, from x 350 to x 50, over 100 ms.
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 350, 100, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 100, 0));
		assertTrue(left[0]);
	}

	@Test
	public void memoBackgroundColourFromSettingsIsStoredAndApplied() {
		start();
		activity.goSettings();
		// Feeds back a result for request code 1002 with no data. The following steps show this
		// opens the memo colour picker.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1002, null);
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(IdRes.ColorPicker_Palett01).performClick();
		ShadowDialog.getLatestDialog().findViewById(IdRes.btnOK).performClick();
		int red = Color.parseColor("#F44336");
		assertEquals(red, new AppSettings(activity).getMemoBackgroundColor());
		assertEquals(red, ((ColorDrawable) editor.getBackground()).getColor());
		// The editor text takes the tint colour derived from the new background.
		assertEquals(SettingLibBase.getTintColor(red), editor.getCurrentTextColor());
	}
}
