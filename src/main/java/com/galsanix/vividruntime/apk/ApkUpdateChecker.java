package com.galsanix.vividruntime.apk;

import android.content.Context;
import android.os.Handler;

import com.norratro.utils.android.PrefsHelper;

/**
 * Before a download: posts okWhat, or ngWhat when the update check has named a newer APK that
 * is not installed yet (pref apk_update_url).
 */
public class ApkUpdateChecker {

	private final Context context;
	private final Handler handler;
	private final int okWhat;
	private final int ngWhat;

	public ApkUpdateChecker(Context context, Handler handler, int okWhat, int ngWhat) {
		this.context = context;
		this.handler = handler;
		this.okWhat = okWhat;
		this.ngWhat = ngWhat;
	}

	public void check() {
		boolean outdated = PrefsHelper.getString(context, "apk_update_url", PrefsHelper.STORE).length() > 0;
		handler.sendMessage(handler.obtainMessage(outdated ? ngWhat : okWhat, null));
	}
}
