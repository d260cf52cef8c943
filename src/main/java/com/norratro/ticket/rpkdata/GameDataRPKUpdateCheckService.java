/*
 * Android service that checks an installed application for updates on a worker thread.
 * onStartCommand keeps the application context in context and starts an UpdateCheckRunnable with
 * the intent's app id, update URL, data key, update flag and date; checkUpdate posts the app id,
 * installed version code, IMEI and an optional apkCheck flag to the configured check URL and reads
 * the JSON reply into an UpdateCheckResult. If starting fails, a fixed action is broadcast
 * instead.
 */
package com.norratro.ticket.rpkdata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galsanix.vividruntime.launcher.AppUninstallHelper;
import com.galsanix.vividruntime.launcher.InstalledAppInfo;
import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.norratro.config.GgeeConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.DeviceUtil;
import com.norratro.utils.service.ServiceUtil;

import org.json.JSONObject;

public class GameDataRPKUpdateCheckService extends Service
{
  /**
   * Set in onStartCommand before the worker starts; checkUpdate reads it, so calling checkUpdate
   * earlier would pass null.
   */
  Context context;

  /**
   * Returns the result as first built whenever the request fails, the status is not 2xx, stat is
   * not "ok", or any step throws; fields change only for sections reporting "true".
   */
  final UpdateCheckResult checkUpdate(String applicationId)
  {
    UpdateCheckResult result = new UpdateCheckResult(this);
    try
    {
      String updateCheckUrl = GgeeConfig.getInstance().getUpdateCheckUrl();
      InstalledAppInfo appInfo = AppUninstallHelper.getInstalledAppInfo(context, applicationId);
      MyHttp http = new MyHttp(0);
      http.setUserPtr(-1);
      http.setContext(context);
      http.init(updateCheckUrl, 0, 2, 0);
      // Post fields go in pairs: each key is set just before its value.
      http.SetPostKey("applicationId");
      http.SetPostValue(applicationId);
      http.SetPostKey("versionCode");
      http.SetPostValue(appInfo.versionCode);
      http.SetPostKey("imei");
      http.SetPostValue(DeviceUtil.getImei(context));
      if (GgeeConfig.getInstance().isApkCheckEnabled())
      {
        http.SetPostKey("apkCheck");
        http.SetPostValue("1");
      }
      http.connectRun();
      // Integer division keeps only the status class, e.g. 200 and 204 both give 2.
      if (http.getResponseCode() / 100 == 2)
      {
        String jsondata = new String(http.getBody(), "UTF-8");
        LogUtil.debug("jsondata:" + jsondata);
        JSONObject json = new JSONObject(jsondata);
        String stat = json.getString("stat");
        LogUtil.debug("stat:" + stat);
        if (stat.equals("ok"))
        {
          // Each section is optional; a missing one is ignored
          try
          {
            // Both updated and updateUrl must be read before anything is set, so an apk section
            // without a URL leaves the result unchanged.
            String apkUpdated = json.getJSONObject("apk").getString("updated");
            String apkUrl = json.getJSONObject("apk").getString("updateUrl");
            LogUtil.debug("apk_updated:" + apkUpdated);
            LogUtil.debug("apk_url:" + apkUrl);
            if (apkUpdated.equals("true"))
            {
              result.apkUpdate = true;
              result.apkUpdateUrl = apkUrl;
            }
          }
          catch (Exception e)
          {
          }
          try
          {
            String applicationUpdated = json.getJSONObject("application").getString("updated");
            LogUtil.debug("available:" + applicationUpdated);
            if (applicationUpdated.equals("true"))
              result.rpkUpdate = true;
          }
          catch (Exception e)
          {
          }
        }
      }
    }
    catch (Exception e)
    {
      LogUtil.error("isUpdate e:" + e.toString());
    }
    return result;
  }

  /**
   * Returning null refuses binding; the service is driven only by start intents.
   */
  public IBinder onBind(Intent intent)
  {
    LogUtil.debug("TicketLoaderUpdateCheckService onBind");
    return null;
  }

  public void onCreate()
  {
    LogUtil.debug("TicketLoaderUpdateCheckService onCreate");
  }

  public void onDestroy()
  {
    LogUtil.debug("TicketLoaderUpdateCheckService onDestroy");
  }

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    try
    {
      LogUtil.debug("TicketLoaderUpdateCheckService onStartCommand flags:" + flags + " startId:" + startId);
      ServiceUtil.initialize(getApplicationContext());
      this.context = getApplicationContext();
      String applicationId = intent.getStringExtra("appid");
      Thread thread = new Thread(new UpdateCheckRunnable(this, applicationId, intent.getStringExtra("key_apk_update_url"), intent.getStringExtra("data_key"), intent.getStringExtra("key_update_flg"), intent.getStringExtra("key_update_date")));
      thread.start();
    }
    catch (Exception e)
    {
      LogUtil.error("onStartCommand error", e);
      Intent broadcast = new Intent("android.intent.action.ggee.ticketloader.update.1403");
      sendBroadcast(broadcast);
    }
    // After the process is killed the service restarts with a null intent, which fails at
    // getStringExtra and lands in the catch above.
    return START_STICKY;
  }
}
