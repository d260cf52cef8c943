package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * STAND-IN for the PlayHaven SDK's content request (a video ad for one placement). i() preloads,
 * b() plays the content: on the main thread the watched content unlocks one item named after the
 * placement, then the content is dismissed. e() destroys the request; a destroyed request plays
 * nothing.
 */
public class u extends com.playhaven.src.common.a {

	private final String placement;
	private final Handler handler;
	private x content;
	private ad reward;
	private boolean preloaded;
	private boolean destroyed;

	public u(Activity activity, String placement) {
		this.placement = placement;
		this.handler = new Handler(Looper.getMainLooper());
	}

	/** Whether the content shows over the activity at once; the stand-in has no overlay. */
	public void a(boolean showsOverlayImmediately) {
	}

	public void a(x delegate) {
		content = delegate;
	}

	public void a(ad delegate) {
		reward = delegate;
	}

	public void i() {
		handler.post(new Runnable() {
			public void run() {
				if (destroyed) {
					return;
				}
				preloaded = true;
				try {
					content.a(u.this, new JSONObject().put("placement", placement));
				} catch (org.json.JSONException ex) {
					content.a(u.this, ex);
				}
			}
		});
	}

	public void b() {
		handler.post(new Runnable() {
			public void run() {
				if (destroyed) {
					return;
				}
				if (!preloaded) {
					content.a(u.this, new IllegalStateException("content not preloaded"));
					return;
				}
				if (reward != null) {
					reward.a(new PHReward(placement, 1));
				}
				content.a(u.this);
			}
		});
	}

	public void e() {
		destroyed = true;
	}
}
