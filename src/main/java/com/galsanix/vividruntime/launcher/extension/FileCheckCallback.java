/*
 * Builds the config.xml path from MyGgee's root directory and app id, so root /data/g and app 42
 * give /data/g/42/config.xml, and only logs an error when the checker reports the file missing.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.FileExistenceChecker;

/**
 * MyGgee's check, once per process, that the game's config.xml (app version, build and SDK
 * version) is in place under the root directory.
 */
final class FileCheckCallback implements FileExistenceChecker.Callback {

	private final MyGgee ggee;

	FileCheckCallback(MyGgee ggee) {
		this.ggee = ggee;
	}

	public String getPath() {
		return ggee.getRootDir() + "/" + ggee.getAppID() + "/config.xml";
	}

	public void onResult(boolean exists) {
		if (!exists) {
			LogUtil.error("config.xml not found: " + getPath());
		}
	}
}
