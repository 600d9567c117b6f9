/*
 * Drives the launcher's menu and play screens to check how ads are shown. The house ad sits at the
 * bottom centre, keeps its image for about 20 seconds, then cycles through all eleven images
 * without repeating one back to back, and a tap opens the store page. Once the banner loads it
 * replaces the house ads. Pause and game over switch mADSType to BannerLeft, and play brings the
 * bottom banner back. Time is stepped through the stage and the main looper, so the checks do not
 * wait on the wall clock.
 */
package com.tornelio.animalworld;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.ads.AdView;
import com.tornelio.commons.ADSImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13 and the banner part of jobs 1, 6 and 7, through AndroidLauncher and the ad stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameRunner {
	/** The house ad in front, or null. */
	ADSImage houseAd() {
		// Keeps the last ADSImage in the stage's actor order, which is the one drawn in front.
		ADSImage shown = null;
		for (Actor a : game.mStage.getActors()) if (a instanceof ADSImage) shown = (ADSImage) a;
		return shown;
	}

	static String image(ADSImage ad) {
		TextureRegionDrawable d = (TextureRegionDrawable) ad.getDrawable();
		// An ad is named by the asset path of its texture file, so two ads can be compared by
		// image.
		return ((FileTextureData) d.getRegion().getTexture().getTextureData()).getFileHandle().path();
	}

	AdView banner() {
		// The banner is taken as the second child of the layout under the content view.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (AdView) layout.getChildAt(1);
	}

	/** The ad stand-in answers a short time after loadAd, on the main looper. */
	void bannerLoads() {
		// Three seconds on the main looper let the delayed load answer arrive, and the frame lets
		// the game react to it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		frame();
	}

	/** Lets the stage's actions run for the given time, a quarter second at a time. */
	void advance(float seconds) {
		// Fixed 0.25 s steps keep the action timing exact: advance(1) runs four steps and
		// advance(21) runs 84.
		for (float t = 0; t < seconds; t += 0.25f) game.mStage.act(0.25f);
		frame();
	}

	@Test
	public void houseAdsSlideInChangeEvery20SecondsAndOpenTheStore() {
		toMenu();
		// After one second the slide-in has ended, so the resting position can be read.
		advance(1);
		ADSImage ad = houseAd();
		assertEquals(0, ad.getY(), 0);
		assertEquals(animalworld.cameraWidth / 2, ad.getX() + ad.getWidth() / 2, 0.01);
		assertTrue(image(ad).startsWith("images/quangcao/"));
		tap(ad);
		assertEquals("market://details?id=com.tornelio.animalworld.android",
				shadowOf(activity).getNextStartedActivity().getDataString());

		Set<String> round = new HashSet<String>();
		String last = image(ad);
		round.add(last);
		// After 1 + 18 = 19 s the first image still shows. Another 3.5 s brings it to 22.5 s, past
		// the 20 s change.
		advance(18);
		assertEquals(last, image(houseAd()));
		advance(3.5f);
		// Eleven changes 21 s apart: the first ten must complete the set of eleven, and the last
		// only has to differ from the one before it.
		for (int i = 0; i < 11; i++) {
			String next = image(houseAd());
			assertNotEquals(last, next);
			assertTrue(i == 10 || round.add(next));
			last = next;
			advance(21);
		}
		assertEquals(11, round.size());
	}

	@Test
	public void theBannerTakesThePlaceOfTheHouseAdsWhenItLoads() {
		toMenu();
		assertNotNull(houseAd());
		bannerLoads();
		assertNull(houseAd());
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertEquals(animalworld.ADSType.BannerBottom, game.mADSType);
	}

	@Test
	public void pauseAndGameOverSwitchToTheLeftBannerAndPlayBringsTheBottomOneBack() {
		toMenu();
		tap(game.screenLoading.mib_play);
		// A bar left at 0.01 s runs out within the next frames, which ends the game.
		play(0.7f);
		ScreenPlay play = game.screenPlay;
		play.mpb.setValue(0.01f);
		play(0.7f);
		assertNull(houseAd());
		assertEquals(animalworld.ADSType.BannerLeft, game.mADSType);
		tap(play.gameover_mib_replay);
		play(0.7f);
		assertNotNull(houseAd());
		assertEquals(animalworld.ADSType.MyADS, game.mADSType);

		// With the banner loaded, pause hides it and resume shows it again, and no house ad comes
		// back.
		bannerLoads();
		tap(play.mib_pause);
		play(0.7f);
		assertEquals(View.GONE, banner().getVisibility());
		assertEquals(animalworld.ADSType.BannerLeft, game.mADSType);
		tap(play.gamepause_mib_resume);
		play(0.7f);
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertEquals(animalworld.ADSType.BannerBottom, game.mADSType);
		assertNull(houseAd());
	}
}
