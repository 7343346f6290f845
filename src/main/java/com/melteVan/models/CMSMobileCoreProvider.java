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
	
	ArrayList<Integer> forAdtypes = new ArrayList<Integer>();
	
	public CMSMobileCoreProvider(Context mContext) {
		super(mContext);
	}
	
	private BroadcastReceiver mMobileCoreBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context mContext, Intent intent) {
			if (intent != null) {
				// This holds the ad type carried by the broadcast; a missing extra gives type 0
				// with status false.
				int failureReason = intent.getIntExtra("mobilecoreAdType", 0);
				boolean state = intent.getBooleanExtra("mobilecoreStatus", false);
				setIsReadyForAdType(failureReason, state);
				if (intent.getIntExtra("mobilecoreAdType", 0) == 5) {
					for (int i = 0; i < forAdtypes.size(); i++) {
						// The stickee is repositioned only if this provider was loaded for type 5.
						// The list may hold duplicates, so stop at the first match.
						if (forAdtypes.get(i) == 5) {
							try {
								MobileCore.setStickeezPosition(setStickeezPosition());
							} catch (Exception e) {
							}
							break;
						}
					}
				}
			}
		}
	};
	
	private boolean isInit = false;

	public void load(Context context, int forAdType) {
		super.load(context, forAdType);
		// An empty option value or SDK below 14 skips MobileCore entirely and marks the requested
		// type not ready.
		if (this.getOptionValue("96").length() != 0) {
			if (Build.VERSION.SDK_INT >= 14) {
				try {
					forAdtypes.add(forAdType);
					// Registered once per provider, however many ad types it loads.
					LocalBroadcastManager.getInstance(context).unregisterReceiver(mMobileCoreBroadcastReceiver);
					LocalBroadcastManager
							.getInstance(context)
							.registerReceiver(mMobileCoreBroadcastReceiver,
									new IntentFilter("intentMobileCOre"));
					// The listener below sends its broadcasts through mManager.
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

										switch (adUnit) {
										case INTERSTITIAL:

											// One interstitial unit reports readiness for both ad
											// types 2 and 6, so both change together on every
											// interstitial event.
											Intent intent2 = new Intent(
													"intentMobileCOre");
											intent2.putExtra("mobilecoreAdType",
													2);
											if (eventType == EVENT_TYPE.AD_UNIT_READY) {
												isInit = true;
												intent2.putExtra(
														"mobilecoreStatus",
														true);
												setIsReadyForAdType(2, true);
												mManager.sendBroadcast(intent2);
											} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
												intent2.putExtra(
														"mobilecoreStatus",
														false);
												setIsReadyForAdType(2, false);
												mManager.sendBroadcast(intent2);
											}
											Intent intent4 = new Intent(
													"intentMobileCOre");
											intent4.putExtra("mobilecoreAdType",
													6);
											if (eventType == EVENT_TYPE.AD_UNIT_READY) {
												isInit = true;
												intent4.putExtra(
														"mobilecoreStatus",
														true);
												setIsReadyForAdType(6, true);
												mManager.sendBroadcast(intent4);
											} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
												intent4.putExtra(
														"mobilecoreStatus",
														false);
												setIsReadyForAdType(6, false);
												mManager.sendBroadcast(intent4);
											}
											break;

										case STICKEEZ:
											Intent intent3 = new Intent(
													"intentMobileCOre");
											intent3.putExtra("mobilecoreAdType",
													5);
											if (eventType == EVENT_TYPE.AD_UNIT_READY) {
												isInit = true;
												MobileCore
														.setStickeezPosition(setStickeezPosition());
												intent3.putExtra(
														"mobilecoreStatus",
														true);
												setIsReadyForAdType(5, true);
												mManager.sendBroadcast(intent3);
											} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
												setIsReadyForAdType(5, false);
												intent3.putExtra(
														"mobilecoreStatus",
														false);
												mManager.sendBroadcast(intent3);
											}
											break;
										}

									} catch (Exception e) {
									}
								}
							});
					// Reached only if every call above returned without throwing; otherwise the
					// type is neither marked loaded nor marked not ready.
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

	public void showInterstitial(Context context, String actionID) {
		super.showInterstitial(context, actionID);
		if (context != null) {
			try {
				MobileCore
						.showInterstitial(
								(Activity) context,
								MobileCore.AD_UNIT_SHOW_TRIGGER.CUSTOM,
								new CallbackResponse() {
									public void onConfirmation(TYPE arg0) {
										fullScreenADclosedForActionID();
									}
								});
				// This is reported as soon as the show call returns. Closing is reported later
				// from the confirmation callback.
				fullScreenADdisplayedForActionID();
			} catch (Exception e) {
			}

		}
	}

	public void showStartInterstitial(Context context, String actionID) {
		super.showStartInterstitial(context, actionID);
		if (context != null) {
			try {
				MobileCore.showInterstitial(
						(Activity) context,
						MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START,
						new CallbackResponse() {
							public void onConfirmation(TYPE arg0) {
								fullScreenADclosedForActionID();
							}
						});
				fullScreenADdisplayedForActionID();
			} catch (Exception e) {
			}
		}
	}

	public void pause(Context context) {
		super.pause(context);
		try {
			// isInit becomes true only after some unit has reported ready; until then this does
			// nothing.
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

	public void showStickeez(final Context context, String actionID) {
		try {
			if (!shouldBreakFunctionForMobileCore(context)) {
				// The cast requires an Activity. Any other context throws, the exception is
				// swallowed, and nothing is shown.
				if (context != null && !((Activity) context).isFinishing()) {
					if (!shouldBreakFunctionForMobileCore(context)) {
						if (MobileCore.isStickeeShowing()) {
							if (shouldBreakFunctionForMobileCore(context)) {
								return;
							}
							MobileCore.hideStickee();
						}
						// Polls every 500 ms for up to 10 s and shows the stickee on the first
						// tick where it is ready and not already showing. mInt keeps it to a
						// single show even if cancel is delayed. onFinish does nothing, so if the
						// stickee never becomes ready within 10 s, nothing is shown.
						new CountDownTimer(10000, 500) {
							int mInt = 0;

							public void onTick(long factor) {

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
											if (mInt == 0) {
												mInt++;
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
	 * Maps option "144" values 0 to 5 to positions. For example "3" gives TOP_RIGHT. "7", a
	 * non-numeric value such as "x", or an empty value all give MIDDLE_RIGHT.
	 */
	private MobileCore.EStickeezPosition setStickeezPosition() {
		MobileCore.EStickeezPosition SP = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
		if (this.getOptionValue("144").length() != 0) {
			try {
				int position = Integer.valueOf(this.getOptionValue("144"));
				switch (position) {
				case 0:
					SP = MobileCore.EStickeezPosition.BOTTOM_LEFT;
					break;

				case 1:
					SP = MobileCore.EStickeezPosition.BOTTOM_RIGHT;
					break;

				case 2:
					SP = MobileCore.EStickeezPosition.TOP_LEFT;
					break;

				case 3:
					SP = MobileCore.EStickeezPosition.TOP_RIGHT;
					break;

				case 4:
					SP = MobileCore.EStickeezPosition.MIDDLE_LEFT;
					break;

				case 5:
					SP = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
					break;

				}
			} catch (NumberFormatException e) {
				SP = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
			}

		}
		return SP;
	}
	
	// Returns true when the context's activity window cannot be accessed.
	private boolean shouldBreakFunctionForMobileCore(Context context) {
		// The result depends only on whether the window lookups below throw.
		boolean isShowingKeyboard = false;
		try {
			android.view.ViewGroup content = (android.view.ViewGroup) ((Activity) context)
					.getWindow().getDecorView();

			Rect r = new Rect();
			content.getWindowVisibleDisplayFrame(r);

			isShowingKeyboard = false;
		} catch (Exception e) {
			Log.d("glupiException", "DDDD");
			isShowingKeyboard = true;
		}
		return isShowingKeyboard;
	}

}
