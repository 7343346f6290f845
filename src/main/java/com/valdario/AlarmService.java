/*
 * Unlocks one more background each time the daily alarm fires, up to the total, and posts a
 * notification that opens the settings. setDailyAlarm schedules the repeating broadcast; onReceive
 * either only posts the notification (SHOW_NOTIFICATION) or raises the stored unlock count,
 * records whether the device was offline, reloads the background bitmaps and notifies when online.
 */
package com.valdario;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Unlocks one more background a day and tells the user, at once when online, else once the
 * connection is back (ConnectionChangeReceiver then sends SHOW_NOTIFICATION).
 */
public class AlarmService extends BroadcastReceiver {

	static final String ACTION_SHOW_NOTIFICATION = "com.Neon.Flowers.Lock.Screen.AlarmService.action.SHOW_NOTIFICATION";
	static final String ACTION_UNLOCK_BACKGROUND = "com.valdario.AlarmService.action.UNLOCK_BACKGROUND";
	static final int NOTIFICATION_ID = 1;

	/**
	 * The same intent, request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on every
	 * call, so AlarmManager replaces the earlier alarm instead of adding one; RTC alarms do not
	 * wake the device, and the first one fires a day after the call.
	 */
	static void setDailyAlarm(Context context) {
		Intent alarm = new Intent(context, AlarmService.class).setAction(ACTION_UNLOCK_BACKGROUND);
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, operation);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_SHOW_NOTIFICATION.equals(intent.getAction())) {
			showNotification(context);
			// Returning here keeps a notification request from unlocking another background.
			return;
		}

		SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		String key = context.getString(R.string.key_NumOfUnlockedBackgrounds);
		// The unlocked count falls back to a number parsed from a string resource until it has
		// first been stored.
		int numOfUnlockedBgs = prefs.getInt(key, Integer.parseInt(context.getString(R.string.num_of_unlocked_backgrounds)));
		// Worked example: with 4 unlocked of a total of 5, the count becomes 5; with 5 already,
		// the alarm does nothing and posts no notification.
		if (numOfUnlockedBgs >= Integer.parseInt(context.getString(R.string.total_num_of_backgrounds))) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, numOfUnlockedBgs + 1);
		boolean isOnline = ConnectionChangeReceiver.isOnline(context);
		if (!isOnline) {
			editor.putBoolean(context.getString(R.string.key_WaitingForOnline), true);
		}
		// apply() updates the in-memory preferences at once, before loadBgBitmaps runs, and writes
		// to disk later.
		editor.apply();
		// An open background dialog then shows the new one too.
		BackgroundSelection.loadBgBitmaps(context);

		if (isOnline) {
			showNotification(context);
		}
	}

	private void showNotification(Context context) {
		// Tapping the notification opens SettingsActivity, and setAutoCancel removes the
		// notification then.
		PendingIntent openSettings = PendingIntent.getActivity(context, 0, new Intent(context, SettingsActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_menu_gallery)
				.setContentTitle("New background unlocked")
				.setContentText("Tap to choose it")
				.setContentIntent(openSettings)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}
}
