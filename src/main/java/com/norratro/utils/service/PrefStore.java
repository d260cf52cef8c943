package com.norratro.utils.service;

import java.io.File;
import java.util.Properties;

import com.norratro.utils.android.LogUtil;

/**
 * Values shared by the platform's apps (the package registered for push): a properties file per
 * store on external storage.
 */
public class PrefStore {

	public PrefStore(Object unused) {
	}

	public static String getStoreName() {
		return "ggee_shared";
	}

	private static File file(String store) {
		return new File(com.norratro.ticket.storage.AppChecks.getStorageDir(), store + ".properties");
	}

	/** The value, or "" when unset. */
	public synchronized String get(String key, String store, boolean unused) {
		Properties p = new Properties();
		try (java.io.FileInputStream in = new java.io.FileInputStream(file(store))) {
			p.load(in);
		} catch (Exception e) {
		}
		return p.getProperty(key, "");
	}

	public synchronized void set(String key, String value, String store) {
		Properties p = new Properties();
		File f = file(store);
		try {
			if (f.isFile()) {
				try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
					p.load(in);
				}
			}
			p.setProperty(key, value);
			f.getParentFile().mkdirs();
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
				p.store(out, null);
			}
		} catch (Exception e) {
			LogUtil.error("PrefStore " + e);
		}
	}
}
