package com.galsanix.vividruntime.launcher;

/**
 * Scale and offset of the game surface inside the screen, as the resizer sets them; nothing here
 * reads them, so they are not kept.
 */
public class SurfaceTransform {

	public void setScale(double scale) {
	}

	public void setOffset(int x, int y) {
	}

}
