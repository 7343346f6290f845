package com.melteVan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.melteVan.models.CMSMobileCoreProvider;
import com.melteVan.models.CMSProvider;

/**
 * The app's ads: one CMSMobileCoreProvider, loaded for the interstitial (2), the stickee (5) and
 * the start interstitial (6).
 */
public class CMSMain {

	static final int AD_TYPE_INTERSTITIAL = 2;
	static final int AD_TYPE_STICKEEZ = 5;
	static final int AD_TYPE_START_INTERSTITIAL = 6;
	static final String START_ACTION_ID = "start";
	static final String STICKEEZ_ACTION_ID = "stickeez";

	static CMSProvider sProvider;
	private static Activity sActivity;
	private static boolean sStartInterstitialShown;

	// Shows the start interstitial once the provider reports the start interstitial ready.
	private static final BroadcastReceiver sReadyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("mobilecoreAdType", 0) == AD_TYPE_START_INTERSTITIAL
					&& intent.getBooleanExtra("mobilecoreStatus", false) && !sStartInterstitialShown) {
				sStartInterstitialShown = true;
				sProvider.showStartInterstitial(sActivity, START_ACTION_ID);
			}
		}
	};

	/** Loads the ads for the activity that starts the app. */
	public static void startAds(Activity activity) {
		sActivity = activity;
		sStartInterstitialShown = false;
		sProvider = new CMSMobileCoreProvider(activity);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
		manager.unregisterReceiver(sReadyReceiver);
		manager.registerReceiver(sReadyReceiver, new IntentFilter("intentMobileCOre"));
		sProvider.load(activity, AD_TYPE_INTERSTITIAL);
		sProvider.load(activity, AD_TYPE_STICKEEZ);
		sProvider.load(activity, AD_TYPE_START_INTERSTITIAL);
	}

	/** Shows the interstitial for that action, unless none is ready or a full-screen ad is up. */
	public static void showInterstitialForActionID(Context context, String actionID) {
		if (sProvider != null && sProvider.isReadyForAdType(AD_TYPE_INTERSTITIAL)
				&& !sProvider.isFullScreenADDisplayed()) {
			sProvider.showInterstitial(context, actionID);
		}
	}

	public static void showStickeez(Activity activity) {
		if (sProvider != null) {
			sProvider.showStickeez(activity, STICKEEZ_ACTION_ID);
		}
	}

	public static void pause(Activity activity) {
		if (sProvider != null) {
			sProvider.pause(activity);
		}
	}
}
