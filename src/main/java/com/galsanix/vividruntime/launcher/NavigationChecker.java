/*
 * Reads the navigationHidden field of the configuration it is given; it keeps no state and throws
 * if config is null.
 */
package com.galsanix.vividruntime.launcher;

import android.content.res.Configuration;

/**
 * Tells MyDevice whether the device's navigation controls (trackball, d-pad or a slide-out game
 * pad such as the Xperia PLAY's) are hidden, from the configuration the system reports.
 */
public class NavigationChecker {

	/** Configuration.NAVIGATIONHIDDEN_NO, _YES or _UNDEFINED. */
	public int getNavigationHidden(Configuration config) {
		return config.navigationHidden;
	}
}
