/*
 * Drives the lock screen under Robolectric, with device state set up and the app started before
 * each test. Each test saves preferences, calls Host.screenOff to get a fresh LockScreenActivity,
 * then reads its views through mLockScreenUtils or acts on it with synthetic touches and
 * broadcasts. Broadcasts are followed by idling the main looper, because receivers run only when
 * the looper is drained. The swipe helper is package-visible and SettingsTest reuses it.
 */
package com.valdario;

import static com.valdario.Host.key;
import static com.valdario.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	@Before
	public void startApp() {
		Host.giveDeviceState(ConnectivityManager.TYPE_WIFI);
		Host.startApp();
	}

	@Test
	public void screenOffShowsTheLockScreenInTheSavedLook() {
		prefs().edit().putBoolean(key(R.string.key_Is24Hour), false)
				.putString(key(R.string.key_SelectedDateFormat), "yyyy-MM-dd")
				.putInt(key(R.string.key_SelectedTimeColor), Color.YELLOW)
				.putString(key(R.string.key_SelectedTimeFont), "DejaVuSansMono.ttf")
				.putInt("optionBackground", 2).commit();
		LockScreenActivity activity = Host.screenOff();
		LockScreenUtils lock = activity.mLockScreenUtils;

		// With key_Is24Hour false the time is twelve-hour with a lowercase am or pm suffix, for
		// example "07:45 pm".
		assertTrue(lock.timeTv.getText().toString().matches("\\d\\d:\\d\\d [ap]m"));
		assertEquals(Color.YELLOW, lock.timeTv.getCurrentTextColor());
		assertTrue(Host.isFont(lock.timeTv.getTypeface(), "DejaVuSansMono.ttf"));
		assertEquals(DateFormat.format("yyyy-MM-dd", new Date()).toString(), lock.dateTv.getText().toString());
		assertTrue(Host.isFont(lock.dateTv.getTypeface(), "DejaVuSans.ttf"));
		assertEquals("Swipe to unlock", lock.unlockTextTv.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.open_camera_iv).getVisibility());
		// bg2.jpg is a plain #1B5E20
		int background = ((BitmapDrawable) lock.wrapperView.getBackground()).getBitmap().getPixel(10, 10);
		// The delta of 3 allows for small colour shifts when the JPEG background is decoded; blue
		// is not checked.
		assertEquals(0x1B, Color.red(background), 3);
		assertEquals(0x5E, Color.green(background), 3);

		// Status bar: 3 of 4 signal dots, carrier, wifi, battery
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, lock.signalStrengthIv[i].getVisibility());
			// Pixel (12, 12) is taken as the dot's centre; a fully opaque centre means a filled
			// dot, so dots 0 to 2 must be filled and dot 3 empty.
			int centre = ((BitmapDrawable) lock.signalStrengthIv[i].getDrawable()).getBitmap().getPixel(12, 12);
			assertEquals("dot " + i, i < 3, Color.alpha(centre) == 255);
		}
		assertEquals(Host.CARRIER, lock.carrierNameTv.getText().toString());
		assertEquals(View.VISIBLE, lock.carrierNameTv.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_iv).getVisibility());
		// 87% must match the battery level in the device state set up before each test.
		assertEquals("87%", lock.batteryPercentageTv.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_iv).getVisibility());

		// Paused, the lock screen no longer listens to the signal; resumed, it listens again.
		Host.lockScreen.pause();
		// Clearing the drawable marks the view, so a later non-null drawable shows that a signal
		// report reached the lock screen.
		lock.signalStrengthIv[0].setImageDrawable(null);
		Host.reportSignalStrength();
		assertNull(lock.signalStrengthIv[0].getDrawable());
		Host.lockScreen.resume();
		Host.reportSignalStrength();
		assertNotNull(lock.signalStrengthIv[0].getDrawable());
	}

	@Test
	public void textWithNoBoundsStillGetsASize() throws InterruptedException {
		int[] size = new int[1];
		// The search runs on a daemon thread joined for at most ten seconds, so a search that
		// never ends cannot hang the run; size[0] then stays 0 and the assertion fails.
		Thread fitting = new Thread(() -> size[0] = TextUtils.findMaxFontSizeToFitWidth("", 648, 230, new Paint()));
		fitting.setDaemon(true);
		fitting.start();
		fitting.join(10000);
		assertEquals(59, size[0]);
	}

	@Test
	public void whatTheSettingsTurnOffStaysHidden() {
		prefs().edit().putBoolean(key(R.string.key_Is24Hour), true).putBoolean(key(R.string.key_ShowDate), false)
				.putBoolean(key(R.string.key_ShowCamera), false).putBoolean(key(R.string.key_ShowBattery), false).commit();
		LockScreenActivity activity = Host.screenOff();
		LockScreenUtils lock = activity.mLockScreenUtils;
		assertTrue(lock.timeTv.getText().toString().matches("\\d\\d:\\d\\d"));
		assertEquals(View.INVISIBLE, lock.dateTv.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.open_camera_iv).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.battery_iv).getVisibility());
		// Turning off key_ShowBattery hides only the battery icon; the percentage text stays
		// visible.
		assertEquals(View.VISIBLE, lock.batteryPercentageTv.getVisibility());
		// A 300 px swipe to the right unlocks by default, which closes this lock screen before the
		// next screen off.
		swipe(lock, 300, 0);

		// On mobile data there is no wifi icon; with the system status bar shown, no status bar of its own.
		Host.setNetwork(ConnectivityManager.TYPE_MOBILE);
		// With the system status bar shown, the carrier, signal dots and battery text are all
		// hidden, but the time is not.
		prefs().edit().putBoolean(key(R.string.key_HideSystemStatusBar), false).commit();
		activity = Host.screenOff();
		lock = activity.mLockScreenUtils;
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.wifi_iv).getVisibility());
		assertEquals(View.INVISIBLE, lock.carrierNameTv.getVisibility());
		assertEquals(View.INVISIBLE, lock.signalStrengthIv[0].getVisibility());
		assertEquals(View.INVISIBLE, lock.batteryPercentageTv.getVisibility());
		assertEquals(View.VISIBLE, lock.timeTv.getVisibility());
	}

	@Test
	public void aTimeTickUpdatesTimeAndDate() {
		LockScreenUtils lock = Host.screenOff().mLockScreenUtils;
		String time = lock.timeTv.getText().toString();
		lock.timeTv.setText("");
		lock.dateTv.setText("");
		// The broadcast reaches the lock screen's receiver only once the main looper is idled.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertEquals(time, lock.timeTv.getText().toString());
		// With no date format saved, the date uses dd.MM.yyyy.
		assertEquals(DateFormat.format("dd.MM.yyyy.", new Date()).toString(), lock.dateTv.getText().toString());
	}

	@Test
	public void aSwipeInTheChosenDirectionUnlocksWithTheChosenAnimation() {
		prefs().edit().putString(key(R.string.key_UnlockAnimation), "fade").commit();
		LockScreenActivity activity = Host.screenOff();
		// These three are rejected: 100 px is too short, and left and down are the wrong
		// directions for the default style; 300 px right with 20 px of vertical drift still counts
		// as a right swipe.
		swipe(activity.mLockScreenUtils, 100, 0);
		swipe(activity.mLockScreenUtils, -300, 0);
		swipe(activity.mLockScreenUtils, 0, 300);
		assertFalse(activity.isFinishing());
		swipe(activity.mLockScreenUtils, 300, 20);
		assertTrue(activity.isFinishing());
		// The "fade" setting makes the finishing activity use the fade in and fade out pending
		// transitions.
		assertEquals(R.anim.abc_fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.abc_fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

		prefs().edit().putString(key(R.string.key_UnlockSwipeStyle), "any_direction").commit();
		activity = Host.screenOff();
		// With any_direction, an upward swipe also unlocks.
		swipe(activity.mLockScreenUtils, 0, -300);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSwipeFromTheCameraIconOpensTheCamera() {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		// Registering a resolve info makes ACTION_IMAGE_CAPTURE resolve to this camera activity;
		// without it no camera app would be found.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		prefs().edit().putString(key(R.string.key_UnlockAnimation), "fade").commit();
		LockScreenActivity activity = Host.screenOff();
		View icon = activity.findViewById(R.id.open_camera_iv);
		View main = activity.findViewById(R.id.lock_screen_main);
		// The touch starts 5 px inside the icon's corner and ends 200 px to the right, dispatched
		// to the main view that tracks swipes.
		touch(main, MotionEvent.ACTION_DOWN, icon.getLeft() + 5, icon.getTop() + 5);
		touch(main, MotionEvent.ACTION_UP, icon.getLeft() + 205, icon.getTop() + 5);

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
		assertEquals("com.example.camera.Capture", started.getComponent().getClassName());
		// not unlocked: the lock screen comes back after a call, and no unlock animation ran
		assertTrue(LockScreenReceiver.shouldRestartLockScreen);
		assertNotEquals(R.anim.abc_fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void aTouchOnTheBannerUnlocks() {
		LockScreenActivity activity = Host.screenOff();
		View banner = activity.findViewById(R.id.bannerRId);
		assertEquals(View.VISIBLE, banner.getVisibility());
		touch(banner, MotionEvent.ACTION_DOWN, 10, 10);
		assertFalse(activity.isFinishing()); // the touch is not held up
		// Finishing comes only after the looper advances 300 ms, so the unlock is posted with a
		// delay of at most that.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRingingCallUnlocksAndItsEndLocksAgainUnlessSwipedAway() {
		LockScreenActivity activity = Host.screenOff();
		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertTrue(activity.isFinishing());
		call(TelephonyManager.EXTRA_STATE_IDLE);
		// The idle state after a call that unlocked brings back a new lock screen.
		activity = Host.nextLockScreen();
		assertNotNull(activity);

		swipe(activity.mLockScreenUtils, 300, 0);
		assertTrue(activity.isFinishing());
		call(TelephonyManager.EXTRA_STATE_RINGING);
		call(TelephonyManager.EXTRA_STATE_IDLE);
		// After a user unlock, the same call cycle brings no lock screen back.
		assertNull(Host.nextLockScreen());
	}

	private static void call(String state) {
		// The phone state goes out as an app-wide broadcast and the looper is idled, so the
		// receiver has handled it before the caller asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		ShadowLooper.idleMainLooper();
	}

	static void swipe(LockScreenUtils lock, int dx, int dy) {
		View main = lock.wrapperView.findViewById(R.id.lock_screen_main);
		// Only down and up events are sent, with no moves, so the lock screen must judge the swipe
		// from those two points alone, starting at (150, 200).
		touch(main, MotionEvent.ACTION_DOWN, 150, 200);
		touch(main, MotionEvent.ACTION_UP, 150 + dx, 200 + dy);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant and meta state is 0; the event is recycled
		// after dispatch and must not be kept.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
