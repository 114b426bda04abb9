/*
 * Posts and cancels one ongoing notification under a single fixed ID. Because of that ID,
 * showMonitorNotification and showStartNotification replace each other rather than stacking, and
 * cancelNotification removes whichever is showing. Both builders open WDLMainActivity on tap and
 * post to a low-importance channel that is created on demand before each build. Both set ongoing
 * and turn auto-cancel off, so a tap leaves the notification in place until cancelNotification
 * runs.
 */
package jp.dranelix.app.dynawrite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper {

	/**
	 * Shared by all three methods; posting again with the same ID replaces the shown notification.
	 */
	private static final int NOTIFY_LAUNCHER = 2131634317;
	private static final String CHANNEL_ID = "notify_launcher";

	/**
	 * From Android 8 a notification shows only in a channel; both notifications use this one.
	 */
	private static String channelId(Context context) {
		// Creating a channel that already exists updates its name and keeps the importance the
		// user chose, so each call leaves a single channel.
		NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
				NotificationManagerCompat.IMPORTANCE_LOW).setName(context.getString(R.string.app_name)).build());
		return CHANNEL_ID;
	}

	/**
	 * <p>Notificationを表示する</p>
	 */
	@SuppressWarnings("deprecation")
	static void showMonitorNotification(Context context) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false; it changes only whether the sub text is added.
		boolean startNotificationOn = pref.getBoolean("Notif_Start", false);

		Intent nextIntent = new Intent(context, WDLMainActivity.class);

		// Both methods use request code 0 for the same activity intent, so they resolve to one
		// PendingIntent. FLAG_UPDATE_CURRENT keeps that one and updates it; from Android 12 it must
		// also say whether it is mutable.
		PendingIntent resultPIntent = PendingIntent.getActivity(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

		// The builder gets the application context, while resources are read through the given
		// context.
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context.getApplicationContext(), channelId(context));
		nb.setContentIntent(resultPIntent);
		nb.setTicker("MemoFlowy");

		nb.setSmallIcon(R.drawable.ic_assignment_white_24dp);
		nb.setContentTitle(context.getString(R.string.app_name));

		// Both branches show the same content text; the setting only adds StartWDL as sub text.
		if(startNotificationOn){
			nb.setContentText(context.getString(R.string.MonitorClipboard));
			nb.setSubText(context.getString(R.string.StartWDL));
		} else {
			nb.setContentText(context.getString(R.string.MonitorClipboard));
		}

		nb.setLargeIcon(icon);

		// The timestamp is refreshed on every call, so replacing the notification also updates its
		// shown time.
		long when = System.currentTimeMillis();
		nb.setWhen(when);
		// Auto-cancel off means a tap opens the activity without dismissing the notification.
		nb.setAutoCancel(false);
		nb.setOngoing(true);


		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// If the manager is unavailable, nothing is posted.
		if (nm != null) {
			Notification notification = nb.build();
			nm.notify(NOTIFY_LAUNCHER, notification);
		}
	}

	/**
	 * <p>{@link NotificationManager} に対してNotificationを消すようにデリゲートする。 </p>
	 */
	static void cancelNotification(Context context) {
		NotificationManager wdlManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (wdlManager != null) {
			// Uses the shared ID, so it removes either the monitor or the start notification.
			wdlManager.cancel(NOTIFY_LAUNCHER);
		}
	}

	/**
	 * <p>開始時のNotificationを表示する</p>
	 */
	static void showStartNotification(Context context) {
		Intent nextIntent = new Intent(context, WDLMainActivity.class);

		PendingIntent resultPIntent = PendingIntent.getActivity(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

		NotificationCompat.Builder nb = new NotificationCompat.Builder(context.getApplicationContext(), channelId(context));
		nb.setContentIntent(resultPIntent);
		// Uses a different small icon from the monitor notification and has no ticker or sub text.
		nb.setSmallIcon(R.drawable.notification_dw);
		nb.setContentTitle(context.getString(R.string.app_name));
		nb.setContentText(context.getString(R.string.StartWDL));
		nb.setLargeIcon(icon);

		long when = System.currentTimeMillis();
		nb.setWhen(when);
		nb.setAutoCancel(false);
		nb.setOngoing(true);


		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			Notification notification = nb.build();
			nm.notify(NOTIFY_LAUNCHER, notification);
		}
	}
}
