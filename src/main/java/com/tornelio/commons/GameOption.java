/*
 * Keeps the current screen, game state, level and score in memory, and stores sound, music, user
 * name and best score in libGDX Preferences. Each setter flushes at once, so the values survive a
 * restart.
 */
package com.tornelio.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameOption {
	private String KeyAppPreferences = "com.tornelio.animalworld";
	private String KeySoundOn = "SoundOn";
	private String KeyMusicOn = "MusicOn";
	private String Key_UserName = "UserName";
	private String Key_BestScore = "BestScore";
	public enum ScreenType {
		Splash, Menu, Play, Finish,About,Ranking,InputName,MoreApp
	}
	public enum MyGameState{
		isNormal,isPlay,isPause,isOver,isWin
	}
	//// GameState
	// - isNormal: Game vừa mới mở (vào 1 level mới)
	// - isPlay: Game đang Play
	// - isPause: pause Game
	// - isOver : Hết giờ, game over
	// - isWin: Win
	// ////
	public Boolean isAnimationLeftToRight = true;
	public ScreenType mScreenType = ScreenType.Splash;
	public MyGameState mGameState = MyGameState.isNormal;
	public int level = 1;//bien level, dua vao day cho tien muon thay doi

	public int score = 0;

	/**
	 * Fetched while the object is being built, so Gdx.app must already exist when GameOption is
	 * constructed.
	 */
	Preferences prefs = Gdx.app.getPreferences(KeyAppPreferences);
	public void setSound(Boolean isSoundOn) {
		prefs.putBoolean(KeySoundOn,isSoundOn);
		prefs.flush();
	}
	public Boolean getSound() {
		// Returns true when the setting has never been stored; getMusic does the same.
		return prefs.getBoolean(KeySoundOn, true);
	}
	public void setMusic(Boolean isMusicOn) {
		prefs.putBoolean(KeyMusicOn,isMusicOn);
		prefs.flush();
	}
	public Boolean getMusic() {
		return prefs.getBoolean(KeyMusicOn, true);
	}

	public String getUserName() {
		return prefs.getString(Key_UserName,"");
	}
	public void setUserName(String userName) {
		// Null or empty names are ignored, so this method cannot clear a stored name.
		if(userName != null && !userName.equals("")) {
			prefs.putString(Key_UserName, userName);
			prefs.flush();
		}
	}
	public int getBestScore() {
		return prefs.getInteger(Key_BestScore,0);
	}
	public void setBestScore(int bestScore) {
		// Only a higher score is stored. With a best of 120, 90 changes nothing and 150 replaces
		// it. Because the default is 0, negative scores are never stored.
		if(getBestScore() < bestScore) {
			prefs.putInteger(Key_BestScore, bestScore);
			prefs.flush();
		}
	}
}
