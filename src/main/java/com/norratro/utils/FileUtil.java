package com.norratro.utils;

import java.io.File;

/**
 * FileUtils under its other name.
 */
public final class FileUtil {

	private FileUtil() {
	}

	public static boolean delete(File file) {
		return FileUtils.deleteDir(file);
	}
}
