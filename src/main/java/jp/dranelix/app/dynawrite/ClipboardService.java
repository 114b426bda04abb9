/*
 * Watches the system clipboard from onCreate to onDestroy through one listener and hands each new
 * text clip to ClipboardHistoryStore. onStartCommand can run many times and only decides whether
 * to post the monitor notification. The flag it sets tells onDestroy whether there is a
 * notification to cancel.
 */
package jp.dranelix.app.dynawrite;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started and stopped by SettingsFragment (setting ClipboardMonitoring). While it runs, each new
 * primary clip with text goes into the clipboard history; in mode 2 the monitor notification is
 * shown as well.
 */
public class ClipboardService extends Service {

	private ClipboardManager clipboardManager;
	/**
	 * Set only by onStartCommand, and never reset, so it stays true once the notification has been
	 * shown, even if a later start finds monitoring mode off.
	 */
	private boolean notificationShown = false;

	private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
		@Override
		public void onPrimaryClipChanged() {
			// getPrimaryClip can be null and a clip can have no items; only the first item's text
			// is stored, and an item with no text, such as one holding only a URI or intent, is
			// skipped.
			ClipData clip = clipboardManager.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				CharSequence text = clip.getItemAt(0).getText();
				if (text != null) {
					ClipboardHistoryStore.addEntry(ClipboardService.this, text.toString());
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here, once per service instance, so repeated onStartCommand calls never add
		// the listener twice; onDestroy removes it.
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.addPrimaryClipChangedListener(clipListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// SettingsFragment starts the service again when the mode changes from 1 to 2.
		if (AppSettings.isClipboardMonitoringMode(this)) {
			NotificationHelper.showMonitorNotification(this);
			notificationShown = true;
		}
		// START_STICKY lets the system recreate the service after killing it; onStartCommand then
		// runs again, possibly with a null intent, which this code never reads.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		clipboardManager.removePrimaryClipChangedListener(clipListener);
		// The monitor notification is ongoing, so it would outlive the monitoring otherwise.
		if (notificationShown) {
			NotificationHelper.cancelNotification(this);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}
}
