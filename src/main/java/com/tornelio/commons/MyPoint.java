package com.tornelio.commons;

/**
 * Cell index on the board: row and col. Two points are equal when both match.
 */
public class MyPoint {
	public int row, col;

	public MyPoint(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MyPoint && ((MyPoint) o).row == row && ((MyPoint) o).col == col;
	}
}
