package com.valdario;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.preference.Preference;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTypeface;

/** The host's part: the device state that a phone gives the app. */
public final class Host {

	public static final String CARRIER = "Carrier One";

	/** The last lock screen that the app started, to pause and resume it. */
	public static ActivityController<LockScreenActivity> lockScreen;

	/** A phone with a SIM, 3 of 4 signal dots, a battery at 87% and wifi (or mobile data, or none). */
	public static void giveDeviceState(int networkType) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 87).putExtra(BatteryManager.EXTRA_SCALE, 100));
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setNetworkOperatorName(CARRIER);
		// GSM at -95 dBm is level 3 of 4.
		shadowOf(telephony).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-95, 0, 0),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		setNetwork(networkType);
	}

	/** The signal strength that the phone reports to the listeners that the lock screen registers. */
	public static void reportSignalStrength() {
		TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSignalStrength(telephony.getSignalStrength());
	}

	/** Opens the app from its launcher icon. */
	public static ActivityController<SettingsActivity> startApp() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, launcher).setup();
		ShadowLooper.idleMainLooper();
		return settings;
	}

	/** Turns the screen off and brings up the lock screen that the app starts then. */
	public static LockScreenActivity screenOff() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		return nextLockScreen();
	}

	/** The lock screen that the app has started, or null. */
	public static LockScreenActivity nextLockScreen() {
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		if (!LockScreenActivity.class.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("started " + started);
		}
		lockScreen = Robolectric.buildActivity(LockScreenActivity.class, started).setup();
		reportSignalStrength();
		return lockScreen.get();
	}

	/** Taps the preference with that key in the settings list; returns the dialog that it opens, if any. */
	public static AlertDialog tap(SettingsActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == preference) {
				settings.getListView().performItemClick(null, i, i);
			}
		}
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Whether the typeface is the font file of that name in the app's fonts folder. */
	public static boolean isFont(Typeface typeface, String font) {
		String family = ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
		return family.equals("fonts/" + font);
	}

	/** The lock screen's preferences, which the settings write too. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Context.MODE_PRIVATE);
	}

	public static String key(int keyId) {
		return RuntimeEnvironment.getApplication().getString(keyId);
	}

	/** ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or -1 for none. */
	public static void setNetwork(int networkType) {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(networkType < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
	}
}
