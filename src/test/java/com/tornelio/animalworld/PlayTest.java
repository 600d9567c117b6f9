/*
 * Plays the game through the launcher with taps, Back and frames. Tests start at the menu, enter
 * play and read ScreenPlay, its PikachuMap and GameOption. The helpers find a same-kind pair by
 * whether the map's path check joins it, tap a pair and wait out the removal, and look up
 * on-screen messages. Many tests pause the bar and set its value so time bonuses and costs come
 * out exact. Some rearrange the board with RemovePikachu and F_MovePikachu to set up a win or a
 * dead end.
 */
package com.tornelio.animalworld;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.tornelio.commons.GameOption;
import com.tornelio.commons.MyCell;
import com.tornelio.commons.MyPoint;
import com.tornelio.commons.Pikachu;
import com.tornelio.commons.PikachuMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 2 to 10: the game started from AndroidLauncher and played with taps, Back and frames.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameRunner {
	ScreenPlay play;
	PikachuMap map;

	void startPlay() {
		toMenu();
		tap(game.screenLoading.mib_play);
		play(0.7f);
		play = game.screenPlay;
		map = play.mPikachuMap;
	}

	GameOption.MyGameState state() {
		return game.mGameOption.mGameState;
	}

	/**
	 * Scans pairs in a_pikachu order and returns the first two tiles of one kind whose
	 * checkTwoMyPoint result is, or is not, a path, as joinable asks. Returns null if none.
	 */
	Pikachu[] pair(boolean joinable) {
		for (int i = 0; i < map.a_pikachu.size; i++)
			for (int j = i + 1; j < map.a_pikachu.size; j++) {
				Pikachu a = map.a_pikachu.get(i), b = map.a_pikachu.get(j);
				if (a.id == b.id && (map.checkTwoMyPoint(a.cell.index, b.cell.index) != null) == joinable)
					return new Pikachu[]{a, b};
			}
		return null;
	}

	/**
	 * After the two taps, 0.8 s of frames lets the removal finish before the board is read.
	 */
	void match(Pikachu[] pair) {
		tap(pair[0]);
		tap(pair[1]);
		play(0.8f);
	}

	/**
	 * MyCell does not override equals, so the set compares cells by identity.
	 */
	Set<MyCell> occupiedCells() {
		Set<MyCell> cells = new HashSet<MyCell>();
		for (int i = 0; i < map.a_pikachu.size; i++) cells.add(map.a_pikachu.get(i).cell);
		return cells;
	}

	/**
	 * Messages appear as Labels in the play group and must match the text exactly.
	 */
	boolean shows(String text) {
		for (Actor a : play.mGroup.getChildren())
			if (a instanceof Label && ((Label) a).getText().toString().equals(text)) return true;
		return false;
	}

	@Test
	public void playShowsTheBoardAndHud() {
		startPlay();
		// 60 tiles of 14 kinds, each kind an even count, so every tile has partners.
		assertEquals(60, map.a_pikachu.size);
		Map<Integer, Integer> kinds = new HashMap<Integer, Integer>();
		for (int i = 0; i < map.a_pikachu.size; i++) kinds.merge(map.a_pikachu.get(i).id, 1, Integer::sum);
		assertEquals(14, kinds.size());
		for (int count : kinds.values()) assertEquals(0, count % 2);
		// The 6 by 10 playing area spans rows 1 to 6 and columns 1 to 10. Row 0 is used by a later
		// test as a free row.
		for (int r = 1; r <= 6; r++)
			for (int c = 1; c <= 10; c++) assertFalse(map.getMatrix()[r][c].isEmpty);
		assertEquals("Level 1", play.l_level.getText().toString());
		assertEquals("Score 0", play.l_score.getText().toString());
		// Level 1 gives 140 s, and after about 0.7 s of play more than 135 s remain.
		assertEquals(140, play.mpb.getTotalValue(), 0);
		assertTrue(play.mpb.getValue() > 135);
		assertNotNull(play.mGroupSnow.getChildren().first());
		assertEquals(GameOption.MyGameState.isPlay, state());
	}

	@Test
	public void matchingRemovesBothTilesScoresAndAddsTheBonus() {
		startPlay();
		// With the bar paused at 100, a match's bonus shows exactly: 100 + 0.07 = 100.07.
		play.mpb.timerPause();
		play.mpb.setValue(100);
		Pikachu[] pair = pair(true);
		tap(pair[0]);
		assertTrue(pair[0].isCheck);
		tap(pair[1]);
		// The bonus is added on the second tap, before the removal animation has run.
		assertEquals(100.07f, play.mpb.getValue(), 1e-4);
		play(0.8f);
		assertNull(pair[0].getParent());
		assertNull(pair[1].getParent());
		assertEquals(58, map.a_pikachu.size);
		assertEquals("Score 10", play.l_score.getText().toString());
		// The best score follows the score as soon as the match counts.
		assertEquals(10, game.mGameOption.getBestScore());
	}

	@Test
	public void unequalUnjoinedAndTwiceTappedTilesAreDeselected() {
		startPlay();
		Pikachu a = map.a_pikachu.get(0), b = null;
		// Takes the first tile of another kind as the mismatch.
		for (int i = 1; b == null; i++) if (map.a_pikachu.get(i).id != a.id) b = map.a_pikachu.get(i);
		tap(a);
		tap(b);
		assertFalse(a.isCheck || b.isCheck);

		Pikachu[] unjoined = pair(false);
		tap(unjoined[0]);
		tap(unjoined[1]);
		assertFalse(unjoined[0].isCheck || unjoined[1].isCheck);

		// A second tap on the same tile clears its selection.
		tap(a);
		tap(a);
		assertFalse(a.isCheck);
		play(0.5f);
		assertEquals(60, map.a_pikachu.size);
		assertEquals(Touchable.enabled, a.getTouchable());
	}

	@Test
	public void fromLevelTwoAMatchPacksItsRowToTheLeft() {
		toMenu();
		// The level is set before play is tapped, so the board is built as level 2.
		game.mGameOption.level = 2;
		tap(game.screenLoading.mib_play);
		play(0.7f);
		play = game.screenPlay;
		map = play.mPikachuMap;
		assertEquals("Level 2", play.l_level.getText().toString());
		Pikachu[] pair = pair(true);
		int row = pair[0].cell.index.row;
		match(pair);
		MyCell[] cells = map.getMatrix()[row];
		int n = 0;
		for (int c = 1; c <= 10; c++) if (!cells[c].isEmpty) n++;
		assertTrue(n < 10);
		// The matched row ends up packed left: columns 1 to n hold tiles and n+1 to 10 are empty.
		for (int c = 1; c <= 10; c++) assertEquals(c > n, cells[c].isEmpty);
	}

	@Test
	public void hintMarksAJoinablePairAndCostsPointsAndTime() {
		startPlay();
		play.mpb.timerPause();
		// Two matches bring the score to 20, so the hint's cost of 10 points can be read.
		match(pair(true));
		match(pair(true));
		play.mpb.setValue(100);
		tap(play.mib_search);
		Array<Pikachu> starred = new Array<Pikachu>();
		for (int i = 0; i < map.a_pikachu.size; i++) if (map.a_pikachu.get(i).isShowStar) starred.add(map.a_pikachu.get(i));
		assertEquals(2, starred.size);
		assertNotNull(map.checkTwoMyPoint(starred.get(0).cell.index, starred.get(1).cell.index));
		assertEquals("Score 10", play.l_score.getText().toString());
		// The hint costs 7 s: 100 − 7 = 93.
		assertEquals(93, play.mpb.getValue(), 1e-4);

		// At 7 s left the hint is refused and the time stays unchanged.
		play.mpb.setValue(7);
		tap(play.mib_search);
		assertTrue(shows("Low time. Can't search!"));
		assertEquals(7, play.mpb.getValue(), 0);
	}

	@Test
	public void swapReshufflesOntoTheSameCellsAndCostsPointsAndTime() {
		startPlay();
		play.mpb.timerPause();
		match(pair(true));
		match(pair(true));
		play.mpb.setValue(100);
		Set<MyCell> cells = occupiedCells();
		Map<Pikachu, MyCell> before = new HashMap<Pikachu, MyCell>();
		for (int i = 0; i < map.a_pikachu.size; i++) before.put(map.a_pikachu.get(i), map.a_pikachu.get(i).cell);
		tap(play.mib_refresh);
		assertEquals(cells, occupiedCells());
		int moved = 0;
		for (Map.Entry<Pikachu, MyCell> e : before.entrySet()) if (e.getKey().cell != e.getValue()) moved++;
		assertTrue(moved > 0);
		assertEquals("Score 0", play.l_score.getText().toString());
		// The swap costs 20 points (20 → 0) and 14 s (100 − 14 = 86).
		assertEquals(86, play.mpb.getValue(), 1e-4);

		// At 14 s left the swap is refused and the time stays unchanged.
		play.mpb.setValue(14);
		tap(play.mib_refresh);
		assertTrue(shows("Low time. Can't swap!"));
		assertEquals(14, play.mpb.getValue(), 0);
	}

	@Test
	public void hintAndSwapNeverTakeTheScoreBelowZero() {
		startPlay();
		play.mpb.timerPause();
		// A hint on 0 points and a swap on 10 points both leave the score at 0, not below it.
		map.tempScore = 0;
		tap(play.mib_search);
		assertEquals(0, map.getScore());
		map.tempScore = 10;
		tap(play.mib_refresh);
		assertEquals(0, map.getScore());
		assertEquals("Score 0", play.l_score.getText().toString());
	}

	@Test
	public void onlyAHigherBestScoreAndANonEmptyNameAreStored() {
		// Each new GameOption reads back what was stored. A lower best score and an empty or null
		// name leave the stored values as they were.
		GameOption option = new GameOption();
		option.setBestScore(50);
		option.setBestScore(40);
		assertEquals(50, option.getBestScore());
		option.setUserName("Bo");
		option.setUserName("");
		option.setUserName(null);
		assertEquals("Bo", new GameOption().getUserName());
		assertEquals(50, new GameOption().getBestScore());
	}

	@Test
	public void aBoardWithNoPairLeftIsReshuffled() {
		// Cuts the board to three pairs, with a and b blocking each other and c side by side.
		// Matching c leaves a board with no joinable pair, which must then be reshuffled.
		startPlay();
		Array<Pikachu> keep = new Array<Pikachu>();
		Set<Integer> kinds = new HashSet<Integer>();
		// Keeps the first six tiles that form three pairs of different kinds.
		for (int i = 0; i < map.a_pikachu.size && keep.size < 6; i++)
			for (int j = i + 1; j < map.a_pikachu.size; j++)
				if (map.a_pikachu.get(i).id == map.a_pikachu.get(j).id && kinds.add(map.a_pikachu.get(i).id)) {
					keep.add(map.a_pikachu.get(i));
					keep.add(map.a_pikachu.get(j));
				}
		for (Pikachu p : new Array<Pikachu>(map.a_pikachu))
			if (!keep.contains(p, true)) map.RemovePikachu(p, 0f, false, null, null);
		Pikachu[] a = {keep.get(0), keep.get(1)}, b = {keep.get(2), keep.get(3)}, c = {keep.get(4), keep.get(5)};
		// a and b block each other as A B / B A; the c pair stands side by side.
		int[][] to = {{3, 4}, {4, 5}, {3, 5}, {4, 4}, {1, 1}, {1, 2}};
		// Parking all six in row 0 first empties their old cells, so no move lands on a kept tile
		// that is still in place.
		for (int i = 0; i < 6; i++) map.F_MovePikachu(keep.get(i), new MyPoint(0, i + 1));
		for (int i = 0; i < 6; i++) map.F_MovePikachu(keep.get(i), new MyPoint(to[i][0], to[i][1]));
		assertNull(map.checkTwoMyPoint(a[0].cell.index, a[1].cell.index));
		assertNull(map.checkTwoMyPoint(b[0].cell.index, b[1].cell.index));

		match(c);
		assertEquals(4, map.a_pikachu.size);
		// After the reshuffle at least one of the two pairs can be joined.
		assertTrue(map.checkTwoMyPoint(a[0].cell.index, a[1].cell.index) != null
				|| map.checkTwoMyPoint(b[0].cell.index, b[1].cell.index) != null);
	}

	@Test
	public void pauseStopsTheTimeAndResumeRunsItAgain() {
		startPlay();
		tap(play.mib_pause);
		play(0.7f);
		assertEquals(GameOption.MyGameState.isPause, state());
		// The pause group has slid into place at y 0, and the bar then holds still for 0.3 s.
		assertEquals(0, play.mGroupGamePause.getY(), 0);
		float value = play.mpb.getValue();
		play(0.3f);
		assertEquals(value, play.mpb.getValue(), 0);

		tap(play.gamepause_mib_resume);
		play(0.7f);
		assertEquals(GameOption.MyGameState.isPlay, state());
		// Resume takes the pause group away and the bar runs down again.
		assertNull(play.mGroupGamePause);
		assertTrue(play.mpb.getValue() < value);

		// Back during play pauses the game, and the pause screen's exit button finishes the
		// activity.
		back();
		play(0.7f);
		assertEquals(GameOption.MyGameState.isPause, state());
		tap(play.gamepause_mib_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameOverShowsTheScoreAndReplayBuildsANewBoard() {
		startPlay();
		match(pair(true));
		// The bar runs out within the next frames, which brings game over.
		play.mpb.setValue(0.01f);
		play(0.7f);
		assertEquals(GameOption.MyGameState.isOver, state());
		assertEquals("Score: 10", play.gameover_l_score.getText().toString());
		assertEquals(0, play.mGroupGameOver.getY(), 0);

		// The old tile is kept to check that replay builds new tiles.
		Pikachu old = map.a_pikachu.get(0);
		tap(play.gameover_mib_replay);
		play(0.7f);
		assertEquals(GameOption.MyGameState.isPlay, state());
		assertEquals(60, map.a_pikachu.size);
		assertFalse(map.a_pikachu.contains(old, true));
		assertNull(play.mGroupGameOver);
		assertTrue(play.mpb.getValue() > 135);
	}

	@Test
	public void rankingAfterGameOverAsksForANameFirst() {
		startPlay();
		play.mpb.setValue(0.01f);
		play(0.7f);
		tap(play.gameover_mib_ranking);
		// An empty name leaves a prompt showing, and cancelling it gives the button back.
		answerName("");
		answerName(null);
		assertEquals(Touchable.enabled, play.gameover_mib_ranking.getTouchable());
		tap(play.gameover_mib_ranking);
		answerName("Ann");
		assertEquals("Ann", game.mGameOption.getUserName());
		assertSame(game.screenRanking, game.getScreen());
	}

	@Test
	public void clearingTheBoardWinsAndNextBuildsTheNextLevel() {
		startPlay();
		Pikachu[] last = pair(true);
		// Leaves only one joinable pair, so one match clears the board.
		for (Pikachu p : new Array<Pikachu>(map.a_pikachu))
			if (p != last[0] && p != last[1]) map.RemovePikachu(p, 0f, false, null, null);
		int background = play.bgid;
		match(last);
		assertEquals(GameOption.MyGameState.isWin, state());
		assertEquals(10, game.mGameOption.score);
		assertEquals(2, game.mGameOption.level);
		assertNotNull(play.mGroupGameWin.getStage());

		// After 1.2 s the win group has settled and its next button can be tapped.
		play(1.2f);
		tap(play.gamewin_mib_next);
		frame();
		assertNull(play.mGroupGameWin);
		assertEquals("Level 2", play.l_level.getText().toString());
		assertEquals(60, map.a_pikachu.size);
		// The next level uses another background.
		assertNotEquals(background, play.bgid);
		assertEquals(GameOption.MyGameState.isPlay, state());
	}

	@Test
	public void soundAndMusicButtonsAreSavedAndMusicStopsAtOnce() {
		startPlay();
		assertTrue(game.mAssetManager.getMusic("sounds/nhacnen.ogg").isPlaying());
		// The music button stops the music at once, and the sound button stores sound as off.
		tap(play.mib_music);
		assertFalse(game.mAssetManager.getMusic("sounds/nhacnen.ogg").isPlaying());
		tap(play.mib_sound);
		assertFalse(game.mGameOption.getSound());
		match(pair(true));

		// A relaunched activity reads the stored options back: both buttons checked, music silent,
		// best score 10.
		launch();
		startPlay();
		assertTrue(play.mib_sound.isChecked());
		assertTrue(play.mib_music.isChecked());
		assertFalse(game.mAssetManager.getMusic("sounds/nhacnen.ogg").isPlaying());
		assertEquals(10, game.mGameOption.getBestScore());
		tap(play.mib_music);
		assertTrue(game.mAssetManager.getMusic("sounds/nhacnen.ogg").isPlaying());
		assertTrue(game.mGameOption.getMusic());
	}

	@Test
	public void menuButtonAndBackReturnToTheMenuAndBackThereExits() {
		startPlay();
		tap(play.mib_menu);
		play(0.7f);
		assertSame(game.screenLoading, game.getScreen());
		assertNotNull(game.screenLoading.mib_play.getStage());

		tap(game.screenLoading.mib_play);
		play(0.7f);
		// From play, the first Back pauses and the second returns to the menu. A Back on the menu
		// then finishes the activity.
		back();
		back();
		play(0.7f);
		assertSame(game.screenLoading, game.getScreen());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}
}
