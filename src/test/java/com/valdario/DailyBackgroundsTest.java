/*
 * Robolectric tests of the daily background unlock. Each test starts the app on wifi, which
 * schedules the daily alarm, then fires that alarm through the alarm shadow and checks the stored
 * unlock count, the waiting-for-online flag and the posted notifications. Network changes are made
 * through Host and announced by a connectivity broadcast.
 */
package com.valdario;

import static com.valdario.Host.key;
import static com.valdario.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DailyBackgroundsTest {

	private SettingsActivity settings;
	private ShadowNotificationManager notifications;

	@Before
	public void startApp() {
		Host.giveDeviceState(ConnectivityManager.TYPE_WIFI);
		settings = Host.startApp().get();
		notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
	}

	@Test
	public void theAlarmOnlineUnlocksABackgroundAndNotifies() {
		fireDailyAlarm();
		// A fresh install ends with 4 unlocked after one alarm, and the background dialog then
		// lists 4 thumbnails.
		assertEquals(4, unlocked());
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		// Tapping the notification opens the settings.
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		LinearLayout thumbnails = Host.tap(settings, "optionBackground").findViewById(R.id.all_bgs_container);
		assertEquals(4, thumbnails.getChildCount());
	}

	@Test
	public void theAlarmOfflineNotifiesOnceTheConnectionIsBack() {
		// One short of the total of 5, with no active network.
		prefs().edit().putInt(key(R.string.key_NumOfUnlockedBackgrounds), 4).commit();
		Host.setNetwork(-1);
		fireDailyAlarm();
		assertEquals(5, unlocked());
		// Offline, the unlock is stored and marked as waiting, and nothing is posted yet.
		assertTrue(prefs().getBoolean(key(R.string.key_WaitingForOnline), false));
		assertEquals(0, notifications.size());

		Host.setNetwork(ConnectivityManager.TYPE_MOBILE);
		connectionChanged();
		// The connection coming back clears the waiting flag and posts the notification.
		assertFalse(prefs().getBoolean(key(R.string.key_WaitingForOnline), true));
		assertEquals(1, notifications.size());

		RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
		// With the flag cleared, a further connection change posts nothing.
		connectionChanged();
		assertEquals(0, notifications.size());
	}

	@Test
	public void theAlarmWithEveryBackgroundUnlockedDoesNothing() {
		// 5 means every background is already unlocked.
		prefs().edit().putInt(key(R.string.key_NumOfUnlockedBackgrounds), 5).commit();
		fireDailyAlarm();
		assertEquals(5, unlocked());
		assertEquals(0, notifications.size());
	}

	private void fireDailyAlarm() {
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		// The alarm that starting the settings scheduled; its daily interval is checked before it
		// is fired.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		// Lets the alarm broadcast and the work it queues finish.
		ShadowLooper.idleMainLooper();
	}

	private static void connectionChanged() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
	}

	private static int unlocked() {
		// The default 0 is only for this read.
		return prefs().getInt(key(R.string.key_NumOfUnlockedBackgrounds), 0);
	}
}
