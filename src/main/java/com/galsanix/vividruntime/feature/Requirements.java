package com.galsanix.vividruntime.feature;

import android.os.Build;

/**
 * What the platform must offer for the device features the engine reaches (the camera with a
 * choice of facing): the API level that brought android.hardware.Camera.open(int) and CameraInfo.
 */
public final class Requirements {

	private static final int MIN_SDK = 9;

	private static final Requirements instance = new Requirements();

	private Requirements() {
	}

	public static Requirements getInstance() {
		return instance;
	}

	public boolean isSatisfied() {
		return Build.VERSION.SDK_INT >= MIN_SDK;
	}
}
