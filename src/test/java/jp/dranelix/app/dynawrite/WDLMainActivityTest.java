/*
 * Checks the main activity as it comes up under Robolectric. Before each test the tutorial page is
 * stored as done and an activity is obtained from MainScreen.start. The recreation tests build a
 * second activity through their own controller so they can drive recreate. Drawer slides, dialogs
 * and the back-key timer only move forward when the main looper is idled, so the tests step them
 * explicitly.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


import app.dialog.menu.MenuItem2;
import app.ui.IdRes;
import jp.dranelix.app.base.SettingLibBase;

/** Issue 3: the main screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class WDLMainActivityTest {

	private WDLMainActivity activity;

	@Before
	public void start() {
		// The tutorial counts as done (the page the app stores when it is skipped), so it does not open.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("TutorialNo", 99).commit();
		activity = MainScreen.start();
	}

	@Test
	public void opensInEditorModeWithBothDrawersReachable() {
		assertTrue(activity.getMainFragment().isInputMode());
		assertEquals(View.GONE, activity.findViewById(R.id.WebViewScreen).getVisibility());
		assertTrue(activity.findViewById(R.id.extractEditText).isShown());
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		activity.openDrawerLeft();
		// Each settle lets a slide finish before its assertion. Opening the right drawer while the
		// left one is open leaves only the right one open.
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		activity.openDrawerRight();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		activity.closeDrawer();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
	}

	/** Runs the drawer's slide to its end (frames call computeScroll when they draw). */
	static void settle(DrawerLayout drawer) {
		// 20 steps of 50 ms advance one second of looper time, enough for a slide to end.
		// computeScroll moves the drawer one step each time, as a drawn frame would.
		for (int i = 0; i < 20; i++) {
			drawer.computeScroll();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void drawersAreBuiltForTheNewActivityAfterRecreation() {
		// setup runs create, start and resume. visible attaches the window, so views are laid out
		// before recreate tears the activity down.
		ActivityController<WDLMainActivity> controller = Robolectric.buildActivity(WDLMainActivity.class).setup().visible();
		controller.recreate();
		WDLMainActivity recreated = controller.get();
		// Each drawer fragment's view, and the bookmark list nested in the right drawer, must
		// belong to the new activity. A view still tied to the destroyed one fails assertSame.
		assertSame(recreated, recreated.getDrawerLeftFragment().getView().getContext());
		assertSame(recreated, recreated.getDrawerRightFragment().getView().getContext());
		assertSame(recreated, recreated.getDrawerRightFragment().getChildFragmentManager().findFragmentByTag("DLBookmarkListFragment").getView().getContext());
	}

	@Test
	public void rightDrawerKeepsOneBookmarkListAfterRecreation() {
		ActivityController<WDLMainActivity> controller = Robolectric.buildActivity(WDLMainActivity.class).setup().visible();
		controller.recreate();
		// Exactly one child fragment: restored state must not leave a second bookmark list next to
		// a freshly added one.
		assertEquals(1, controller.get().getDrawerRightFragment().getChildFragmentManager().getFragments().size());
	}

	@Test
	public void menuLongPressTakenByTheItemIsNoClick() {
		ListView menu = activity.findViewById(R.id.MenuList);
		((MenuItem2) menu.getItemAtPosition(0)).longClickListener = v -> true;
		// The item's listener returns true, and the list's own long-click listener must pass that
		// true back, marking the press as consumed so no click follows.
		assertTrue(menu.getOnItemLongClickListener().onItemLongClick(menu, menu.getChildAt(0), 0, 0));
	}

	@Test
	public void drawersTakeACancelledResult() {
		// A cancelled result with a null intent. The test passes as long as neither drawer throws.
		activity.getDrawerRightFragment().onActivityResult(1, Activity.RESULT_CANCELED, null);
		activity.getDrawerLeftFragment().onActivityResult(1, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void pickedBaseColourIsStoredAndPaintsTheScreen() {
		activity.selectBasecolor();
		// Idling lets the colour dialog appear before its views are looked up. The second idle
		// lets the choice be applied.
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(IdRes.ColorPicker_Palett01).performClick();
		ShadowDialog.getLatestDialog().findViewById(IdRes.btnOK).performClick();
		ShadowLooper.idleMainLooper();
		// The first palette swatch must give this colour. It is stored as the base colour and
		// paints the main view and the web view toolbar, and getTintColor of it colours the menu
		// label.
		int red = Color.parseColor("#F44336");
		assertEquals(red, SettingLibBase.getBaseColor(activity));
		assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.mainView).getBackground()).getColor());
		assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.WebViewToolbar).getBackground()).getColor());
		assertEquals(SettingLibBase.getTintColor(red), ((android.widget.TextView) activity.findViewById(R.id.btn_MenuText)).getCurrentTextColor());
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() {
		pressBack();
		assertEquals(activity.getString(R.string.msg_BackKeyEnd), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Two seconds pass, so the next press counts as a first press again and only shows the
		// message. The press after it falls inside the window and finishes the activity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		pressBack();
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
