package com.norratro.utils.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import android.os.Environment;

import com.norratro.utils.android.LogUtil;

/**
 * Values shared by all the platform's apps on the device: a properties file on the external
 * storage (the SD card), named by the store. It holds e.g. which app is registered for push ("regist").
 */
public class PrefStore {

	private static final String STORE_NAME = ".norratro/shared.properties";

	public PrefStore(Object owner) {
	}

	/** The store the platform's apps share. */
	public static String getStoreName() {
		return STORE_NAME;
	}

	private static File file(String store) {
		return new File(Environment.getExternalStorageDirectory(), store);
	}

	private static Properties load(String store) {
		Properties p = new Properties();
		File f = file(store);
		if (f.isFile()) {
			try {
				FileInputStream in = new FileInputStream(f);
				try {
					p.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				LogUtil.error("PrefStore read " + f + " " + e);
			}
		}
		return p;
	}

	/** The value stored under key; when none, "" if emptyIfNone, else null. */
	public String get(String key, String store, boolean emptyIfNone) {
		return load(store).getProperty(key, emptyIfNone ? "" : null);
	}

	public synchronized void set(String key, String value, String store) {
		Properties p = load(store);
		p.setProperty(key, value);
		File f = file(store);
		try {
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			try {
				p.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.error("PrefStore write " + f + " " + e);
		}
	}
}
