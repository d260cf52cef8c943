/*
 * Deletes directory trees depth first and reads an XML value through XmlUtil.
 */
package com.norratro.utils;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** Deletes the directory with everything in it; true when it is gone. */
	public static boolean deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Children go first because File.delete cannot remove a non-empty directory.
					deleteDir(file);
				} else {
					file.delete();
				}
			}
		}
		// Also true when dir never existed; failures on children are not reported, only whether
		// dir itself is gone.
		return dir.delete() || !dir.exists();
	}

	public static boolean deleteRecursive(File dir) {
		return deleteDir(dir);
	}

	/** The text of the first element named tag in the XML file, or null. */
	public static String readXmlValue(String path, String tag) {
		return XmlUtil.getText(path, tag);
	}
}
