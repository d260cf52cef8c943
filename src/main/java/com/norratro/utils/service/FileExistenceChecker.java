package com.norratro.utils.service;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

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
		try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
			byte[] data = new byte[(int) f.length()];
			f.readFully(data);
			return data;
		}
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
