package com.d.a.a.a.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the SponsorPay SDK's offer wall service (an ad service, not rebuilt here). a(ctx,
 * device, appId, key) opens the session; a(listener) fetches the offers of that session and
 * answers on the main thread, as the SDK does, with an error before a session exists.
 */
public final class f {

	static String appId;

	private f() {
	}

	public static void a(Context context, String androidId, String app, String appKey) {
		synchronized (f.class) {
			appId = app;
		}
	}

	public static void a(e listener) {
		deliver(listener, "offer");
	}

	static void deliver(final e listener, final String kind) {
		final String app;
		synchronized (f.class) {
			app = appId;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (app == null || app.length() == 0) {
					listener.a(new com.d.a.a.a.b("no session"));
					return;
				}
				// Three fixed offers built here, where the SDK fetches offers from its service.
				List<d> offers = new ArrayList<d>();
				int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
				for (int i = 0; i < colors.length; i++) {
					offers.add(new d("Install " + kind + " " + (i + 1), "App " + app, colors[i], (i + 1) * 10));
				}
				listener.a(new a(offers));
			}
		});
	}
}
