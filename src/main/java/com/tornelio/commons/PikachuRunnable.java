package com.tornelio.commons;

/**
 * Runnable that holds the tile it acts on.
 */
public abstract class PikachuRunnable implements Runnable {
	Pikachu pikachu;

	public PikachuRunnable(Pikachu pikachu) {
		this.pikachu = pikachu;
	}

	public Pikachu F_GetPikachu() {
		return pikachu;
	}
}
