package com.tornelio.commons;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Click listener that holds the tile it was added to.
 */
public class PikachuClickListenner extends ClickListener {
	public Pikachu pikachu;

	public PikachuClickListenner(Pikachu pikachu) {
		this.pikachu = pikachu;
	}
}
