package com.tornelio.commons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Time bar centred on (x, y). setTimer_Total fills it and starts it; it then runs down with the
 * frames, the process image drawn in proportion to the time left, and calls Finish once when the
 * time reaches 0.
 */
public class MyProgressBar extends Actor {
	public interface MyProgressBarListener {
		public void Finish();
	}

	TextureRegion bar_bg, bar_proccess;
	float value = 0, totalValue = 0;
	boolean isRunning = false;
	MyProgressBarListener mListener;

	public MyProgressBar(TextureRegion bar_bg, TextureRegion bar_proccess, float x, float y) {
		this.bar_bg = bar_bg;
		this.bar_proccess = bar_proccess;
		setSize(bar_bg.getRegionWidth(), bar_bg.getRegionHeight());
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void setProgressBarListener(MyProgressBarListener listener) {
		mListener = listener;
	}

	public void setTimer_Total(float t) {
		totalValue = t;
		value = t;
		isRunning = true;
	}

	public void timerPause() {
		isRunning = false;
	}

	public void timerResume() {
		isRunning = true;
	}

	/**
	 * The bar never fills past its total.
	 */
	public void addTime(float t) {
		setValue(Math.min(value + t, totalValue));
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getTotalValue() {
		return totalValue;
	}

	public float getCenterX() {
		return getX() + getWidth() / 2;
	}

	public float getCenterY() {
		return getY() + getHeight() / 2;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isRunning) {
			value -= delta;
			if (value <= 0) {
				value = 0;
				isRunning = false;
				if (mListener != null) mListener.Finish();
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(bar_bg, getX(), getY(), getWidth(), getHeight());
		float f = totalValue > 0 ? value / totalValue : 0;
		batch.draw(bar_proccess.getTexture(), getX(), getY(), getWidth() * f, getHeight(), bar_proccess.getU(), bar_proccess.getV2(),
				bar_proccess.getU() + (bar_proccess.getU2() - bar_proccess.getU()) * f, bar_proccess.getV());
	}
}
