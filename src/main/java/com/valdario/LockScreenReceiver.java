package com.valdario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Starts the lock screen when the screen goes off, unlocks it while a call rings, and brings it
 * back when the call ends, unless the user had swiped it away.
 */
public class LockScreenReceiver extends BroadcastReceiver {

	// Set by LockScreenUtils: true once a lock screen was created, false after a swipe unlock.
	static boolean shouldRestartLockScreen = false;
	// The unlock command of the lock screen that is up, so that a ringing call can be answered.
	static LockScreenUtils.UnlockListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			startLockScreen(context);
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				if (listener != null) {
					listener.onUnlockCommand();
				}
			} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && shouldRestartLockScreen) {
				startLockScreen(context);
			}
		}
	}

	private void startLockScreen(Context context) {
		Intent lockScreen = new Intent(context, LockScreenActivity.class);
		lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(lockScreen);
	}
}
