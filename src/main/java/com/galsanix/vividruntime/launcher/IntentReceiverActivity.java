package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norratro.utils.android.LogUtil;

/**
 * The app's entry again: started with ACTION_MAIN (e.g. from an inquiry or reinstall dialog), it
 * starts the app's launch activity afresh and closes.
 */
public class IntentReceiverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		LogUtil.info("IntentReceiverActivity launch:" + launch);
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launch);
		}
		finish();
	}
}
