package com.galsanix.vividruntime.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

import com.norratro.utils.android.LogUtil;

/**
 * STAND-IN for the native game engine (the Java side of its bridge). The engine is a host program
 * that is not rebuilt here. This class takes what the app hands the engine (the context and the
 * extension objects the Launcher created), records every call the app makes into the engine, and
 * answers what its callers need. A run or test plays the engine's part by taking the extensions
 * from here and calling them, as the engine would.
 */
public final class Runtime {

	private static Context context;
	private static String[] arguments = new String[0];
	private static List<Object> extensions = Collections.emptyList();
	private static final List<String> calls = new ArrayList<String>();

	private Runtime() {
	}

	/** Starts the engine with the game's root directory, app id, arguments and the extensions. */
	public static synchronized void start(Context ctx, String rootDir, String appId, String[] args,
			List<?> exts) {
		context = ctx.getApplicationContext();
		arguments = args != null ? args.clone() : new String[0];
		extensions = new ArrayList<Object>(exts);
		record("start " + rootDir + " " + appId + " " + arguments.length);
	}

	/** The extension of the given class that the engine was handed, or null. */
	public static synchronized <T> T getExtension(Class<T> type) {
		for (Object ext : extensions) {
			if (type.isInstance(ext)) {
				return type.cast(ext);
			}
		}
		return null;
	}

	public static synchronized String[] getArguments() {
		return arguments.clone();
	}

	public static synchronized Context getContext() {
		return context;
	}

	/** The calls the app made into the engine, oldest first. */
	public static synchronized List<String> getCalls() {
		return new ArrayList<String>(calls);
	}

	private static synchronized void record(String call) {
		LogUtil.debug("Runtime " + call);
		calls.add(call);
	}

	/** The end of an engine HTTP request (MyHttp with a native pointer). */
	public static void HttpResponse(int nativePtr, int userPtr, int responseCode, int bodySize, int result) {
		record("HttpResponse " + nativePtr + " " + userPtr + " " + responseCode + " " + bodySize + " " + result);
	}

	/** The engine's integrity check of the runtime copy: the stand-in refuses (-1). */
	public static int verify(String runtimeDir, String apkPath, String rootDir, String appId, String key) {
		record("verify " + runtimeDir + " " + appId);
		return -1;
	}
}
