/*
 * Connects the mobileCore ad SDK to the CMSProvider base for interstitial, app-start interstitial
 * and stickeez ads. load takes the app key from option "96", initializes MobileCore and installs a
 * listener. The listener turns SDK ready/not-ready events into local "intentMobileCOre" broadcasts
 * carrying an ad type and status, which this class's own receiver then handles. Shared state is
 * forAdTypes, isInit and mManager, all filled by load or by listener callbacks. So load must run
 * first: until a READY event sets isInit, pause and hideStickeez do nothing.
 */
package com.melteVan.models;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;

public class CMSMobileCoreProvider extends CMSProvider {
	
	/**
	 * Every ad type passed to load, in call order; repeated loads add duplicates. The receiver
	 * reads it only to learn whether type 5 was ever requested.
	 */
	ArrayList<Integer> forAdTypes = new ArrayList<Integer>();
	
	public CMSMobileCoreProvider(Context context) {
		super(context);
	}
	
	/**
	 * Handles the broadcasts that the load listener sends. It records readiness a second time, and
	 * for type 5 reapplies the stickeez position only when type 5 was requested.
	 */
	private BroadcastReceiver mMobileCoreBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra gives type 0 with status false.
				int adType = intent.getIntExtra("mobilecoreAdType", 0);
				boolean state = intent.getBooleanExtra("mobilecoreStatus", false);
				setIsReadyForAdType(adType, state);
				// Example: the listener broadcasts type 5 as ready and forAdTypes is [2, 5]. The
				// loop finds 5 at index 1, sets the position and stops.
				if (adType == 5) {
					for (int i = 0; i < forAdTypes.size(); i++) {
						if (forAdTypes.get(i) == 5) {
							try {
								MobileCore.setStickeezPosition(getStickeezPosition());
							} catch (Exception e) {
							}
							break;
						}
					}
				}
			}
		}
	};
	
	/**
	 * Set true by the first READY event from either unit and never reset in this class.
	 */
	private boolean isInit = false;

	/**
	 * An empty option "96" or an API level below 14 marks the type not ready without initializing.
	 * Each successful call initializes the SDK again and replaces the listener. An exception
	 * inside the try skips setLoadedForAdType.
	 */
	public void load(Context context, int forAdType) {
		super.load(context, forAdType);
		if (this.getOptionValue("96").length() != 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					forAdTypes.add(forAdType);
					// Registered once per provider, however many ad types it loads.
					LocalBroadcastManager.getInstance(context).unregisterReceiver(mMobileCoreBroadcastReceiver);
					LocalBroadcastManager
							.getInstance(context)
							.registerReceiver(mMobileCoreBroadcastReceiver,
									new IntentFilter("intentMobileCOre"));
					// Assigned before init because the listener callbacks send through mManager.
					mManager = LocalBroadcastManager.getInstance(context);
					MobileCore.init(context, this.getOptionValue("96"),
							MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL,
							MobileCore.AD_UNITS.STICKEEZ);
					MobileCore
							.setAdUnitEventListener(new AdUnitEventListener() {

								@Override
								public void onAdUnitEvent(
										MobileCore.AD_UNITS adUnit,
										AdUnitEventListener.EVENT_TYPE eventType) {
									try {

										// One interstitial unit serves two ad types, 2 and 6, so
										// each event gives both the same status and sends two
										// broadcasts. Event types other than READY and NOT_READY
										// build intents but send nothing.
										switch (adUnit) {
										case INTERSTITIAL:

											Intent interstitialIntent = new Intent(
													"intentMobileCOre");
											interstitialIntent.putExtra("mobilecoreAdType",
													2);
											if (eventType == EVENT_TYPE.AD_UNIT_READY) {
												isInit = true;
												interstitialIntent.putExtra(
														"mobilecoreStatus",
														true);
												setIsReadyForAdType(2, true);
												mManager.sendBroadcast(interstitialIntent);
											} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
												interstitialIntent.putExtra(
														"mobilecoreStatus",
														false);
												setIsReadyForAdType(2, false);
												mManager.sendBroadcast(interstitialIntent);
											}
											Intent startInterstitialIntent = new Intent(
													"intentMobileCOre");
											startInterstitialIntent.putExtra("mobilecoreAdType",
													6);
											if (eventType == EVENT_TYPE.AD_UNIT_READY) {
												isInit = true;
												startInterstitialIntent.putExtra(
														"mobilecoreStatus",
														true);
												setIsReadyForAdType(6, true);
												mManager.sendBroadcast(startInterstitialIntent);
											} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
												startInterstitialIntent.putExtra(
														"mobilecoreStatus",
														false);
												setIsReadyForAdType(6, false);
												mManager.sendBroadcast(startInterstitialIntent);
											}
											break;

										case STICKEEZ:
											Intent stickeezIntent = new Intent(
													"intentMobileCOre");
											stickeezIntent.putExtra("mobilecoreAdType",
													5);
											if (eventType == EVENT_TYPE.AD_UNIT_READY) {
												isInit = true;
												// The position is applied here before broadcasting,
												// and the receiver applies it again if type 5 was
												// requested.
												MobileCore
														.setStickeezPosition(getStickeezPosition());
												stickeezIntent.putExtra(
														"mobilecoreStatus",
														true);
												setIsReadyForAdType(5, true);
												mManager.sendBroadcast(stickeezIntent);
											} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
												setIsReadyForAdType(5, false);
												stickeezIntent.putExtra(
														"mobilecoreStatus",
														false);
												mManager.sendBroadcast(stickeezIntent);
											}
											break;
										}

									} catch (Exception e) {
									}
								}
							});
					// Marks the type loaded as soon as init is requested, before any readiness
					// event arrives.
					setLoadedForAdType(forAdType, true);
				} catch (Exception e) {
				}
			} else {
				setIsReadyForAdType(forAdType, false);
			}
		} else {
			setIsReadyForAdType(forAdType, false);
		}
	}

	/**
	 * Displayed is reported right after the show call returns, and closed from the SDK
	 * confirmation callback. A context that is not an Activity fails the cast, and the exception
	 * is swallowed, so neither is reported.
	 */
	public void showInterstitial(Context context, String actionID) {
		super.showInterstitial(context, actionID);
		if (context != null) {
			try {
				MobileCore
						.showInterstitial(
								(Activity) context,
								MobileCore.AD_UNIT_SHOW_TRIGGER.CUSTOM,
								new CallbackResponse() {
									public void onConfirmation(TYPE type) {
										fullScreenADclosedForActionID();
									}
								});
				fullScreenADdisplayedForActionID();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Same flow as showInterstitial, but it uses the APP_START trigger.
	 */
	public void showStartInterstitial(Context context, String actionID) {
		super.showStartInterstitial(context, actionID);
		if (context != null) {
			try {
				MobileCore.showInterstitial(
						(Activity) context,
						MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START,
						new CallbackResponse() {
							public void onConfirmation(TYPE type) {
								fullScreenADclosedForActionID();
							}
						});
				fullScreenADdisplayedForActionID();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * After the base pause, hides a showing stickee only once initialized and while the activity
	 * window can be read. The window check is repeated just before hiding.
	 */
	public void pause(Context context) {
		super.pause(context);
		try {
			if (isInit && context != null
					&& !shouldBreakFunctionForMobileCore(context)) {
				if (MobileCore.isStickeeShowing()) {
					if (!shouldBreakFunctionForMobileCore(context)) {
						MobileCore.hideStickee();
					}

				}
			}
		} catch (Exception e) {
		}
	}

	public void hideStickeez(Context context, String actionID) {
		try {
			if (isInit && context != null
					&& !shouldBreakFunctionForMobileCore(context)) {
				if (MobileCore.isStickeeShowing()) {
					if (!shouldBreakFunctionForMobileCore(context)) {
						MobileCore.hideStickee();
					}

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike hideStickeez, this does not check isInit. A stickee already showing is hidden first,
	 * then the timer below shows it again once the SDK reports it ready.
	 */
	public void showStickeez(final Context context, String actionID) {
		try {
			if (!shouldBreakFunctionForMobileCore(context)) {
				if (context != null && !((Activity) context).isFinishing()) {
					if (!shouldBreakFunctionForMobileCore(context)) {
						if (MobileCore.isStickeeShowing()) {
							if (shouldBreakFunctionForMobileCore(context)) {
								return;
							}
							MobileCore.hideStickee();
						}
						// Polls every 500 ms for up to 10 s and shows the stickee on the first
						// tick where it is ready and not already showing. mTimesShown keeps it to a
						// single show even if cancel is delayed. onFinish does nothing, so if the
						// stickee never becomes ready within 10 s, nothing is shown.
						new CountDownTimer(10000, 500) {
							int mTimesShown = 0;

							public void onTick(long millisUntilFinished) {

								try {
									if (context != null
											&& !((Activity) context)
													.isFinishing()) {
										if (shouldBreakFunctionForMobileCore(context)) {
											this.cancel();
											return;
										}
										if (MobileCore.isStickeeReady()
												&& !MobileCore
														.isStickeeShowing()) {
											if (mTimesShown == 0) {
												mTimesShown++;
												if (context != null
														&& !((Activity) context)
																.isFinishing()) {
													if (shouldBreakFunctionForMobileCore(context)) {
														this.cancel();
														return;
													}
													MobileCore
															.showStickee((Activity) context);
												}
											}
											// Cancels after the first ready tick even when the
											// inner checks skipped the show, so there is no retry.
											this.cancel();
										}
									} else {
										this.cancel();
									}
								} catch (Exception e) {
								}

							}

							public void onFinish() {
							}

						}.start();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Option "144" maps 0 to 5 onto fixed positions. An empty, non-numeric or out-of-range value
	 * keeps MIDDLE_RIGHT. For example, "3" gives TOP_RIGHT, while "7" matches no case and stays
	 * MIDDLE_RIGHT.
	 */
	private MobileCore.EStickeezPosition getStickeezPosition() {
		MobileCore.EStickeezPosition stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
		if (this.getOptionValue("144").length() != 0) {
			try {
				int position = Integer.valueOf(this.getOptionValue("144"));
				switch (position) {
				case 0:
					stickeezPosition = MobileCore.EStickeezPosition.BOTTOM_LEFT;
					break;

				case 1:
					stickeezPosition = MobileCore.EStickeezPosition.BOTTOM_RIGHT;
					break;

				case 2:
					stickeezPosition = MobileCore.EStickeezPosition.TOP_LEFT;
					break;

				case 3:
					stickeezPosition = MobileCore.EStickeezPosition.TOP_RIGHT;
					break;

				case 4:
					stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_LEFT;
					break;

				case 5:
					stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
					break;

				}
			} catch (NumberFormatException e) {
				stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
			}

		}
		return stickeezPosition;
	}
	
	// Returns true when the context's activity window cannot be accessed.
	private boolean shouldBreakFunctionForMobileCore(Context context) {
		boolean shouldBreak = false;
		try {
			// This probe throws if the context is null or is not an Activity, or if the window is
			// null, and each of these counts as a reason to break. The frame is filled but never
			// read.
			android.view.View content = ((Activity) context).getWindow().getDecorView();

			Rect r = new Rect();
			content.getWindowVisibleDisplayFrame(r);

			shouldBreak = false;
		} catch (Exception e) {
			Log.d("glupiException", "DDDD");
			shouldBreak = true;
		}
		return shouldBreak;
	}

}
