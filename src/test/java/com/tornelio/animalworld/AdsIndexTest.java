/*
 * Checks that F_GetADSIndex deals indices from 0 to 10 with no repeat inside a round and never the
 * same index twice in a row, and that it returns 0 when adsImageName is empty.
 */
package com.tornelio.animalworld;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AdsIndexTest {
	@Test
	public void everyHouseAdOncePerRoundAndNeverTwiceInARow() {
		animalworld game = new animalworld();
		int last = -1;
		for (int round = 0; round < 20; round++) {
			Set<Integer> seen = new HashSet<Integer>();
			// Round 0 checks a run of all eleven draws; each later round checks a run of ten.
			int size = round == 0 ? 11 : 10;
			for (int i = 0; i < size; i++) {
				int index = game.F_GetADSIndex();
				assertNotEquals(last, index);
				assertTrue(index >= 0 && index < 11 && seen.add(index));
				last = index;
			}
		}
		animalworld noAds = new animalworld();
		noAds.adsImageName = new String[0];
		assertEquals(0, noAds.F_GetADSIndex());
	}
}
