/*
 * Wraps a bound DownloadService. The ServiceConnection stores the service when the binder is its
 * LocalBinder and clears it on disconnect, and every download call checks that reference first.
 * Callers bind with getConnection() and the intent they hand to setServiceIt, which
 * unBindDLService later uses to stop the service.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galsanix.vividruntime.launcher.DownloadService;

/**
 * The client of DownloadService: subclasses give the context, root directory and cookie URL;
 * the calls go to the bound service (before the bind: no download, progress -1).
 */
public abstract class MyDeviceUtil {

	/**
	 * Volatile so the reference set or cleared by the connection callbacks is seen by whichever
	 * thread makes the download calls.
	 */
	private volatile DownloadService service;
	private Intent serviceIntent;
	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// A binder of any other type leaves the reference as it was.
			if (binder instanceof DownloadService.LocalBinder) {
				service = ((DownloadService.LocalBinder) binder).getService();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	protected abstract Context getContext();

	protected abstract String getCookieURL();

	protected abstract String getRootDir();

	public ServiceConnection getConnection() {
		return connection;
	}

	public void setServiceIt(Intent intent) {
		serviceIntent = intent;
	}

	public boolean isServiceInterface() {
		return service != null;
	}

	public void applicationDownload(String url, String appId, String buildNo, String title, String appId2, int size, String mode) {
		if (service != null) {
			service.download(getRootDir(), getCookieURL(), url, appId, buildNo, title, mode);
		}
	}

	public void applicationDownloadCancel(String appId) {
		if (service != null) {
			service.cancel(appId);
		}
	}

	public int getDownloadApplicationInfoFromId(String appId) {
		return service != null ? service.getProgress(appId) : -1;
	}

	/**
	 * Unlike progress and the error code, the size reads 0 rather than -1 while unbound.
	 */
	public int getDownloadedSizeApplicationInfoFromId(String appId) {
		return service != null ? service.getDownloadedSize(appId) : 0;
	}

	public int getDownloadApplicationGetLastErrorCode() {
		return service != null ? service.getLastErrorCode() : -1;
	}

	public void unBindDLService() {
		// Exceptions from unbinding or stopping are ignored, such as the IllegalArgumentException
		// for a connection that was never bound. The reference is cleared either way, so later
		// calls act as unbound.
		try {
			getContext().unbindService(connection);
			getContext().stopService(serviceIntent);
		} catch (Exception e) {
		}
		service = null;
	}
}
