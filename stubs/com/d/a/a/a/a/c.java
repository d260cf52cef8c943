package com.d.a.a.a.a;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the SponsorPay SDK's offer. An accepted offer is recorded (user, app id, type) as
 * the SDK would send it to the network; getAccepted() gives the records, oldest first.
 */
public class c {

	private static final List<String> accepted = new ArrayList<String>();
	private final String title;
	private final String subtitle;
	private final Bitmap icon;
	private final int payout;

	c(String title, String subtitle, int color, int payout) {
		this.title = title;
		this.subtitle = subtitle;
		this.icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		this.icon.eraseColor(color);
		this.payout = payout;
	}

	public String a() {
		return title;
	}

	public String b() {
		return subtitle;
	}

	public Bitmap c() {
		return icon;
	}

	public Object d() {
		return Integer.valueOf(payout);
	}

	/** Accepts the offer for the user in the app; type tells the wall, ts the time. */
	public void a(Activity activity, String user, String appId, String type, String ts) {
		synchronized (accepted) {
			accepted.add(title + " user=" + user + " app=" + appId + " type=" + type);
		}
	}

	public static List<String> getAccepted() {
		synchronized (accepted) {
			return new ArrayList<String>(accepted);
		}
	}
}
