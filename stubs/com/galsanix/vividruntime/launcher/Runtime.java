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
	private static List<Object> extensions = Collections.emptyList();
	private static final List<String> calls = new ArrayList<String>();

	private Runtime() {
	}

	/** Starts the engine with the game's root directory, app id, arguments and the extensions. */
	public static synchronized void start(Context ctx, String rootDir, String appId, String[] args,
			List<?> exts) {
		context = ctx.getApplicationContext();
		extensions = new ArrayList<Object>(exts);
		record("start " + rootDir + " " + appId + " " + (args != null ? args.length : 0));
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

	/** A video ad unlocked quantity of the item. */
	public static void AdviewItemRewardCallback(String item, int quantity) {
		record("AdviewItemRewardCallback " + item + " " + quantity);
	}

	public static void SensorChangeAccelerometer(float x, float y, float z) {
		record("SensorChangeAccelerometer " + x + " " + y + " " + z);
	}

	public static void SensorChangeGyro(float z, float x, float y) {
		record("SensorChangeGyro " + z + " " + x + " " + y);
	}

	public static void SensorChangeMagnetic(float x, float y, float z) {
		record("SensorChangeMagnetic " + x + " " + y + " " + z);
	}

	public static void DeviceKeyboardHiddenChange(int hidden) {
		record("DeviceKeyboardHiddenChange " + hidden);
	}

	public static void DeviceNavigationHiddenChange(int hidden) {
		record("DeviceNavigationHiddenChange " + hidden);
	}

	public static void DeviceMutedChange(int muted) {
		record("DeviceMutedChange " + muted);
	}

	public static void DeviceCellChange(int connected) {
		record("DeviceCellChange " + connected);
	}

	public static void DeviceWifiChange(int connected) {
		record("DeviceWifiChange " + connected);
	}

	public static void DeviceRoamingChange(int roaming) {
		record("DeviceRoamingChange " + roaming);
	}

	/** The game may use location when the app holds a location permission. */
	public static boolean isUseLocation() {
		Context ctx = getContext();
		return ctx != null
				&& (ctx.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(),
						android.os.Process.myUid()) == android.content.pm.PackageManager.PERMISSION_GRANTED
				|| ctx.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.os.Process.myPid(),
						android.os.Process.myUid()) == android.content.pm.PackageManager.PERMISSION_GRANTED);
	}

	public static void LocationChange(int error, double latitude, double longitude, double altitude,
			double accuracy, double altitudeAccuracy, double heading, double speed) {
		record("LocationChange " + error + " " + latitude + " " + longitude + " " + altitude + " " + accuracy + " "
				+ altitudeAccuracy + " " + heading + " " + speed);
	}

	/** The app asks the engine to open the market page of a package or app id ("" or null: this game's). */
	public static void launchMarket(String target) {
		record("launchMarket " + target);
	}

	/** The app asks the engine to start another runtime game ("" for none given). */
	public static void launchRuntime(String appId) {
		record("launchRuntime " + appId);
	}

	/** The app asks the engine to end the game. */
	public static void launchFinish() {
		record("launchFinish");
	}

	/** The embedded movie played to its end. */
	public static void MovieOnCompletionListenerCallback() {
		record("MovieOnCompletionListenerCallback");
	}

	/** The game surface got a new size. */
	public static void configurationChanged(int width, int height) {
		record("configurationChanged " + width + " " + height);
	}

	/** The engine's integrity check of the runtime copy: the stand-in refuses (-1). */
	public static int verify(String runtimeDir, String apkPath, String rootDir, String appId, String key) {
		record("verify " + runtimeDir + " " + appId);
		return -1;
	}
}
