/*
 * libGDX Image that, once given a callback object and a package name through F_AddClickListenner,
 * opens that package's store page when it is clicked. The constructors only forward to Image.
 */
package com.tornelio.commons;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.tornelio.animalworld.animalworld;

public class ADSImage extends Image {
	public animalworld.Leaderboard mLeaderboard;
	public int index = 0;//image thu may
	public String strPackageName = "";
	public ADSImage() {
		super();
	}

	public ADSImage(Texture texture) {
		super(texture);

	}

	public ADSImage(NinePatch patch) {
		super(patch);
	}

	public ADSImage(TextureRegion region) {
		super(region);

	}

	public ADSImage(Skin skin, String drawableName) {
		super(skin, drawableName);

	}

	public ADSImage(Drawable drawable) {
		super(drawable);
	}

	public ADSImage(Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
	}

	public ADSImage(Drawable drawable, Scaling scaling, int align) {
		super(drawable, scaling, align);

	}

	/**
	 * Each call adds another listener, so calling it twice makes one click open the store twice;
	 * both listeners read the latest fields.
	 */
	public void F_AddClickListenner(animalworld.Leaderboard lb,String packageName) {
		mLeaderboard = lb;
		strPackageName = packageName;
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// With no callback object, a click does nothing.
				if (mLeaderboard != null) {
					mLeaderboard.F_OpenMoreAppStore(strPackageName);
				}
			}
		});
	}
}
