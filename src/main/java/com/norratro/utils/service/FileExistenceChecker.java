package com.norratro.utils.service;

import java.io.File;

public class FileExistenceChecker {

	/** True when the path names an existing file. */
	public static boolean exists(String path) {
		return path != null && new File(path).isFile();
	}
}
