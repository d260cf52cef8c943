package com.galsanix.vividruntime.support;

import android.os.Build;

/**
 * What the runtime needs of the device it runs on.
 */
public class RuntimeSupport {

	/** The lowest platform level the runtime runs on (the manifest's minSdkVersion). */
	public static final int MIN_SDK = 21;

	private static final RuntimeSupport instance = new RuntimeSupport();

	public static RuntimeSupport getInstance() {
		return instance;
	}

	/** Whether this device's platform meets the runtime's requirements. */
	public boolean meetsRequirements() {
		return Build.VERSION.SDK_INT >= MIN_SDK;
	}
}
