package com.norratro.ticket.c2dm.rereceive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norratro.c2dm.handler.IntentHandler;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;

/**
 * C2DMメッセージ Intent ハンドラ
 *
 *
 */
public final class C2dmRereceiver extends IntentHandler {
  /**
   * コンストラクタ
   * @param context コンテキスト
   * @param handler ハンドラ
   */
  public C2dmRereceiver(final Context context, final Handler handler) {
    super(context, handler);
  }

  /**
   * 指定されたインテントを受け付けるか
   * @param intent インテント
   * @return 受け付ける場合は true
   */
  @Override
  protected boolean accepts(final Intent intent) {
    final Bundle bundle = intent.getExtras();
    boolean ret = false;

    // Only an n_type that parses to 4 is accepted. A missing, null or non-numeric value makes
    // parseInt throw, and the catch turns that into a plain refusal.
    if (bundle != null && bundle.containsKey("n_type")) {
      try {
        final int type = Integer.parseInt(bundle.getString("n_type"));
        if (type == 4) {
          ret = true;
        }
      } catch (Exception e) {
        // 受け付けないだけなのでなにもしない
      }
    }
    return ret;
  }

  /**
   * インテント処理
   * @param intent インテント
   */
  @Override
  protected void handleIntent(final Intent intent) {
    LogUtil.log("C2DMMessegeReReceve execute: " + intent);

    final Bundle bundle = intent.getExtras();

    if (bundle.containsKey("l_appid")) {
      final String appId = bundle.getString("l_appid");

      final String packageName = AndroidUtils.getPackageName(context);

      // The action suffix is the hash of the package name followed by the app id, so each app id
      // in each package gets its own action. All original extras are forwarded, only to the
      // app id's package.
      final String packageHash = AndroidUtils.hash(packageName + appId);
      final String action = "android.intent.action.c2dm_rereceve." + packageHash;
      final Intent receiver = new Intent(action);
      receiver.setPackage(packageName + appId);

      receiver.putExtras(intent.getExtras());

      context.sendBroadcast(receiver);
    }
  }
}
