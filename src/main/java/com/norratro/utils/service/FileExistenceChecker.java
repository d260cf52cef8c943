package com.norratro.utils.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Checks for files and reads them whole.
 */
public class FileExistenceChecker {

	/** Whether path names an existing file (not a directory). */
	public static boolean exists(String path) {
		return path != null && new File(path).isFile();
	}

	/** The file's content. */
	public static byte[] readBytes(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	/** A file to look for and what to do with the answer. */
	public interface Callback {
		String getPath();

		void onResult(boolean exists);
	}

	/** Looks for the callback's file and gives it the answer. */
	public static void check(Callback callback) {
		callback.onResult(exists(callback.getPath()));
	}
}
