/*
 * Coin helpers that parse a coin amount out of display text and post a system notification after a
 * coin charge succeeds. parseCoinValue removes separators and takes the first run of digits,
 * trying a second character range only if none is found. showCoinChargeNotification reads the app
 * id and game name from the host package's resources, with fallbacks. It then builds a
 * notification whose tap fires the launch intent that GgeeConfig creates for that app id. Both
 * methods catch every exception and log it rather than throwing.
 */
package com.norratro.purchase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.core.GgeeConfig;
import com.norratro.utils.android.ActivityUtils;
import com.norratro.utils.android.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CoinUtil
{
  /**
   * UTF-8 bytes of the first and last characters of the character class tried on the second pass
   * of parseCoinValue.
   */
  private static final byte[] RANGE_START_BYTES = { -17, -68, -112 };
  private static final byte[] RANGE_END_BYTES = { -17, -68, -103 };
  /**
   * UTF-8 bytes of a character that is removed, like ASCII commas, before any matching.
   */
  private static final byte[] STRIP_BYTES = { -17, -68, -116 };
  
  /**
   * Returns -1 for null or empty text, when neither pass finds a match, or when anything throws.
   * Example: "1,200 coins" becomes "1200 coins", the first pass finds "1200", and 1200 is
   * returned.
   */
  public static int parseCoinValue(String coinText)
  {
    LogUtil.debug("getCoinIntValue() coinText:" + coinText);
    int val = -1;
    if ((coinText != null) && (coinText.length() != 0)) {
      try
      {
        // new String(bytes, "UTF-8") declares UnsupportedEncodingException, which the catch below
        // absorbs.
        String stripped = coinText.replaceAll(",", "").replaceAll(new String(STRIP_BYTES, "UTF-8"), "");
        
        Pattern p = Pattern.compile("([0-9]+)");
        Matcher m = p.matcher(stripped);
        // Pass 0 uses the ASCII digit matcher built above. Pass 1 runs only when pass 0 found
        // nothing, and it rebuilds the matcher with the range class.
        for (int i = 0; i < 2; i++)
        {
          if (1 == i)
          {
            String rangePattern = "([" + new String(RANGE_START_BYTES, "UTF-8") + "-" + new String(RANGE_END_BYTES, "UTF-8") + "]+)";
            p = Pattern.compile(rangePattern);
            m = p.matcher(stripped);
          }
          if (m.find())
          {
            // A run too long for an int, such as "99999999999", makes parseInt throw
            // NumberFormatException, leaving val at -1.
            val = Integer.parseInt(m.group(0));
            break;
          }
        }
      }
      catch (Exception e)
      {
        LogUtil.debug("getCoinIntValue() Exception e:" + e.toString());
      }
    }
    LogUtil.debug("getCoinIntValue() val:" + val);
    return val;
  }
  
  public static void showCoinChargeNotification(Context context)
  {
    LogUtil.debug("showNotificationCoinChargeSuccess()");
    try
    {
      // A string resource named ggee_AppId in the host package takes priority. getIdentifier
      // returns 0 when that resource is absent, and then the id comes from GgeeConfig.
      int rIds = context.getResources().getIdentifier("ggee_AppId", "string", context.getPackageName());
      String appId;
      if (rIds != 0)
      {
        appId = context.getString(rIds);
      }
      else
      {
        appId = GgeeConfig.getInstance().getAppId();
      }
      LogUtil.debug("showNotificationCoinChargeSuccess() appId:" + appId);
      
      int icon = ActivityUtils.getIconId(context);
      String tickerText = context.getString(StringIds.coinChargeSuccess);
      long when = System.currentTimeMillis();
      // The game name likewise comes from the package's own resource when present, otherwise from
      // the library's default name.
      rIds = context.getResources().getIdentifier("ggee_application_game_name", "string", context.getPackageName());
      if (rIds == 0) {
        rIds = StringIds.defaultGameName;
      }
      String appName = context.getString(rIds);
      LogUtil.debug("showNotificationCoinChargeSuccess() appName:" + appName);
      Intent intent = GgeeConfig.getInstance().createLaunchIntent(appId);
      // The current time, truncated to int, is both request code and notification id, so a later
      // notice does not replace an earlier one.
      PendingIntent contentIntent = PendingIntent.getActivity(context, (int)when, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      NotificationManager manager = (NotificationManager)context.getSystemService("notification");
      Notification.Builder builder = new Notification.Builder(context);
      // From API 26 a notification needs a channel. Creating the "purchase" channel again on a
      // later call does not reset an existing channel's user settings.
      if (Build.VERSION.SDK_INT >= 26) {
        manager.createNotificationChannel(new NotificationChannel("purchase", appName, NotificationManager.IMPORTANCE_DEFAULT));
        builder = new Notification.Builder(context, "purchase");
      }
      Notification notification = builder.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
          .setContentTitle(tickerText).setContentText(appName).setContentIntent(contentIntent).build();
      // Tapping the notice removes it.
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      manager.notify((int)when, notification);
    }
    catch (Exception e)
    {
      // Any failure, such as a missing string resource, is only logged, so no notice appears.
      LogUtil.error("showNotificationCoinChargeSuccess() Exception e:" + e.toString());
    }
  }
}
