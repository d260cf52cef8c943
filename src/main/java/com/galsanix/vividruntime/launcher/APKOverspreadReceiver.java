package com.galsanix.vividruntime.launcher;

import java.io.File;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import com.norratro.utils.android.LogUtil;

/**
 * The APK handed out with an app's game data (&lt;root&gt;/&lt;appId&gt;/&lt;appId&gt;.apk): where it lies, whether a
 * package is installed, and the package installer's reports on installing it.
 */
public class APKOverspreadReceiver extends BroadcastReceiver {

	public static String getApkPath(String rootDir, String appId) {
		return new File(new File(rootDir, appId), appId + ".apk").getPath();
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
		LogUtil.info("APK install status:" + status + " " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
		if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
			// The user confirms the install on the installer's own screen.
			Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if (confirm != null) {
				confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(confirm);
			}
		}
	}
}
