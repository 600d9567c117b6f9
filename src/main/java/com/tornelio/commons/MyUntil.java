package com.tornelio.commons;

public class MyUntil {
	/**
	 * Distance from A(x1, y1) to B(x2, y2).
	 */
	public static float KhoanCachTuADenB(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}
}
