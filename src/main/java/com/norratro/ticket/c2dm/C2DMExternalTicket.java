/*
 * Handles push-message extras that reach the menu activity, and decides whether this package
 * should hold the push registration. Both intent handlers read c2dm_type and c2dm_data and route
 * them to handlers passed in params. register runs the isCheckRegister gate first. It claims
 * registration only when no other installed package is recorded as the registrant, and then writes
 * its own package name to the shared preference store.
 */
package com.norratro.ticket.c2dm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norratro.c2dm.C2DMExternalAbstract;
import com.norratro.sns.SnsHandler;
import com.norratro.ticket.TicketHandler;
import com.norratro.ticket.check.AppChecks;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.PrefStore;

public
class C2DMExternalTicket extends C2DMExternalAbstract {
	
	public boolean handleMenuIntent(Activity activity, Intent intent, Object... params) {
		
		try {
			if( intent.hasExtra("c2dm_type") &&
				intent.hasExtra("c2dm_data") ) {
				
				String type = intent.getStringExtra("c2dm_type");
				String data = intent.getStringExtra("c2dm_data");
				
				// params[0] must be an SnsHandler; a missing or wrong argument throws, the catch
				// logs it, and the method returns false.
				SnsHandler snsHandler = (SnsHandler)params[0];
				
				LogUtil.log("C2DMExternalTicket handleMenuIntent type:" + type + " data:" + data);
				
				if (type.equals("openurl")) {
					snsHandler.openUrl(data);
					return true;
				}
				if (type.equals("opensns")) {
					snsHandler.openSns(data);
					return true;
				}
			}
			
		} catch (Exception e) {
			LogUtil.log("C2DMExternalTicket handleMenuIntent error:" + e);
		}
		
		return false;
	}

	/**
	 * Unlike handleMenuIntent, this also accepts openticket and opengame and needs params[1] to be
	 * a TicketHandler; any other type returns false.
	 */
	public boolean handleMenuNewIntent(Activity activity, Intent intent, Object... params) {
		
		try {
			if( intent.hasExtra("c2dm_type") &&
				intent.hasExtra("c2dm_data") ) {
				
				String type = intent.getStringExtra("c2dm_type");
				String data = intent.getStringExtra("c2dm_data");
				
				SnsHandler snsHandler = (SnsHandler)params[0];
				TicketHandler ticketHandler = (TicketHandler)params[1];
				
				LogUtil.log("c2dm handleMenuNewIntent type:" + type + " data:" + data);
				
				if (type.equals("openurl")) {
					snsHandler.openUrl(data);
					return true;
				}
				if (type.equals("opensns")) {
					snsHandler.openSns(data);
					return true;
				}
				if (type.equals("openticket")) {
					// openticket ignores data and opens the SNS view with null.
					snsHandler.openSns(null);
					return true;
				}
				if (type.equals("opengame")) {
					ticketHandler.launchGame();
					return true;
				}
			}
			
		} catch (Exception e) {
			LogUtil.log("C2DMExternalTicket handleMenuNewIntent error:" + e);
		}
		
		return false;
	}
	
	/**
	 * All four checks must pass: the storage check, the receive permission declared by this
	 * package, API level FROYO or later, and a logged-in user. Each failure is logged and returns
	 * false at once.
	 */
	public boolean isCheckRegister(Context context) {
		if ( !(AppChecks.checkSdCard(null,context)) ) {
			LogUtil.log("c2dm isCheckRegister: SDCard error");
			return false;
		}
		
		if ( !(AndroidUtils.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIVE")) ) {
			LogUtil.log("c2dm isCheckRegister: permission error");
			return false;
		}
		
		if ( !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ) {
			LogUtil.log("c2dm isCheckRegister: adnrdoi version error");
			return false;
		}
		
		if ( !(AppChecks.isLoggedIn(context)) ) {
			LogUtil.log("c2dm isCheckRegister: not login error");
			return false;
		}
		
		return true;
	}
	
	public boolean register(Context context) {
		
		if ( !(isCheckRegister(context)) ) return false;
		
		// 1 means this package registers itself. It becomes 0 only when the stored registrant is a
		// different package that is still installed. An empty stored name, an uninstalled package
		// or our own name all leave it at 1.
		int regist = 1;
		
		String regPackage = C2DMRegistPackage.getRegistPackage();
		if (regPackage.length() > 0) {
			if ( AndroidUtils.isInstalled(context, regPackage) ) {
				if ( !(regPackage.equals(context.getPackageName())) ) {
					LogUtil.log("c2dm register package:" + regPackage);
					regist = 0;
				}
				else {
					LogUtil.log("c2dm register package mine");
				}
			}
			else {
				LogUtil.log("c2dm register package not install");
			}
		}
		else {
			LogUtil.log("c2dm register package not");
		}
		
		if (regist == 1) {
			
			changeStatus(context, 1);
			
			LogUtil.log("c2dm register mine:" + context.getPackageName());
			
			// write
			PrefStore store = new PrefStore(null);
			LogUtil.log("TicketC2DMessaging:setRegistrPackage: write");
			// Records this package as the registrant, so later register calls from other packages
			// see it and step back, and handlePackageRemove can tell whether the removed package
			// was the registrant.
			store.set("regist", context.getPackageName(), PrefStore.getStoreName());
			
			return true;
		}
		
		return false;
	}
}
