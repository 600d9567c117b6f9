/*
 * Wraps a libGDX AssetManager. F_Load queues two texture atlases, one music track and eight
 * sounds. F_Update is then polled until it returns true, and after that the getters return loaded
 * assets by path. F_Dispose frees everything and drops the manager, after which F_Update returns
 * false and the getters would fail on null. LoadFont builds a FreeType font outside the manager,
 * so the caller must dispose it.
 */
package com.tornelio.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class MyAssetManager{
	   AssetManager am = new AssetManager();
	   
	   public void F_Load()
	   {
		   // These audio paths are the same ones MyAudioManager looks up, so its constructor must
		   // run only after loading has finished.
		   am.load("images/icon.txt", TextureAtlas.class);
		   am.load("images/thuvien.txt", TextureAtlas.class);
		   am.load("sounds/nhacnen.ogg", Music.class);
		   am.load("sounds/touch.mp3", Sound.class);
		   am.load("sounds/chondung.mp3", Sound.class);
		   am.load("sounds/chonsai.mp3", Sound.class);
		   am.load("sounds/hetgio1.ogg", Sound.class);
		   am.load("sounds/qualevel.ogg", Sound.class);
		   am.load("sounds/win.ogg", Sound.class);
		   am.load("sounds/dao.ogg", Sound.class);
		   am.load("sounds/gameover.ogg", Sound.class);
	   }
	   
	   public Boolean F_Update()
	   {
		   // update loads a step and returns true once the whole queue is done; it returns false
		   // once the manager has been disposed.
		   return am!=null?am.update():false;
	   }
	   
	   public AssetManager getAssetManager()
	   {
		   return am;
	   }
	   public Texture getTexture(String path)
	   {
		   // AssetManager.get throws if the path was not loaded under this type; the other getters
		   // do the same.
		   return am.get(path, Texture.class);
	   }
	   public TextureAtlas getTextureAtlas(String path)
	   {
		   return am.get(path, TextureAtlas.class);
	   }
	   public Sound getSound(String path)
	   {
		   return am.get(path, Sound.class);
	   }
	   public Music getMusic(String path)
	   {
		   return am.get(path, Music.class);
	   }
	   public BitmapFont getBitmapFont(String path)
	   {
		   return am.get(path, BitmapFont.class);
	   }
	   public void F_Dispose()
	   {
		   if(am != null)
		   {
			   am.dispose();
			   am = null;
		   }
	   }
	   
	   public BitmapFont LoadFont(String path, int size)
		{
			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(path));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = size;
			BitmapFont bf = generator.generateFont(parameter);
			// The generator is needed only to rasterize the font, and the returned BitmapFont
			// stays usable after it is disposed.
			generator.dispose(); // don't forget to dispose to avoid memory leaks!
			return bf;
		}
}
