/*
 * Checks the launch itself. The camera width and scaleX come out of the 1920 by 1080 surface, and
 * the loading group is on stage after the first frame. When loading ends, the menu screen is
 * current, its play, more-apps and ranking buttons are on stage, and the loading group is gone.
 */
package com.tornelio.animalworld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameRunner {
	@Test
	public void launcherBringsTheGameToItsMenu() {
		assertEquals(1137, animalworld.cameraWidth, 0);
		// scaleX is the camera width over 960: 1137 / 960 ≈ 1.184.
		assertEquals(1137f / 960, game.scaleX, 1e-6);
		frame();
		assertTrue(game.mGroupLoading.hasParent());

		toMenu();
		ScreenSplash menu = game.screenLoading;
		assertSame(menu, game.getScreen());
		assertNotNull(menu.mib_play.getStage());
		assertNotNull(menu.mib_moreapp.getStage());
		assertNotNull(menu.mib_ranking.getStage());
		assertTrue(!game.mGroupLoading.hasParent());
	}
}
