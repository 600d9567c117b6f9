/*
 * A grid cell that holds a MyPoint index built from x and y, a pikachu reference, and an empty
 * flag that starts as true.
 */
package com.tornelio.commons;

public class MyCell {
	public MyPoint index;
	public Boolean isEmpty;
	public Pikachu pikachu;
	public MyCell(int x,int y) {
		index = new MyPoint(x,y);
		isEmpty = true;
	}
	
}
