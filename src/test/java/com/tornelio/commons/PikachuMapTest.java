package com.tornelio.commons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.tornelio.animalworld.ScreenPlay;
import com.tornelio.animalworld.animalworld;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules that matching and sliding rest on, on an 8 x 12 board whose border stays empty.
 */
public class PikachuMapTest {
	ScreenPlay play = new ScreenPlay(new animalworld());
	PikachuMap map = new PikachuMap(play, 8, 12);

	Pikachu put(int row, int col, int id) {
		Pikachu p = new Pikachu(id, null, null, null, 70, 70);
		map.F_SetPikachu(p, new MyPoint(row, col));
		return p;
	}

	void assertPath(int r1, int c1, int r2, int c2, MyLine line) {
		assertEquals(new MyPoint(r1, c1), line.p1);
		assertEquals(new MyPoint(r2, c2), line.p2);
	}

	@Test
	public void pathsOfAtMostThreeSegmentsJoinEqualTiles() {
		play.mGroupPikachu = new Group();
		put(2, 2, 1);
		put(2, 5, 1);
		// straight along a row
		assertPath(2, 2, 2, 5, map.checkTwoMyPoint(new MyPoint(2, 2), new MyPoint(2, 5)));
		// blocked between them: a U through the row below
		put(2, 3, 9);
		assertPath(3, 2, 3, 5, map.checkTwoMyPoint(new MyPoint(2, 2), new MyPoint(2, 5)));

		put(4, 7, 2);
		put(6, 9, 2);
		// L inside the rectangle: down column 7, then along row 6
		assertPath(4, 7, 6, 7, map.checkTwoMyPoint(new MyPoint(4, 7), new MyPoint(6, 9)));
		// column 7 blocked: Z through column 8
		put(5, 7, 9);
		assertPath(4, 8, 6, 8, map.checkTwoMyPoint(new MyPoint(4, 7), new MyPoint(6, 9)));

		// a tile closed in on four sides joins nothing but its neighbours
		put(4, 3, 3);
		put(3, 3, 9);
		put(5, 3, 9);
		put(4, 2, 9);
		put(4, 4, 9);
		put(6, 5, 3);
		assertNull(map.checkTwoMyPoint(new MyPoint(4, 3), new MyPoint(6, 5)));
		// different kinds, or the same tile twice
		assertNull(map.checkTwoMyPoint(new MyPoint(2, 2), new MyPoint(4, 7)));
		assertNull(map.checkTwoMyPoint(new MyPoint(2, 2), new MyPoint(2, 2)));
	}

	@Test
	public void centreGravityPacksEachHalfOfTheRowToTheMiddle() {
		play.mGroupPikachu = new Group();
		play.mGroupPikachu.setSize(840, 560);
		Pikachu[] row = new Pikachu[11];
		for (int c = 1; c <= 10; c++) row[c] = put(3, c, c);
		map.RemovePikachu(row[4], 0f, false, null, null);
		map.RemovePikachu(row[7], 0f, false, null, null);
		map.F_CheckGravityCenterLeftRight(new MyPoint(3, 4), new MyPoint(3, 7));
		MyCell[] cells = map.getMatrix()[3];
		int[] expected = {0, 0, 1, 2, 3, 5, 6, 8, 9, 10, 0};
		for (int c = 1; c <= 10; c++) {
			if (expected[c] == 0) assertNull(cells[c].pikachu);
			else assertEquals(expected[c], cells[c].pikachu.id);
		}
	}
}
