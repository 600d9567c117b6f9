package com.tornelio.commons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Image button with an up and a down image; with a checked image it is an on/off toggle, checked
 * showing the third image. Transform is on, so setScale and rotation apply.
 */
public class MyImageButton extends ImageButton {
	public MyImageButton(Drawable up, Drawable down) {
		super(up, down);
		setTransform(true);
	}

	public MyImageButton(TextureRegion up, TextureRegion down) {
		this(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
	}

	public MyImageButton(TextureRegion up, TextureRegion down, TextureRegion checked) {
		super(new TextureRegionDrawable(up), new TextureRegionDrawable(down), new TextureRegionDrawable(checked));
		setTransform(true);
	}

	public void setPositionCenter(float x, float y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void setOriginCenter() {
		setOrigin(getWidth() / 2, getHeight() / 2);
	}
}
