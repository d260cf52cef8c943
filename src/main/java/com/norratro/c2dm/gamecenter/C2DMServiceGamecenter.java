/*
 * Service callbacks for C2DM. Incoming messages go through a chain of notification handlers.
 * Registration changes are reported to the purchase server. onRegistered and onUnregistered call
 * registerServer or unregisterServer, which post status "1" or "0" through postServer. A confirmed
 * "ok" reply clears the registrar's retry state.
 */
package com.norratro.c2dm.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norratro.config.PurchaseConfig;
import com.norratro.c2dm.C2DMServiceAbstract;
import com.norratro.c2dm.C2DMRegistrar;
import com.norratro.c2dm.handler.IntentHandler;
import com.norratro.c2dm.handler.LegacyNotificationHandler;
import com.norratro.c2dm.handler.Version1NotificationHandler;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.HttpRequest;
import com.norratro.utils.service.ServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class C2DMServiceGamecenter extends C2DMServiceAbstract {

    @Override
    public void onError(Context context,String errorId) {
    	LogUtil.debug("********** C2DMServiceGamecenter onError errorId:" + errorId);
    }

    @Override
    public void onMessage(Context context,Intent intent) {
    	LogUtil.debug("********** C2DMServiceGamecenter onMessage");
		// The legacy handler is tried first, so a payload with ggee_info_key is shown as legacy
		// even if it also has version-1 keys; both post UI work to the inherited mHandler.
		IntentHandler handlerChain = new LegacyNotificationHandler(context, mHandler);
		handlerChain.setNext(new Version1NotificationHandler(context, mHandler));
		handlerChain.dispatch(intent);
		mIsKillProcess = false;
    }

    @Override
    public void onRegistered(Context context,String registration) {
    	LogUtil.debug("********** C2DMServiceGamecenter onRegistered registration:"+registration);
		registerServer(context);
    }

	@Override
    public void onStart(Context context, Intent intent, int startId) {
    	LogUtil.debug("********** C2DMServiceGamecenter onStart");
    	// ServiceUtils is initialised on every start, before any message is handled.
    	ServiceUtils.init(context);
	}

    @Override
    public void onUnregistered(Context context) {
    	LogUtil.debug("********** C2DMServiceGamecenter onRegistered onUnregistered");
    	unregisterServer(context);
    }
    
    /**
     * Returns true only when the reply is HTTP 2xx and its JSON has stat equal to "ok"; any other
     * reply or exception gives false.
     */
    public boolean postServer(Context context, String value) {
        boolean result = false;
    	try {
			// レジストレーションIDを取得
			String registrationId = C2DMRegistrar.getRegistrationId(context);
			// 送信先へのURLを作成
			String url = PurchaseConfig.getInstance().getServerUrl(2)
					+ "app/1.0.0/api/c2dm.updateC2DMStatus";
			LogUtil.debug("postServer url:"+url);

			HttpRequest c2dmClient = new HttpRequest(0);
			c2dmClient.setTimeout(-1);
			// Contextを設定する
			c2dmClient.setContext(context);

			// Content-Typeを設定する
			c2dmClient.open(url, 2, 0);

			// 送信パラメータを設定する
			c2dmClient.writeName("status");
			c2dmClient.writeValue(value);
			// The status is always sent; the registration id is added only when non-empty.
			if(registrationId.length() != 0) {
				c2dmClient.writeName("registrationId");
				c2dmClient.writeValue(registrationId);
			}
			// 送信を行う
			c2dmClient.execute();
			// Integer division keeps the hundreds digit: 204/100 = 2 is read as success, 302/100 =
			// 3 is logged and gives false.
			if(c2dmClient.getResponseCode() / 100 != 2) {
				LogUtil.debug("responce code:" + c2dmClient.getResponseCode());
			} else {
				String aResult = null;
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// 取得結果を読み出す
					while(c2dmClient.available() > 0) {					
						try {
							bos.write(c2dmClient.read());
						} catch(IOException e) {
							// エラー処理を行う
							return result;
						}
						c2dmClient.next();
					}
					// 取得した結果をテキストに変換する
					try {
						aResult = new String(bos.toByteArray(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// エラー処理を行う
						return result;
					}			
					LogUtil.debug("response:"+aResult);
					// Invalid JSON or a missing stat key throws, is logged below, and leaves
					// result false.
					JSONObject json = new JSONObject(aResult);
					if (json.getString("stat").equals("ok")) {
						result = true;
					}
				} catch(Exception e) {
					LogUtil.error("postServer e:"+e.toString());
				}
			}
        } catch(Exception e) {
        	LogUtil.error("postServer e:"+e.toString());
        }
        return result;
    }

    /**
     * Posts nothing below SDK level FROYO or without the C2DM RECEIVE permission, so in those
     * cases the retry state stays as it is.
     */
    public void registerServer(Context context) {
    	// OSバージョンチェック
		if (android.os.Build.VERSION_CODES.FROYO > android.os.Build.VERSION.SDK_INT)
			return;
		// 権限チェック
		if (!AndroidUtils.hasPermission(context, context.getPackageName(),"com.google.android.c2dm.permission.RECEIVE"))
			return;
		
		// サーバーへ登録状態を送信する
		if (postServer(context, "1")) {
			LogUtil.debug("registerServer ok");
			// Retry state is cleared only on success; a failed post leaves it for a later retry.
			C2DMRegistrar.clearRetry(context);
		}
	}

	public void unregisterServer(Context context) {
    	// OSバージョンチェック
		if (android.os.Build.VERSION_CODES.FROYO > android.os.Build.VERSION.SDK_INT)
			return;
		// 権限チェック
		if (!AndroidUtils.hasPermission(context, context.getPackageName(),"com.google.android.c2dm.permission.RECEIVE"))
			return;
		
		// サーバーへ登録解除状態を送信する
		if (postServer(context, "0")) {
			LogUtil.debug("unregisterServer ok");
			// The same rule holds for unregistering: only a confirmed "ok" clears the retry state.
			C2DMRegistrar.clearRetry(context);
		}
	}
}
