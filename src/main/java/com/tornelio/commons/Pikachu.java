package com.tornelio.commons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One tile of the board, one cell in size: its icon over the normal background. While selected
 * (isCheck) the touch background and the touch border are drawn; while isShowStar, the star.
 */
public class Pikachu extends Actor {
	public int id;
	public MyCell cell;
	public boolean isCheck = false;
	public boolean isShowStar = false;
	TextureRegion icon, normal, touch, touchBorder, star;

	public Pikachu(int id, TextureRegion icon, TextureRegion normal, TextureRegion touch, float width, float height) {
		this.id = id;
		this.icon = icon;
		this.normal = normal;
		this.touch = touch;
		setSize(width, height);
		setOrigin(width / 2, height / 2);
	}

	public TextureRegion getStar() {
		return star;
	}

	public void setStar(TextureRegion star) {
		this.star = star;
	}

	public TextureRegion getTouchBorder() {
		return touchBorder;
	}

	public void setTouchBorder(TextureRegion touchBorder) {
		this.touchBorder = touchBorder;
	}

	public void setPositionCenter(float x, float y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		F_Draw(batch, isCheck ? touch : normal);
		F_Draw(batch, icon);
		if (isCheck) F_Draw(batch, touchBorder);
		if (isShowStar) F_Draw(batch, star);
	}

	void F_Draw(Batch batch, TextureRegion region) {
		if (region != null)
			batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

	/**
	 * The regions belong to the atlas, so only the actions and listeners are dropped.
	 */
	public void dispose() {
		clear();
	}
}
