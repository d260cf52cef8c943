package com.google.android.c2dm;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN for Google's C2DM (a retired service that can't be had): the device's registration
 * service that the app's REGISTER and UNREGISTER service intents reach, and the push server that
 * delivers a sender's message to a registered app. It keeps the registration ids it gives out (one
 * per package and sender) and answers with the broadcasts C2DM sends (REGISTRATION with
 * registration_id, error or unregistered; RECEIVE with the message's data), addressed to the app's
 * package and category. Not the real service's code.
 */
public final class C2DMServer {

	/** The package of the device's registration service, which REGISTER and UNREGISTER name. */
	public static final String SERVICE_PACKAGE = "com.google.android.gsf";
	public static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** registration id -> {package, sender} */
	private final Map<String, String[]> registrations = new ConcurrentHashMap<String, String[]>();

	/**
	 * Takes a service intent the app started: REGISTER (extras app, the app's PendingIntent, and
	 * sender) or UNREGISTER (app), and broadcasts the reply to the app. False for any other intent.
	 */
	public boolean handle(Context context, Intent service) {
		String action = service.getAction();
		if (!SERVICE_PACKAGE.equals(service.getPackage()) || !REGISTER.equals(action) && !UNREGISTER.equals(action)) {
			return false;
		}
		PendingIntent app = service.getParcelableExtra("app");
		if (app == null) {
			return true; // nobody to answer
		}
		String pkg = app.getCreatorPackage();
		Intent reply = new Intent(REGISTRATION);
		if (UNREGISTER.equals(action)) {
			registrations.values().removeIf(r -> r[0].equals(pkg));
			reply.putExtra("unregistered", pkg);
		} else {
			String sender = service.getStringExtra("sender");
			if (sender == null || !sender.contains("@")) {
				reply.putExtra("error", "INVALID_SENDER");
			} else {
				reply.putExtra("registration_id", registrationId(pkg, sender));
			}
		}
		deliver(context, pkg, reply);
		return true;
	}

	private String registrationId(String pkg, String sender) {
		for (Map.Entry<String, String[]> e : registrations.entrySet()) {
			if (e.getValue()[0].equals(pkg) && e.getValue()[1].equals(sender)) {
				return e.getKey();
			}
		}
		String id = "APA91b" + UUID.randomUUID().toString().replace("-", "");
		registrations.put(id, new String[] { pkg, sender });
		return id;
	}

	/** Sends a message (its data as string extras) to the app registered under registrationId; false if none is. */
	public boolean send(Context context, String registrationId, Bundle data) {
		String[] r = registrations.get(registrationId);
		if (r == null) {
			return false;
		}
		Intent message = new Intent(RECEIVE);
		message.putExtras(data);
		deliver(context, r[0], message);
		return true;
	}

	private static void deliver(Context context, String pkg, Intent intent) {
		intent.setPackage(pkg);
		intent.addCategory(pkg);
		context.sendOrderedBroadcast(intent, pkg + ".permission.C2D_MESSAGE");
	}
}
