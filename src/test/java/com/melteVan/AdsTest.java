/*
 * Robolectric tests of the ads, driven through CMSMain and the provider it keeps in sProvider.
 * They check that an interstitial blocks further ones until it closes, that the ad types report
 * readiness, that starting the settings shows and closes the start interstitial, and that the
 * stickee shows at the position an option picks.
 */
package com.melteVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ironsource.mobilcore.MobileCore;
import com.melteVan.models.CMSMobileCoreProvider;
import com.melteVan.models.CMSProvider;
import com.valdario.Host;
import com.valdario.R;
import com.valdario.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void giveDeviceState() {
		// Every test runs on a device with wifi and the host's phone state.
		Host.giveDeviceState(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void setInTheBackgroundDialogShowsTheInterstitialUntilItCloses() {
		SettingsActivity settings = Host.startApp().get();
		CMSProvider provider = CMSMain.sProvider;
		Host.tap(settings, "optionBackground").findViewById(R.id.set_bg_button).performClick();
		// Running one task at a time, up to 20, stops right after the set-background interstitial
		// is shown, before the task that closes it runs.
		for (int i = 0; i < 20 && !"setBackground".equals(provider.getActionID()); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("setBackground", provider.getActionID());
		assertTrue(provider.isFullScreenADDisplayed());
		// While a full-screen ad is up, a second request is skipped, so the action id does not
		// change.
		CMSMain.showInterstitialForActionID(settings, "another");
		assertEquals("setBackground", provider.getActionID());

		// Running the remaining tasks closes the ad.
		ShadowLooper.idleMainLooper();
		assertFalse(provider.isFullScreenADDisplayed());
	}

	@Test
	public void adTypesAreReadyOnlyWithAKey() {
		// Collects the ad types that are broadcast as ready on the local action that CMSMain also
		// listens to.
		final Set<Integer> readyBroadcasts = new HashSet<Integer>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getBooleanExtra("mobilecoreStatus", false)) {
					readyBroadcasts.add(intent.getIntExtra("mobilecoreAdType", 0));
				}
			}
		}, new IntentFilter("intentMobileCOre"));
		SettingsActivity settings = Host.startApp().get();
		// The interstitial, stickee and start interstitial types.
		for (int adType : new int[]{2, 5, 6}) {
			assertTrue(CMSMain.sProvider.isReadyForAdType(adType));
			assertTrue(readyBroadcasts.contains(adType));
		}

		CMSProvider withoutKey = withOption(settings, "96", "");
		withoutKey.load(settings, 2);
		assertFalse(withoutKey.isReadyForAdType(2));
	}

	@Test
	public void theSettingsStartShowsTheStartInterstitial() {
		Host.startApp();
		// startApp idles the main looper, so the start interstitial was shown and has already
		// closed again.
		assertEquals(CMSMain.START_ACTION_ID, CMSMain.sProvider.getActionID());
		assertFalse(CMSMain.sProvider.isFullScreenADDisplayed());
	}

	@Test
	public void theStickeeShowsWhileTheSettingsAreUpAtTheOptionPosition() throws Exception {
		ActivityController<SettingsActivity> settings = Host.startApp();
		assertTrue(MobileCore.isStickeeShowing());
		assertEquals(MobileCore.EStickeezPosition.MIDDLE_RIGHT, stickeePosition());
		// The stickee is shown in the settings' onResume and hidden again when they pause.
		settings.pause();
		assertFalse(MobileCore.isStickeeShowing());

		String[][] positions = {{"0", "BOTTOM_LEFT"}, {"3", "TOP_RIGHT"}, {"7", "MIDDLE_RIGHT"}, {"x", "MIDDLE_RIGHT"}};
		for (String[] position : positions) {
			withOption(settings.get(), "144", position[0]).load(settings.get(), 5);
			// The option value is the assertion message, so a failure names its case; "7" and "x"
			// both give MIDDLE_RIGHT.
			assertEquals(position[0], position[1], stickeePosition().name());
		}
	}

	/**
	 * Overrides just the one option id; every other id still comes from the options asset.
	 */
	private static CMSProvider withOption(Context context, final String id, final String value) {
		return new CMSMobileCoreProvider(context) {
			@Override
			public String getOptionValue(String optionId) {
				return id.equals(optionId) ? value : super.getOptionValue(optionId);
			}
		};
	}

	private static MobileCore.EStickeezPosition stickeePosition() throws Exception {
		// Reads MobileCore's private static field by reflection; get(null) works because the field
		// is static.
		java.lang.reflect.Field position = MobileCore.class.getDeclaredField("sStickeezPosition");
		position.setAccessible(true);
		return (MobileCore.EStickeezPosition) position.get(null);
	}
}
