package com.valdario;

import android.telephony.SignalStrength;

/**
 * Turns the platform's signal strength into the number of filled signal dots.
 */
public class SignalStrengthFinder {

	/**
	 * The platform's level, 0 (none or unknown) to 4 (great), is the number of filled dots; a
	 * finer level is capped at NUM_OF_SIGNAL_STRENGTH_LEVELS.
	 */
	static int getLevel(SignalStrength signalStrength) {
		return Math.min(signalStrength.getLevel(), LockScreenUtils.NUM_OF_SIGNAL_STRENGTH_LEVELS);
	}
}
