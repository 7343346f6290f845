/*
 * Exercises the settings screen under Robolectric: each test taps a preference through Host.tap,
 * works the dialog it opens, and then checks both the saved preference and, through
 * Host.screenOff, the lock screen that reads it. The field settings holds the current
 * SettingsActivity and is replaced after preferences are changed directly, so the titles reflect
 * the new values. Helpers pick a colour, choose a list entry and check title swatches, thumbnail
 * frames and background previews.
 */
package com.valdario;

import static com.valdario.Host.key;
import static com.valdario.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SettingsActivity settings;

	@Before
	public void startApp() {
		Host.giveDeviceState(ConnectivityManager.TYPE_WIFI);
		settings = Host.startApp().get();
	}

	@Test
	public void theAppOpensOnEverySettingWithColourSwatches() throws Exception {
		int keys = 0;
		// Reflection finds every string resource whose name marks it as a preference key;
		// getInt(null) reads the static resource id, and the count of 30 catches a key added or
		// removed without updating this test.
		for (java.lang.reflect.Field field : R.string.class.getFields()) {
			String name = field.getName();
			if (name.startsWith("key_Show") || name.startsWith("key_Selected") || name.equals("key_Is24Hour")
					|| name.equals("key_HideSystemStatusBar") || name.startsWith("key_Unlock") || name.equals("key_ChosenUnlockText")) {
				assertNotNull(name, settings.findPreference(key(field.getInt(null))));
				keys++;
			}
		}
		assertEquals(30, keys);
		assertNotNull(settings.findPreference("optionBackground"));

		prefs().edit().putInt(key(R.string.key_SelectedBatteryColor), Color.GREEN).commit();
		// The app is restarted so the preference titles are built from the newly saved battery
		// colour; the signal colour is unsaved and must show white.
		settings = Host.startApp().get();
		assertSwatch(R.string.key_SelectedBatteryColor, Color.GREEN, "Battery Color");
		assertSwatch(R.string.key_SelectedSignalStrengthColor, Color.WHITE, "Signal Strength Color");
	}

	@Test
	public void theFontDialogSavesTheTappedFont() {
		AlertDialog dialog = Host.tap(settings, key(R.string.key_SelectedCarrierNameFont));
		LinearLayout rows = dialog.findViewById(R.id.fontSelectionMain);
		// Three fonts are offered, each row showing the carrier name in its font beside a radio
		// button, and only the first starts checked.
		assertEquals(3, rows.getChildCount());
		for (int i = 0; i < 3; i++) {
			LinearLayout row = (LinearLayout) rows.getChildAt(i);
			assertEquals(Host.CARRIER, ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals(i == 0, ((RadioButton) row.getChildAt(1)).isChecked());
		}
		assertTrue(Host.isFont(((TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).getTypeface(), "DejaVuSerif.ttf"));

		// Clicking a row saves that font's file name and closes the dialog once the looper runs.
		rows.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals("DejaVuSerif.ttf", prefs().getString(key(R.string.key_SelectedCarrierNameFont), null));
		assertTrue(Host.isFont(Host.screenOff().mLockScreenUtils.carrierNameTv.getTypeface(), "DejaVuSerif.ttf"));
	}

	@Test
	public void theColourDialogSavesOnOkAndKeepsOnCancel() {
		// Pressing OK saves the picked colour, which must differ from white; the lock screen date
		// then uses it.
		int picked = pickColour(DialogInterface.BUTTON_POSITIVE, 5);
		assertNotEquals(Color.WHITE, picked);
		assertEquals(picked, prefs().getInt(key(R.string.key_SelectedDateColor), 0));
		assertSwatch(R.string.key_SelectedDateColor, picked, "Date Color");
		assertEquals(picked, Host.screenOff().mLockScreenUtils.dateTv.getCurrentTextColor());

		// Cancel leaves the previous colour saved, even though the panel colour changed.
		pickColour(DialogInterface.BUTTON_NEGATIVE, 2);
		assertEquals(picked, prefs().getInt(key(R.string.key_SelectedDateColor), 0));
	}

	/**
	 * Opens the date colour dialog and touches the picker once at x = width / leftFraction, for
	 * example one fifth across for 5. The new panel must start equal to the old one and change
	 * after the touch. It returns the new panel colour whichever button is pressed, so callers
	 * check the saved preference to tell OK from Cancel.
	 */
	private int pickColour(int button, float leftFraction) {
		AlertDialog dialog = Host.tap(settings, key(R.string.key_SelectedDateColor));
		ColorPanelView newColour = dialog.findViewById(R.id.color_panel_new);
		int saved = ((ColorPanelView) dialog.findViewById(R.id.color_panel_old)).getColor();
		assertEquals(saved, newColour.getColor());
		View picker = dialog.findViewById(R.id.color_picker_view);
		long now = SystemClock.uptimeMillis();
		// a third down the saturation and value square: a darker colour
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / leftFraction, picker.getHeight() / 3f, 0));
		assertNotEquals(saved, newColour.getColor());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		return newColour.getColor();
	}

	@Test
	public void theBackgroundDialogPreviewsAndSetsABackground() {
		AlertDialog dialog = Host.tap(settings, "optionBackground");
		LinearLayout thumbnails = dialog.findViewById(R.id.all_bgs_container);
		// Three thumbnails are shown; the first starts framed and previewed, with red channel
		// 0x1A.
		assertEquals(3, thumbnails.getChildCount());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.info_new_bgs_added_daily_tv).getVisibility());
		assertFrames(thumbnails, 0);
		assertPreview(dialog, 0x1A);

		// Selecting the third thumbnail moves the red frame and the preview; setting it saves 3,
		// one more than its index.
		thumbnails.getChildAt(2).performClick();
		assertFrames(thumbnails, 2);
		assertPreview(dialog, 0x4A);
		dialog.findViewById(R.id.set_bg_button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(3, prefs().getInt("optionBackground", 0));

		int shown = ((BitmapDrawable) Host.screenOff().mLockScreenUtils.wrapperView.getBackground()).getBitmap().getPixel(5, 5);
		assertEquals(0x4A, Color.red(shown), 3);
	}

	@Test
	public void eachOtherSettingChangesTheLockScreen() {
		// Each tap toggles the checkbox: the first turns on 24-hour time, the second restores
		// twelve-hour time.
		Host.tap(settings, key(R.string.key_Is24Hour));
		assertTrue(Host.screenOff().mLockScreenUtils.timeTv.getText().toString().matches("\\d\\d:\\d\\d"));
		Host.tap(settings, key(R.string.key_Is24Hour));
		Host.tap(settings, key(R.string.key_ShowUnlockText));
		choose(R.string.key_UnlockSwipeStyle, "left");
		choose(R.string.key_SelectedTimeSize, "small");
		LockScreenActivity activity = Host.screenOff();
		LockScreenUtils lock = activity.mLockScreenUtils;
		assertTrue(lock.timeTv.getText().toString().matches("\\d\\d:\\d\\d [ap]m"));
		assertEquals(View.INVISIBLE, lock.unlockTextTv.getVisibility());
		float small = lock.timeTv.getTextSize();
		// With the swipe style set to left, a right swipe no longer unlocks but a left one does.
		LockScreenTest.swipe(lock, 300, 0);
		assertFalse(activity.isFinishing());
		LockScreenTest.swipe(lock, -300, 0);
		assertTrue(activity.isFinishing());

		choose(R.string.key_SelectedTimeSize, "large");
		// The large time is about 2.5 times the small one, within 1 px.
		assertEquals(small * 2.5f, Host.screenOff().mLockScreenUtils.timeTv.getTextSize(), 1f);
	}

	private void choose(int keyId, String value) {
		// Clicks each list entry whose text equals value, passing no view; if none matches,
		// nothing is saved and the final assertion fails.
		ListView items = Host.tap(settings, key(keyId)).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (value.equals(items.getItemAtPosition(i).toString())) {
				items.performItemClick(null, i, i);
			}
		}
		ShadowLooper.idleMainLooper();
		assertEquals(value, prefs().getString(key(keyId), null));
	}

	private void assertSwatch(int keyId, int colour, String name) {
		Spanned title = (Spanned) settings.findPreference(key(keyId)).getTitle();
		assertTrue(title.toString().endsWith(" " + name));
		// The colour swatch is a background span within the first six characters of the title; if
		// there is none, indexing [0] throws.
		BackgroundColorSpan swatch = title.getSpans(0, 6, BackgroundColorSpan.class)[0];
		assertEquals(colour, swatch.getBackgroundColor());
	}

	private static void assertFrames(LinearLayout thumbnails, int framed) {
		for (int i = 0; i < thumbnails.getChildCount(); i++) {
			// The selected thumbnail has a red ColorDrawable background and all others white.
			assertEquals(i == framed ? Color.RED : Color.WHITE, ((ColorDrawable) thumbnails.getChildAt(i).getBackground()).getColor());
		}
	}

	private static void assertPreview(AlertDialog dialog, int red) {
		ImageView preview = dialog.findViewById(R.id.bg_selection_preview);
		// The red channel of preview pixel (5, 5) is compared within a delta of 3.
		assertEquals(red, Color.red(((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(5, 5)), 3);
	}
}
