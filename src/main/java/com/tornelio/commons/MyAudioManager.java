/*
 * Takes the background music and eight sound effects from a MyAssetManager that has finished
 * loading and exposes a play method for each. The background music loops. Every play method checks
 * for null, so after dispose has nulled the fields, the calls do nothing. Construction has to wait
 * until F_Update has returned true, because a path that is not loaded makes the lookups throw.
 */
package com.tornelio.commons;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MyAudioManager {
	   Music background;
	   Sound touch1;
	   Sound touch2;
	   Sound touchwrong;
	   Sound gameover;
	   Sound refresh;
	   Sound gamewin;
	   Sound tichtat;
	   Sound newgame;

	   public MyAudioManager(MyAssetManager mAssetManager)
	   {
		   background = mAssetManager.getMusic("sounds/nhacnen.ogg");
		   // Looping is set once here, so each later play keeps repeating the track until it is
		   // paused or stopped.
		   background.setLooping(true);//Tu dong lap lai nhac
		   
		   touch1 = mAssetManager.getSound("sounds/touch.mp3");
		   touch2 = mAssetManager.getSound("sounds/chondung.mp3");
		   touchwrong = mAssetManager.getSound("sounds/chonsai.mp3");
		   gameover = mAssetManager.getSound("sounds/gameover.ogg");
		   refresh = mAssetManager.getSound("sounds/dao.ogg");
		   gamewin = mAssetManager.getSound("sounds/win.ogg");
		   tichtat = mAssetManager.getSound("sounds/hetgio1.ogg");
		   newgame = mAssetManager.getSound("sounds/qualevel.ogg");
	   }

	   public void playBackgroundMusic()
	   {
		   // The isPlaying check keeps repeated calls from restarting the track.
		   if(background != null && !background.isPlaying())
			   background.play();
	   }
	   public void pauseBackgroundMusic()
	   {
		   // pause keeps the playback position, while stopBackgroundMusic rewinds the track, so
		   // the next play starts from the beginning.
		   if(background != null && background.isPlaying())
			   background.pause();
	   }
	   public void stopBackgroundMusic()
	   {
		   if(background != null)
			   background.stop();
	   }
	   
	   public void playTouch1Sound()
	   {
		   if(touch1 != null)
			   touch1.play();
	   }
	   public void playTouch2Sound()
	   {
		   if(touch2 != null)
			   touch2.play();
	   }
	   public void playTouchWrongSound()
	   {
		   if(touchwrong != null)
			   touchwrong.play();
	   }
	   public void playGameOverSound()
	   {
		   if(gameover != null)
			   gameover.play();
	   }
	   public void playRefreshSound()
	   {
		   if(refresh != null)
			   refresh.play();
	   }
	   public void playWinSound()
	   {
		   if(gamewin != null)
			   gamewin.play();
	   }
	   public void playTichTatSound()
	   {
		   if(tichtat != null)
			   tichtat.play();
	   }
	   public void playHappySound()
	   {
		   if(newgame != null)
			   newgame.play();
	   }
	   /**
	    * Each asset is disposed and then nulled, so a second call to dispose does nothing.
	    */
	   public void dispose() {
		   if(background != null) {
			   background.dispose();
			   background = null;
		   }
		   if(touch1 != null) {
			   touch1.dispose();
			   touch1 = null;
		   }
		   if(touch2 != null) {
			   touch2.dispose();
			   touch2 = null;
		   }
		   if(touchwrong != null) {
			   touchwrong.dispose();
			   touchwrong = null;
		   }
		   if(gameover != null) {
			   gameover.dispose();
			   gameover = null;
		   }
		   if(refresh != null) {
			   refresh.dispose();
			   refresh = null;
		   }
		   if(gamewin != null) {
			   gamewin.dispose();
			   gamewin = null;
		   }
		   if(tichtat != null) {
			   tichtat.dispose();
			   tichtat = null;
		   }
		   if(newgame != null) {
			   newgame.dispose();
			   newgame = null;
		   }
	   }
}
