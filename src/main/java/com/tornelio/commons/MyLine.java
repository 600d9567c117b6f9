package com.tornelio.commons;

/**
 * Segment between two cells, the middle part of a path found by PikachuMap.checkTwoMyPoint.
 */
public class MyLine {
	public MyPoint p1, p2;

	public MyLine(MyPoint p1, MyPoint p2) {
		this.p1 = p1;
		this.p2 = p2;
	}
}
