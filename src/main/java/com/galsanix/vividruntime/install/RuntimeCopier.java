package com.galsanix.vividruntime.install;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies the runtime's native libraries (lib/ in the APK) into the runtime directory.
 */
public final class RuntimeCopier {

	private RuntimeCopier() {
	}

	public static void copyRuntime(String rootDir, String destDir, String apkPath, String appId) throws Exception {
		ZipFile apk = new ZipFile(apkPath);
		try {
			byte[] buf = new byte[8192];
			for (Enumeration<? extends ZipEntry> en = apk.entries(); en.hasMoreElements();) {
				ZipEntry e = en.nextElement();
				if (e.isDirectory() || !e.getName().startsWith("lib/")) {
					continue;
				}
				File f = new File(destDir, new File(e.getName()).getName());
				f.getParentFile().mkdirs();
				java.io.InputStream in = apk.getInputStream(e);
				OutputStream out = new FileOutputStream(f);
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			}
		} finally {
			apk.close();
		}
	}
}
