/*
 * Stand-in for the MobileCore ad SDK, which is not to be had: only what CMSMobileCoreProvider
 * calls. It keeps the SDK's state but shows no ad: the units that init names, with a key, are
 * ready; an interstitial closes as soon as it is shown; the stickee shows and hides.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class MobileCore {

	public enum LOG_TYPE {
		DEBUG,
		PRODUCTION
	}

	public enum AD_UNITS {
		INTERSTITIAL,
		STICKEEZ
	}

	public enum AD_UNIT_SHOW_TRIGGER {
		APP_START,
		CUSTOM
	}

	public enum EStickeezPosition {
		BOTTOM_LEFT,
		BOTTOM_RIGHT,
		TOP_LEFT,
		TOP_RIGHT,
		MIDDLE_LEFT,
		MIDDLE_RIGHT
	}

	private static final EnumSet<AD_UNITS> sReadyUnits = EnumSet.noneOf(AD_UNITS.class);
	private static boolean sStickeeShowing;
	static EStickeezPosition sStickeezPosition = EStickeezPosition.MIDDLE_RIGHT;

	public static void init(Context context, String developerKey, LOG_TYPE logType, AD_UNITS... adUnits) {
		sReadyUnits.clear();
		sStickeeShowing = false;
		if (developerKey != null && developerKey.length() > 0) {
			for (AD_UNITS unit : adUnits) {
				sReadyUnits.add(unit);
			}
		}
	}

	/** Tells the listener at once whether each unit is ready. */
	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		for (AD_UNITS unit : AD_UNITS.values()) {
			listener.onAdUnitEvent(unit, sReadyUnits.contains(unit)
					? AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY : AdUnitEventListener.EVENT_TYPE.AD_UNIT_NOT_READY);
		}
	}

	/** A ready interstitial "closes" at once: the callback comes after this call has returned. */
	public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, final CallbackResponse callback) {
		if (!sReadyUnits.contains(AD_UNITS.INTERSTITIAL)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
			}
		});
	}

	public static boolean isStickeeReady() {
		return sReadyUnits.contains(AD_UNITS.STICKEEZ);
	}

	public static boolean isStickeeShowing() {
		return sStickeeShowing;
	}

	public static void showStickee(Activity activity) {
		sStickeeShowing = isStickeeReady();
	}

	public static void hideStickee() {
		sStickeeShowing = false;
	}

	public static void setStickeezPosition(EStickeezPosition position) {
		sStickeezPosition = position;
	}
}
