/*
 * Prints, as plain text, what the settings screen and the lock screen show after a screen off,
 * using the same device state and startup as the tests. Settings are listed in screen order with
 * any saved value, then the lock screen's visible views with their text or state.
 */
package com.valdario;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host here, Robolectric, as a phone does: the launcher, then the lock
 * screen that screen off brings up. Prints what each screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Host.giveDeviceState(ConnectivityManager.TYPE_WIFI);

		SettingsActivity settings = Host.startApp().get();
		System.out.println("== Settings (the launcher) ==");
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			Preference preference = (Preference) items.getItem(i);
			// getAll holds only saved values, so a preference with nothing saved prints its title
			// alone.
			Object value = Host.prefs().getAll().get(preference.getKey());
			System.out.println("  " + preference.getTitle() + (value == null ? "" : ": " + value));
		}

		LockScreenActivity lockScreen = Host.screenOff();
		// The background number defaults to 1 when none is saved.
		System.out.println("== Lock screen (after screen off), background " + Host.prefs().getInt("optionBackground", 1) + " ==");
		print(lockScreen.mLockScreenUtils.wrapperView);
	}

	/**
	 * Walks the view tree depth first; an invisible view is skipped together with all its
	 * children. Views without an id, and the lock_screen_main container, are not printed, but
	 * their children are. Text views print their text and the four signal dots print filled or
	 * empty from the alpha of their centre pixel.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() != View.NO_ID && view.getId() != R.id.lock_screen_main) {
			String shown = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "shown";
			if (view.getId() == R.id.signal_strength_1_iv || view.getId() == R.id.signal_strength_2_iv
					|| view.getId() == R.id.signal_strength_3_iv || view.getId() == R.id.signal_strength_4_iv) {
				int centre = ((BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap().getPixel(12, 12);
				shown = Color.alpha(centre) == 255 ? "filled" : "empty";
			}
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
