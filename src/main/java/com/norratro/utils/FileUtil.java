/*
 * Copies streams and files with an 8 KB buffer and deletes through FileUtils.
 */
package com.norratro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/** Copies the file from to the file to, replacing it. */
	public static void copy(File from, File to) throws IOException {
		// Append false truncates an existing target, so it is replaced rather than extended.
		copy(new FileInputStream(from), new FileOutputStream(to, false));
	}

	/** Copies in to out and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of input, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			// The nested finally still closes out when closing in throws.
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	public static boolean delete(File file) {
		return FileUtils.deleteDir(file);
	}
}
