/*
 * Stand-in for the MobileCore ad SDK, which is not to be had: only what CMSMobileCoreProvider calls.
 */
package com.ironsource.mobilcore;

/** Told when a shown interstitial is done with. */
public interface CallbackResponse {

	enum TYPE {
		INTERSTITIAL_CLOSED
	}

	void onConfirmation(TYPE type);
}
