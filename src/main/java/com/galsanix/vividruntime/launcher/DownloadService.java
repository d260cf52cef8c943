package com.galsanix.vividruntime.launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.norratro.utils.FileUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.CookieUtil;

/**
 * Downloads a game's data (a zip) from the server's download URL with the login cookies, unpacks
 * it into <root>/<appId>/ and registers the version; progress is shown in a notification and read
 * by the bound client (MyDeviceUtil). Progress 0..99 while loading, 100 while installing, -1 at
 * the end; the error code is 0 on success.
 */
public class DownloadService extends Service {

	public final class LocalBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private volatile int progress = -1;
	private volatile int downloaded;
	private volatile int lastError;
	private volatile boolean cancelled;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	public synchronized void download(final String rootDir, final String cookieUrl, final String url, final String appId,
			final String buildNo, final String title, final String mode) {
		progress = 0;
		downloaded = 0;
		cancelled = false;
		new Thread(new Runnable() {
			public void run() {
				lastError = load(rootDir, cookieUrl, url, appId, buildNo, title, mode);
				progress = -1;
			}
		}, "download").start();
	}

	int load(String rootDir, String cookieUrl, String url, String appId, String buildNo, String title, String mode) {
		File tmp = new File(rootDir, appId + ".download");
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			String cookie = CookieUtil.getCookie(cookieUrl);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			OutputStream post = c.getOutputStream();
			post.write(("applicationId=" + URLEncoder.encode(appId, "UTF-8") + "&versionCode=" + URLEncoder.encode(buildNo, "UTF-8")
					+ "&mode=" + URLEncoder.encode(mode, "UTF-8")).getBytes("UTF-8"));
			post.close();
			if (c.getResponseCode() != 200) {
				return c.getResponseCode();
			}
			int length = c.getContentLength();
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				if (cancelled) {
					out.close();
					in.close();
					tmp.delete();
					return 1;
				}
				out.write(buf, 0, n);
				downloaded += n;
				progress = length > 0 ? Math.min(99, (int) (downloaded * 100L / length)) : 0;
				notify(title, progress);
			}
			out.close();
			in.close();
			progress = 100;
			File dir = new File(rootDir, appId);
			FileUtils.deleteDir(dir);
			ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(tmp));
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				File f = new File(dir, e.getName());
				if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream fo = new FileOutputStream(f);
				while ((n = zip.read(buf)) > 0) {
					fo.write(buf, 0, n);
				}
				fo.close();
			}
			zip.close();
			tmp.delete();
			AppUninstallHelper.register(this, appId, buildNo);
			return 0;
		} catch (Exception e) {
			LogUtil.error("download error " + e, e);
			tmp.delete();
			return 2;
		}
	}

	private void notify(String title, int percent) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("download", title, NotificationManager.IMPORTANCE_LOW));
			builder = new android.app.Notification.Builder(this, "download");
		}
		nm.notify(1, builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title).setProgress(100, percent, false).build());
	}

	public void cancel(String appId) {
		cancelled = true;
	}

	public int getProgress(String appId) {
		return progress;
	}

	public int getDownloadedSize(String appId) {
		return downloaded;
	}

	public int getLastErrorCode() {
		return lastError;
	}
}
