/*
 * Interface whose methods report status codes instead of throwing. setType defaults to -2, so an
 * implementation that doesn't override it accepts no type; AdSense and AdMobView each override it
 * to accept one.
 */
package com.norratro.adview;

/**
 * A banner the engine drives (MyGgee adView*). Return codes: 0 ok, -1 bad alignment, -2 not
 * supported, -5 bad argument, -32768 unknown.
 */
public interface AdControl {

	/** 1 when the banner shows, else 0. */
	int getAdVisibility();

	int setAdOrientation(int orientation);

	/** 12544 alignment, 13056 refresh ms, 13057 fade-out ms. */
	int setAdValues(int key, int value);

	/** Writes x, y, width and height into bounds[0..3]. */
	int getAdBounds(int[] bounds);

	/** 0 hides, 1 shows. */
	int setAdVisibility(int state);

	/** 0 when the banner shows ads of the type given (1 AdSense, 3 AdMob), else -2. */
	default int setType(int type) {
		return -2;
	}
}
