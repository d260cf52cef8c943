/*
 * Routes a launch string to an app, store, SMS, YouTube, install or default view intent, chosen by
 * its prefix. A leading "GameCenter:" is stripped first and marks the call as one that exits the
 * application. The remaining string is tested against the other prefixes in a fixed order, and
 * strings that match none are opened as an ACTION_VIEW URI. The return value is 0 normally and -1
 * when an exit was requested. It is -0x11 when any step throws, and the store and ggee: branches
 * return 0 early.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.galsanix.vividruntime.install.ApkInstaller;
import com.galsanix.vividruntime.launcher.APKOverspreadReceiver;
import com.galsanix.vividruntime.launcher.AppUninstallHelper;
import com.norratro.config.GgeeConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.ResultWaiter;

import java.io.File;

public class MyLaunch extends AbstractMyExtension
{
	/**
	 * Created in the constructor with no looper given, so it posts to the looper of the thread
	 * that built this object.
	 */
	private final Handler mainHandler;

	/**
	 * コンストラクター
	 * @param manager 
	 */
	public MyLaunch(ExtensionManager manager)
	{
		super(manager);
		mainHandler = new Handler();
	}

	public int launch(String param)
	{
		boolean bExitApplication = false;
		int ret = 0;

		LogUtil.info("launch:" + param);

		try
		{
			boolean bDefaultLaunch = true;

			//起動条件がGameCenterで始まる場合は解析する
			if (param.length() >= "GameCenter:".length()
					&& param.substring(0, "GameCenter:".length()).equalsIgnoreCase("GameCenter:"))
			{
				//Exit
				bExitApplication = true;

				// For example "GameCenter:sms:123" becomes "sms:123", which then matches the sms
				// test.
				int size = "GameCenter:".length();
				param = param.substring(size, param.length());
			}

			//smsだったらSMSアプリケーションへ遷移
			if (param.length() >= "sms".length() && param.substring(0, "sms".length()).equalsIgnoreCase("sms"))
			{
				boolean bSuccess = false;

				// For example "sms:123?body=hi" splits into "sms:123" and "body=hi", giving a view
				// intent for sms:123 with sms_body "hi". Any other shape opens the whole string
				// instead.
				String[] for_smsbody = param.split("\\?");

				if (for_smsbody.length == 2)
				{
					String[] att = for_smsbody[1].split("=");
					if (att.length == 2)
					{
						if (att[0].equalsIgnoreCase("body") == true)
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(for_smsbody[0]));
							intent.putExtra("sms_body", att[1]);
							getContext().startActivity(intent);
							bSuccess = true;
						}
					}
				}

				if (bSuccess == false)
				{
					//for usual mode
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
					getContext().startActivity(intent);
				}

				bDefaultLaunch = false;
			}
			//Market
			else if (param.length() >= "store".length() && param.substring(0, "store".length()).equalsIgnoreCase("store"))
			{
				// "store:abc" opens the market for "abc" and plain "store" opens it with "". With
				// more colons nothing is launched.
				String[] strings = param.split(":");
				if (strings.length == 2)
				{
					com.galsanix.vividruntime.launcher.Runtime.launchMarket(strings[1]);
				}
				else if (strings.length == 1)
				{
					com.galsanix.vividruntime.launcher.Runtime.launchMarket("");
				}

				// This early return skips the exit check, so a GameCenter prefix still yields 0
				// here.
				return ret;
			}
			//appで始まる場合は
			else if (param.length() >= "app".length() && param.substring(0, "app".length()).equalsIgnoreCase("app"))
			{
				//StartUpActivity
				String[] strings = param.split(":");
				// Same split rule as store, but this branch falls through to the exit check.
				if (strings.length == 2)
				{
					com.galsanix.vividruntime.launcher.Runtime.launchRuntime(strings[1]);
				}
				else if (strings.length == 1)
				{
					com.galsanix.vividruntime.launcher.Runtime.launchRuntime("");
				}

				bDefaultLaunch = false;
			}
			else if (param.length() >= "ggee:".length()
					&& param.substring(0, "ggee:".length()).equalsIgnoreCase("ggee:"))
			{
				//deviation processing from a main thread
				// Runs on the main thread and returns 0 at once, ignoring a GameCenter exit.
				mainHandler.post(
					new StringSendTask(this, param));
				// Returns before the task runs, so its outcome cannot change the result.
				return ret;
			}
			else if (param.length() >= "www.youtube.com".length()
					&& param.indexOf("www.youtube.com") != -1
			)
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
					intent.setPackage("com.google.android.youtube");
					getContext().startActivity(intent);
					bDefaultLaunch = false;
					ret = 0;
				}
				catch (Exception e)
				{
					bDefaultLaunch = true;
					ret = 0;
				}
			}
			//check setting App install
			else if (GgeeConfig.getInstance().isApkInstallEnabled()
					&& param.length() >= "ggee_apk".length()
					&& param.substring(0, "ggee_apk".length()).equalsIgnoreCase("ggee_apk"))
			{
				//get pkg name from :
				String[] strings = param.split(":");

				//do file exist ?
				String apkPath = APKOverspreadReceiver.getApkPath(getRootDir(), getAppID());
				// An existing APK file is handed to the installer, and the call then exits.
				File afile = new File(apkPath);
				if (afile.isFile())
				{
					//yes do install act
					LogUtil.info("installAPKIntent :" + apkPath);
					ApkInstaller.install(getContext(), apkPath);
					bExitApplication = true;
				}
				else
				{
					// strings[1] needs a colon after the prefix; without one this throws and the
					// result is -0x11.
					if (!APKOverspreadReceiver.isApkInstalled(getContext(), strings[1]))
					{
						//break DB endedApp
						LogUtil.info("uninstalldatabase appid:" + getAppID());
						AppUninstallHelper.removeAppData(getContext(), getAppID());
						ResultWaiter uiResult = new ResultWaiter();
						mainHandler.post(
							new UpdateDialogTask(this, uiResult));
						// The launching thread blocks here until the posted dialog task completes
						// uiResult.
						uiResult.await();
					}
					bExitApplication = true;
				}

				bDefaultLaunch = false;
			}

			if (bDefaultLaunch)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
				getContext().startActivity(intent);
			}

			//Exit
			if (bExitApplication)
			{
				ret = -1;
			}
		}
		catch (Exception e)
		{
			LogUtil.error("launch error : " + e.toString(), e);
			// Any exception in any branch, including a failed default startActivity, gives -0x11
			// (-17).
			ret = -0x11;
		}

		return ret;
	}

	public int setLaunchBehavior(int behavior)
	{
		// The behavior value is only logged, and 0 is always returned.
		LogUtil.info("setLaunchBehavior:" + behavior);
		return 0;
	}

	@Override
	public void stop()
	{
	}
}
