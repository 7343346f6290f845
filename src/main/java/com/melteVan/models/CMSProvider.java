package com.melteVan.models;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * An ad provider: which ad types it has loaded and are ready, the ad options it reads, and the
 * full-screen ad that is up. A provider such as CMSMobileCoreProvider does the showing.
 */
public class CMSProvider {

	/** The ad options shipped with the app, by id. */
	static final String OPTIONS_ASSET = "cms_options.properties";

	protected LocalBroadcastManager mManager;
	private final Properties mOptions = new Properties();
	private final HashMap<Integer, Boolean> mReadyForAdType = new HashMap<Integer, Boolean>();
	private final HashMap<Integer, Boolean> mLoadedForAdType = new HashMap<Integer, Boolean>();
	private String mActionID;
	private boolean mFullScreenADDisplayed;

	public CMSProvider(Context context) {
		try {
			InputStream is = context.getAssets().open(OPTIONS_ASSET);
			mOptions.load(is);
			is.close();
		} catch (Exception e) {
			Log.i("CMS", "No ad options: " + e);
		}
	}

	public void load(Context context, int forAdType) {
	}

	public void showInterstitial(Context context, String actionID) {
		mActionID = actionID;
	}

	public void showStartInterstitial(Context context, String actionID) {
		mActionID = actionID;
	}

	public void pause(Context context) {
	}

	public void showStickeez(Context context, String actionID) {
	}

	public void hideStickeez(Context context, String actionID) {
	}

	/** The ad option with that id, "" where there is none. */
	public String getOptionValue(String id) {
		return mOptions.getProperty(id, "").trim();
	}

	public void setIsReadyForAdType(int adType, boolean isReady) {
		mReadyForAdType.put(adType, isReady);
	}

	public boolean isReadyForAdType(int adType) {
		return Boolean.TRUE.equals(mReadyForAdType.get(adType));
	}

	public void setLoadedForAdType(int adType, boolean isLoaded) {
		mLoadedForAdType.put(adType, isLoaded);
	}

	/** Records that the full-screen ad of the action last shown is up. */
	public void fullScreenADdisplayedForActionID() {
		mFullScreenADDisplayed = true;
	}

	/** Records that the full-screen ad of the action last shown is closed. */
	public void fullScreenADclosedForActionID() {
		mFullScreenADDisplayed = false;
	}

	public boolean isFullScreenADDisplayed() {
		return mFullScreenADDisplayed;
	}

	/** The action whose ad was shown last. */
	public String getActionID() {
		return mActionID;
	}
}
