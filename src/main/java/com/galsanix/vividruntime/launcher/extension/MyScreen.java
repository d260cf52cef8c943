/*
 * Reads the default display's metrics once, when the extension is created, and serves density, dpi
 * and pixel sizes from that snapshot, which this class never refreshes. If reading fails, metrics
 * stays null and every getter returns 0.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.util.DisplayMetrics;
import android.view.Display;

import com.norratro.utils.android.LogUtil;

public class MyScreen extends
		com.galsanix.vividruntime.launcher.extension.AbstractMyExtension {

	DisplayMetrics metrics = null;

	public MyScreen(ExtensionManager manager) {
		super(manager);
		LogUtil.info("MyScreen create");

		try {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			metrics = new DisplayMetrics();
			display.getMetrics(metrics);

		} catch (Exception err) {
			metrics = null;
		}
	}

	@Override
	public void stop() {
		LogUtil.info("MyScreen stop");
	}

	public float getDensity() {
		return metrics != null ? metrics.density : 0;
	}

	public int getDensityDpi() {
		return metrics != null ? metrics.densityDpi : 0;
	}

	public int getHeightPixels() {
		return metrics != null ? metrics.heightPixels : 0;
	}

	public int getWidthPixels() {
		return metrics != null ? metrics.widthPixels : 0;
	}

	public float getXDensityDpi() {
		return metrics != null ? metrics.xdpi : 0;
	}

	public float getYDensityDpi() {
		return metrics != null ? metrics.ydpi : 0;
	}
}
