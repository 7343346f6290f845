/*
 * Stand-in for the MobileCore ad SDK, which is not to be had: only what CMSMobileCoreProvider calls.
 */
package com.ironsource.mobilcore;

/** Told when an ad unit becomes ready or not ready. */
public interface AdUnitEventListener {

	enum EVENT_TYPE {
		AD_UNIT_READY,
		AD_UNIT_NOT_READY
	}

	void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType);
}
