package com.valdario;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.melteVan.CMSMain;

/**
 * The launcher: every setting that the lock screen reads. It also starts what runs beside it:
 * the screen-off receiver, the ads and the daily background alarm.
 */
public class SettingsActivity extends PreferenceActivity {

	// The application that the screen-off receiver is registered on, so that it is registered once.
	private static Context sScreenOffReceiverHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lock screen reads getSharedPreferences((String) null, ...): the preferences use that same file.
		getPreferenceManager().setSharedPreferencesName(null);
		BackgroundSelection.loadBgBitmaps(this);
		addPreferencesFromResource(R.xml.preferences);

		PreferenceScreen screen = getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			if (preference instanceof ColorSelectionDialog) {
				ColorSelectionDialog.updateColorPreview(this, preference);
			}
		}

		// Screen off reaches only receivers registered at run time.
		Context application = getApplicationContext();
		if (sScreenOffReceiverHost != application) {
			application.registerReceiver(new LockScreenReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
			sScreenOffReceiverHost = application;
		}

		CMSMain.startAds(this);
		AlarmService.setDailyAlarm(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CMSMain.showStickeez(this);
	}

	@Override
	protected void onPause() {
		CMSMain.pause(this);
		super.onPause();
	}
}
