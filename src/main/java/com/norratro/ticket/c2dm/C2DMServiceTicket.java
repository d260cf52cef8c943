/*
 * Handles push messages on the service side for ticket apps. It routes incoming messages through a
 * chain of notification handlers, reports registration status to a server, and hands registration
 * over when a package is removed. A package removal leads to re-registration only if the removed
 * package was the recorded registrant and this package ranks highest among the installed ticket
 * packages. onRegistered and onUnregistered post status 1 or 0 through postServer, and clear the
 * registrar's retry state on success.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.c2dm.C2DMServiceAbstract;
import com.norratro.c2dm.C2DMRegistrar;
import com.norratro.c2dm.handler.LegacyNotificationHandler;
import com.norratro.c2dm.handler.Version1NotificationHandler;
import com.norratro.ticket.c2dm.rereceive.C2dmRereceiver;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.HttpRequest;
import com.norratro.utils.service.ServiceUtils;
import com.norratro.vividruntime.gg_1403.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

public
class C2DMServiceTicket extends C2DMServiceAbstract {
	
	/**
	 * @return true if this package registered itself
	 */
	private boolean handlePackageRemove(Context context, Intent intent) {
		
		// Uses the same isCheckRegister gate as register; if the external interface cannot be
		// fetched or cast, the exception leaves isCheck false.
		LogUtil.log("********** C2DMServiceTicket handlePackageRemove");
		
		boolean isCheck = false;
		try {
			isCheck = C2DMExternalTicketHolder.getExternalTicket().isCheckRegister(context);
		} catch (Exception e) {
			
		}
		
		if ( !(isCheck) ) return false;
		
		// 1 means go on to choose a new registrant. It stays 1 when no registrant is stored, and
		// drops to 0 when the removed package differs from the stored one or cannot be read.
		int removed = 1;
		
		String regPackage = C2DMRegistPackage.getRegistPackage();
		if (regPackage.length() > 0) {
			
			Uri data = intent.getData();
			// The broadcast must carry a data URI; for package:a.b.c this yields a.b.c.
			String removePackage = data.getEncodedSchemeSpecificPart();
			if(removePackage != null) {
				if ( !(regPackage.equals(removePackage)) ) {
					LogUtil.log("handlePackageRemove: remove package is not register");
					removed = 0;
				}
				else {
					LogUtil.log("handlePackageRemove: remove package is register");
					removed = 1;
				}
			}
			else {
				LogUtil.log("handlePackageRemove: remove package is unknown");
				removed = 0;
			}
			
		}
		else {
			LogUtil.log("handlePackageRemove: register package not");
		}
		
		if (removed == 1) {
			
			// This package registers only when it is the top-priority candidate; otherwise it
			// leaves registration to that package and returns false.
			String topName = getTopPriorityTicketName(context);
			
			if (topName != null) {
				
				if (topName.equals(context.getPackageName())) {
					LogUtil.log("handlePackageRemove: register mine");
					
					try {
						return C2DMExternalTicketHolder.getExternalTicket().register(context);
					} catch (Exception e) {
						
					}
				}
				else {
					LogUtil.log("handlePackageRemove: register non mine");
				}
				
			}
			else {
				LogUtil.log("handlePackageRemove: register ticket non");
			}
			
		}
		
		return false;
	}
	
	/**
	 * Chooses among installed ticket packages that declare the receive permission.
	 * com.norratro.avatar gets rank 0, and other packages with the app prefix rank by the number
	 * after it; the lowest rank wins. For example, prefix+"12" and prefix+"7" give prefix+"7". If
	 * the avatar package is present it wins, since no parsed suffix is below 0. Returns null if no
	 * package qualifies.
	 */
	private String getTopPriorityTicketName(Context context) {
		
		ArrayList<String> ticketlist = AndroidUtils.getTicketPackages(context);
		String topName = null;
		if(ticketlist != null) {
			String prefix = AndroidUtils.getAppPrefix(context);
			int top = -1;
			for(String package_ : ticketlist) {
				if(package_ == null) {
					continue;
				}
				if( !(AndroidUtils.hasPermission(context, package_, "com.google.android.c2dm.permission.RECEIVE") )) {
					continue;
				}
				// avatar
				if(package_.equals("com.norratro.avatar")) {
					topName = package_;
					top = 0;
					continue;
				}
				
				if(package_.startsWith(prefix)) {
					int pri = -1;
					try {
						// replace strips every occurrence of the prefix, so only a numeric
						// remainder ranks; anything else leaves pri at -1 and the package is
						// skipped.
						pri = Integer.parseInt(package_.replace(prefix, ""));
					} catch (NumberFormatException e) {
					}
					if(pri != -1) {
						// -1 means there is no candidate yet, so the first ranked package is taken
						// whatever its number.
						if(top == -1) {
							top = pri;
							topName = package_;
						}
						else if(pri<top) {
							top = pri;
							topName = package_;
						}
					}
				}
				
			}
		}
		
		return topName;
	}
	
	private void onReMessage(Context context, Intent intent) {
		LogUtil.log("********** C2DMServiceTicket onReMessage");
		
		// This chain leaves out C2dmRereceiver, unlike onMessage, so re-received messages do not
		// pass through it again.
		LegacyNotificationHandler lh = new LegacyNotificationHandler(context, mHandler);
		
		Version1NotificationHandler v1h = new Version1NotificationHandler(context, mHandler);
		lh.setNext(v1h);
		
		lh.dispatch(intent);
		
		// Both message paths clear mIsKillProcess after dispatching.
		mIsKillProcess = false;
		
	}
	
	@Override
	public boolean handleIntent(Context context, Intent intent) {
		boolean ret = true;
		
		LogUtil.log("********** C2DMServiceTicket handleIntent");
		
		String action = intent.getAction();
		
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			handlePackageRemove(context, intent);
		} else {
			// The action name carries this app's suffix, so only re-broadcasts addressed to this
			// app match here.
			String reReceiveAction = "android.intent.action.c2dm_rereceve." + AndroidUtils.getAppSuffix(context);
			if (action.equals(reReceiveAction)) {
				onReMessage(context, intent);
			} else {
				// false tells the caller that this class did not handle the action.
				ret = false;
			}
		}
		
		return ret;
	}
	
	@Override
	public void onError(Context context, String errorId) {
		LogUtil.log("********** C2DMServiceTicket onError errorId:" + errorId);
	}
	
	@Override
	public void onMessage(Context context, Intent intent) {
		LogUtil.log("********** C2DMServiceTicket onMessage");
		
		LegacyNotificationHandler lh = new LegacyNotificationHandler(context, mHandler);
		
		Version1NotificationHandler v1h = new Version1NotificationHandler(context, mHandler);
		C2dmRereceiver rhv1 = new C2dmRereceiver(context, mHandler);
		
		// Dispatch order is the legacy handler, then the rereceiver, then the version 1 handler.
		lh.setNext(rhv1);
		rhv1.setNext(v1h);
		
		lh.dispatch(intent);
		
		mIsKillProcess = false;
		
	}
	
	@Override
	public void onRegistered(Context context, String registration) {
		LogUtil.log("********** C2DMServiceTicket onRegistered registration:" + registration);
		
		registerServer(context);
	}
	
	@Override
	public void onStart(Context context, Intent intent, int startId) {
		LogUtil.log("********** C2DMServiceTicket onStart");
		// init
		ServiceUtils.init(context);
	}
	
	@Override
	public void onUnregistered(Context context) {
		LogUtil.log("********** C2DMServiceTicket onRegistered onUnregistered");
		
		unregisterServer(context);
	}
	
	/**
	 * Posts the status, the registration id when there is one, and the app id to the status URL.
	 * Returns true only for a 2xx response whose JSON body has stat "ok". A non-2xx code, a read
	 * error, malformed JSON or any exception all give false.
	 */
	public boolean postServer(Context context, String status) {
		
		String url = C2DMStatusUrls.statusUrl;
		
		try {
			String deviceRegistrationID = C2DMRegistrar.getRegistrationId(context);
			
			LogUtil.log("postServer url:" + url);
			
			HttpRequest request = new HttpRequest(0);
			request.setTimeout(-1);
			request.setContext(context);
			request.open(url, 2, 0);
			request.writeName("status");
			request.writeValue(status);
			// A null registration id would throw here and end in false.
			if (deviceRegistrationID.length() != 0) {
				request.writeName("registrationId");
				request.writeValue(deviceRegistrationID);
			}
			request.writeName("appId");
			request.writeValue(context.getString(R.string.ggee_AppId));
			
			request.execute();
			
			// Integer division groups the codes by class: 200 and 204 give 2, 302 gives 3, and 404
			// gives 4.
			if( request.getResponseCode() / 100 != 2 ) {
				LogUtil.log("responce code:" + request.getResponseCode());
			} else {
				
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					
					// Reads the body one byte at a time, calling next after each read until
					// available reports 0.
					while(request.available() > 0) {
						try {
							bos.write(request.read());
						} catch (IOException e1) {
							return false;
						}
						request.next();
					}
					String responce = "";
					try {
						responce = new String(bos.toByteArray(),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						return false;
					}
					LogUtil.log("response:" + responce);
					
					JSONObject obj = new JSONObject(responce);
					String stat = obj.getString("stat");
					
					if(stat.equals("ok")) {
						return true;
					}
					
				} catch (Exception e) {
					LogUtil.logError("postServer e:" + e.toString());
				}
				
			}
			
		} catch (Exception e) {
			
		}
		
		return false;
	}
	
	public void registerServer(Context context) {
		boolean isCheck = false;
		try {
			isCheck = C2DMExternalTicketHolder.getExternalTicket().isCheckRegister(context);
		} catch (Exception e) {
			
		}
		
		if ( !(isCheck) ) return;
		
		// Status "1" marks registration. Only a successful post clears the retry state; after a
		// failure the retry state stays in place.
		if (postServer(context, "1")) {
			LogUtil.log("registerServer ok");
			
			C2DMRegistrar.clearRetry(context);
		}
		
		return;
	}
	
	public void unregisterServer(Context context) {
		boolean isCheck = false;
		try {
			isCheck = C2DMExternalTicketHolder.getExternalTicket().isCheckRegister(context);
		} catch (Exception e) {
			
		}
		
		if ( !(isCheck) ) return;
		
		// Status "0" marks unregistration, with the same rule for clearing retries.
		if (postServer(context, "0")) {
			LogUtil.log("unregisterServer ok");
			
			C2DMRegistrar.clearRetry(context);
		}
		return;
	}
}
