/*
 * Holds a circle's integer center and radius plus three long timing values (start, end and media
 * duration). The two-argument constructor leaves radius and all times at 0. toString prints only
 * the geometry, e.g. a center (10, 20) with radius 5 gives "Circle[10, 20, 5]".
 */
package com.dramenex.common;

/**
 * Variable, return type & Method for set circle.
 */
public class CircleArea {

	public int centerX;
	public int centerY;
	public int radius;
	public long startTime = 0;
	public long endTime = 0;
	public long mediaDuration = 0;
	
	public static float DEFAULT_X_SIZE = 50.0f;
	public static float DEFAULT_Y_SIZE = 50.0f;
	public static float DEFAULT_SCALEX_SIZE = 50.0f;
	public static float DEFAULT_SCALEY_SIZE = 50.0f;

	// constructor
	public CircleArea(int centerX, int centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}
	
	public CircleArea(int centerX, int centerY,int radius,long _duration,long _startTime,long _endTime) {
		this.mediaDuration = _duration;
		this.startTime = _startTime;
		this.endTime = _endTime;
		this.radius = radius;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public String toString() {
		return "Circle[" + centerX + ", " + centerY + ", " + radius + "]";
	}

	
}
