package com.tornelio.commons;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The two atlases taken from the loaded assets: the tile icons and the game's library of images.
 */
public class MyImageManager {
	public TextureAtlas ta_icon;
	public TextureAtlas ta_thuvien;

	public MyImageManager(MyAssetManager mAssetManager) {
		ta_icon = mAssetManager.getTextureAtlas("images/icon.txt");
		ta_thuvien = mAssetManager.getTextureAtlas("images/thuvien.txt");
	}
}
