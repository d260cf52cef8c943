/*
 * Holds the scale and offset under the object's lock; it starts as the identity, scale 1 at offset
 * 0,0, and x and y are always set together.
 */
package com.galsanix.vividruntime.launcher;

/**
 * Scale and offset of the game surface inside the screen.
 */
public class SurfaceTransform {

	private double scale = 1.0;
	private int offsetX = 0;
	private int offsetY = 0;

	public synchronized void setScale(double scale) {
		this.scale = scale;
	}

	public synchronized void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

}
