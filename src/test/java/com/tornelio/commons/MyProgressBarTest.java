/*
 * Drives one bar by hand through act calls, with a listener that counts Finish calls, to check the
 * countdown, the cap on addTime, pausing and a single Finish.
 */
package com.tornelio.commons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyProgressBarTest {
	@Test
	public void theTimeRunsDownPausesAndFinishesOnce() {
		MyProgressBar bar = new MyProgressBar(new TextureRegion(), new TextureRegion(), 0, 0);
		final int[] finished = {0};
		bar.setProgressBarListener(() -> finished[0]++);
		bar.setTimer_Total(2);
		bar.act(0.5f);
		assertEquals(1.5f, bar.getValue(), 1e-6);
		// 1.5 + 1 = 2.5 is capped to the total of 2.
		bar.addTime(1);
		assertEquals(2, bar.getValue(), 1e-6);
		bar.timerPause();
		bar.act(1);
		assertEquals(2, bar.getValue(), 1e-6);
		bar.timerResume();
		bar.act(1.5f);
		assertEquals(0.5f, bar.getValue(), 1e-6);
		// This step takes the value to -0.5, which clamps to 0, stops the bar and calls Finish;
		// the next act finds the bar stopped, so the count stays 1.
		bar.act(1);
		bar.act(1);
		assertEquals(0, bar.getValue(), 0);
		assertEquals(1, finished[0]);
	}
}
