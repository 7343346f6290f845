/*
 * Builds display strings for the current time, date and unlock text from settings kept in the
 * context's shared preferences, and finds a text size that fits a box. The time string is the
 * hour:minute part plus an am/pm suffix that appears only in 12-hour mode. Both parts ask
 * is24HourMode, which checks a stored preference first and falls back to the device setting.
 */
package com.valdario;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class TextUtils {

    /**
     * The clock is read once, so both parts describe the same instant; for example, 14:05 in
     * 12-hour mode gives "02:05 pm".
     */
    public static String createTimeString(Context context) {
        Calendar pCal = Calendar.getInstance();
        pCal.setTimeInMillis(System.currentTimeMillis());
        String textTime = createTimeWithoutAmPmString(context, pCal);
        String textAmPm = createAmPmString(context, pCal);
        if (textAmPm.length() > 0)
            textTime += " " + textAmPm;
        return textTime;
    }

    /**
     * Hours and minutes are zero-padded to two digits. In 12-hour mode Calendar.HOUR reports noon
     * and midnight as 0, so they are shown as 12.
     */
    private static String createTimeWithoutAmPmString(Context context, Calendar pCal) {
        StringBuilder timeSB = new StringBuilder(5);
        if (is24HourMode(context)) {
            if (pCal.get(Calendar.HOUR_OF_DAY) < 10) timeSB.append("0");
            timeSB.append(String.valueOf(pCal.get(Calendar.HOUR_OF_DAY)));
        } else if (pCal.get(Calendar.HOUR) == 0)
            timeSB.append("12");
        else {
            if (pCal.get(Calendar.HOUR) < 10) timeSB.append("0");
            timeSB.append(String.valueOf(pCal.get(Calendar.HOUR)));
        }
        timeSB.append(":");
        if (pCal.get(Calendar.MINUTE) < 10) timeSB.append("0");
        timeSB.append(String.valueOf(pCal.get(Calendar.MINUTE)));
        return timeSB.toString();
    }

    private static String createAmPmString(Context context, Calendar pCal) {
        // An AM_PM value of 0 means before noon.
        return is24HourMode(context) ? "" : (pCal.get(Calendar.AM_PM) == 0) ? "am" : "pm";
    }

    private static boolean is24HourMode(Context context) {
        SharedPreferences pref = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // A stored key_Is24Hour value wins, so the getBoolean default of true never applies.
        // Without the key, the device's 24-hour setting decides.
        return pref.contains(context.getString(R.string.key_Is24Hour)) ? pref.getBoolean(context.getString(R.string.key_Is24Hour), true) : DateFormat.is24HourFormat(context);
    }

    public static String createDateString(Context context) {
        Date pDate = new Date(System.currentTimeMillis());
        String selectedDateFormat = "dd.MM.yyyy.";
        SharedPreferences pref = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // When no format is stored, the pattern "dd.MM.yyyy." is used.
        selectedDateFormat = pref.getString(context.getString(R.string.key_SelectedDateFormat), selectedDateFormat);
        return (String) DateFormat.format(selectedDateFormat, pDate);
    }

    public static String createUnlockText(Context context, boolean lockScreenUnlockText) {
        SharedPreferences pref = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        String unlockTextDefault = context.getString(R.string.defaultUnlockText);
        String unlockText = pref.getString(context.getString(R.string.key_ChosenUnlockText), unlockTextDefault);
        // An empty stored text is replaced with the default only for the lock screen. Other
        // callers get the empty string as stored.
        if (lockScreenUnlockText) {
            if (unlockText.length() == 0)
                unlockText = unlockTextDefault;
        }
        return unlockText;
    }

    /**
     * The loop grows the size from 10 in steps of incr. On overflow it steps back and halves incr:
     * for example, 60 fits, 110 overflows, back to 60, then 85. The Paint keeps the last size set.
     */
    public static int findMaxFontSizeToFitWidth(String text, int maxw, int maxh, Paint p) {
        Rect bounds = new Rect();
        int incr = 50; // initial increment, halved on each overshoot
        int textSizeInt = 10; // start at 10
        do { // grow the size until the text no longer fits
            textSizeInt += incr;
            p.setTextSize(textSizeInt);
            p.getTextBounds(text, 0, text.length(), bounds);

            // check bounds of width and height
            if (bounds.width() > maxw || bounds.height() > maxh) {
                textSizeInt -= incr;
                incr /= 2;
                p.setTextSize(textSizeInt);
                p.getTextBounds(text, 0, text.length(), bounds);
            }
            // Text with no bounds (e.g. empty text) never overflows, so growing it stops here.
        } while (incr > 0 && (bounds.width() > 0 || bounds.height() > 0) && bounds.width() < maxw && bounds.height() < maxh);
        // The result is one below the final size, since that size may reach a bound exactly.
        return textSizeInt - 1;
    }
}
