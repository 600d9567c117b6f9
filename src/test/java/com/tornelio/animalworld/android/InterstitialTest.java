/*
 * Checks, under Robolectric, that reaching the menu lets an interstitial be shown, that nothing is
 * shown at first, and that it is shown once the main looper has run three seconds.
 */
package com.tornelio.animalworld.android;

import android.os.Looper;

import com.tornelio.animalworld.GameRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends GameRunner {
	@Test
	public void theInterstitialAskedForAfterTheSplashShowsOnceItHasLoaded() {
		toMenu();
		assertTrue(activity.acceptShowInterstitialAd);
		assertFalse(activity.hadShowInterstitialAd);
		// Three seconds is the delay after which InterstitialAd.loadAd in this build reports
		// onAdLoaded on the main looper; idleFor runs the tasks posted within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.hadShowInterstitialAd);
	}
}
