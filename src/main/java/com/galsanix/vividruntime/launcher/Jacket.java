package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.CookieUtil;

/**
 * The social ("jacket") banner over the game screen, placed by the Launcher's layout and handed to
 * the extensions (MyGgee drives it). It keeps the banner's draw flag and place, tells whether the
 * player is logged in to the social service (the platform's login cookie), and opens the social
 * screen (JacketActivity) for an app id, with the navigate query as extra POST data, or at a URL.
 */
public class Jacket extends TextView implements View.OnClickListener {

	/** Request code of the social screen, answered through the Launcher's activity results. */
	public static final int REQUEST_SOCIAL = 0x10008;
	/** setValues key: the banner's alignment (value: MyGgee's GGEE_LAYOUT_* flags). */
	public static final int KEY_LAYOUT_PARAM = 4096;

	private volatile boolean drawBanner;
	private volatile String navigateQuery = null;

	public Jacket(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawBanner = getVisibility() == View.VISIBLE;
		setOnClickListener(this);
	}

	public void setDrawBanner(final boolean draw) {
		drawBanner = draw;
		post(new Runnable() {
			public void run() {
				setVisibility(draw ? View.VISIBLE : View.GONE);
			}
		});
	}

	public boolean isDrawBanner() {
		return drawBanner;
	}

	/** The banner's bounds in the game screen: x, y, width, height. */
	public void getBannerRect(int[] rect) {
		rect[0] = getLeft();
		rect[1] = getTop();
		rect[2] = getWidth();
		rect[3] = getHeight();
	}

	/** Only the alignment key; other keys are not supported (-2). */
	public int setValues(int key, final int value) {
		if (key != KEY_LAYOUT_PARAM) {
			return -2;
		}
		post(new Runnable() {
			public void run() {
				int gravity = ((value & 1) != 0 ? Gravity.TOP : 0) | ((value & 2) != 0 ? Gravity.LEFT : 0)
						| ((value & 4) != 0 ? Gravity.RIGHT : 0) | ((value & 8) != 0 ? Gravity.BOTTOM : 0)
						| ((value & 16) != 0 ? Gravity.CENTER_VERTICAL : 0) | ((value & 32) != 0 ? Gravity.CENTER_HORIZONTAL : 0);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
				params.gravity = gravity;
				setLayoutParams(params);
			}
		});
		return 0;
	}

	/** True when the platform's login cookie is held for the game's cookie URL. */
	public boolean checkSocialStatus() {
		String cookies = CookieUtil.getCookie(launcherIntent().getStringExtra("cookie_url"));
		return cookies != null && cookies.length() > 0;
	}

	/** Extra POST data ("targetPageCode=...") for the next social screen. */
	public void setNavigateQuery(String query) {
		navigateQuery = query;
	}

	/** Opens the social screen of the app (or user code) given. */
	public void openSocial(String appId) {
		open(appId, null);
	}

	/** Opens the social screen at the URL given. */
	public void openUrl(String url) {
		open(launcherIntent().getStringExtra("appid"), url);
	}

	public void onClick(View view) {
		openSocial(launcherIntent().getStringExtra("appid"));
	}

	private Intent launcherIntent() {
		return ((Activity) getContext()).getIntent();
	}

	private void open(String appId, String url) {
		final Activity activity = (Activity) getContext();
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(activity, "com.norratro.sns.JacketActivity"));
		intent.putExtra("appid", appId);
		intent.putExtra("cookie_url", activity.getIntent().getStringExtra("cookie_url"));
		intent.putExtra("jacket_add_post", navigateQuery != null ? navigateQuery : "");
		intent.putExtra("title", activity.getTitle().toString());
		if (url != null) {
			intent.putExtra("start_url", url);
		}
		navigateQuery = null;
		LogUtil.debug("Jacket open " + intent.getExtras());
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivityForResult(intent, REQUEST_SOCIAL);
			}
		});
	}
}
