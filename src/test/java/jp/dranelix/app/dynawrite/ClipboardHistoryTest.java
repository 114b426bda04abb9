/*
 * Tests of the clipboard history. One button slot set to "CliboardHistory" opens a history picker
 * for a result, and the chosen entry lands in the editor; a long press on that button clears the
 * history. A settings choice starts ClipboardService, which records new clips and holds a
 * notification while running. A settings switch posts and cancels a start notification.
 * ClipboardHistoryStore is the persisted state shared by all of these, filled either directly by
 * addEntry or by the service.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Issue 8: clipboard history screen, clipboard monitoring, start notification. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardHistoryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void historySlotPicksTextIntoMemo() {
		// The tests expect btn_send to carry the function stored under this slot key.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ButtonSetting_5", "CliboardHistory").commit();
		ClipboardHistoryStore.addEntry(app, "older clip");
		ClipboardHistoryStore.addEntry(app, "newer clip");
		WDLMainActivity main = MainScreen.start();
		main.findViewById(R.id.btn_send).performClick();
		// The main screen asks for a result; the test builds the picker from that intent and hands
		// its result back by hand below.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		ClipboardHistoryActivity history = Robolectric.buildActivity(ClipboardHistoryActivity.class, request).setup().get();
		ListView list = history.findViewById(R.id.listView);
		// Entries are listed newest first.
		assertEquals("newer clip", list.getItemAtPosition(0));
		assertEquals("older clip", list.getItemAtPosition(1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(history.isFinishing());
		// Robolectric does not route results between activities, so the picker's code and intent
		// are passed to the main screen directly.
		shadowOf(main).receiveResult(request, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		WDLEditText editText = main.findViewById(R.id.extractEditText);
		// Checked with contains, so any other text already in the editor does not matter.
		assertTrue(editText.getTextString().contains("newer clip"));
	}

	@Test
	public void longPressClearsHistory() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ButtonSetting_5", "CliboardHistory").commit();
		ClipboardHistoryStore.addEntry(app, "clip");
		WDLMainActivity main = MainScreen.start();
		// The long press asks first; only the positive button empties the store.
		main.findViewById(R.id.btn_send).performLongClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ClipboardHistoryStore.loadHistory(app).isEmpty());
	}

	private static PreferenceFragmentCompat openSettings() {
		WDLSettingsActivity settings = Robolectric.buildActivity(WDLSettingsActivity.class).setup().get();
		// Idling lets the fragment transaction commit, so the tagged settings fragment can be
		// found.
		ShadowLooper.idleMainLooper();
		return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("Tag_Settings");
	}

	@Test
	public void monitoringServiceRecordsClips() {
		PreferenceFragmentCompat settings = openSettings();
		((ListPreference) settings.findPreference("ClipboardMonitoring")).setValue("2");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ClipboardService.class.getName(), started.getComponent().getClassName());
		// Robolectric runs no services on its own, so the service is created and started with
		// flags 0 and start id 1 by hand.
		ServiceController<ClipboardService> service = Robolectric.buildService(ClipboardService.class, started).create().startCommand(0, 1);
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "copied elsewhere"));
		// A clip copied from outside the app is recorded while the service runs.
		assertEquals(Arrays.asList("copied elsewhere"), ClipboardHistoryStore.loadHistory(app));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		service.destroy();
		// Destroying the service removes the notification it held.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void startNotificationPostedAndCancelled() throws Exception {
		PreferenceFragmentCompat settings = openSettings();
		SwitchPreference notifStart = settings.findPreference("Notif_Start");
		notifStart.performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		// What Android 8, 12 and 13 need for it to show, with the manifest targeting 34.
		assertNotNull(nm.getNotificationChannel(posted.getChannelId()));
		assertTrue(shadowOf(posted.contentIntent).isImmutable());
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(permissions).contains(Manifest.permission.POST_NOTIFICATIONS));
		// Tapping the notification opens WDLMainActivity.
		assertEquals(WDLMainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		notifStart.performClick();
		// Switching off again cancels the notification.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void storeMovesDuplicatesToTopAndKeepsTen() {
		for (int i = 0; i <= 10; i++) {
			ClipboardHistoryStore.addEntry(app, "c" + i);
		}
		ClipboardHistoryStore.addEntry(app, "c5");
		assertEquals(Arrays.asList("c5", "c10", "c9", "c8", "c7", "c6", "c4", "c3", "c2", "c1"), ClipboardHistoryStore.loadHistory(app));
	}
}
