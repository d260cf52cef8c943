package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's id resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class ResourceIds {

	private ResourceIds() {
	}

	public static final int contentView = R.id.contentView;
	public static final int cameraButton = R.id.cameraButton;
	public static final int galleryButton = R.id.galleryButton;
	public static final int cancelButton = R.id.cancelButton;
}
