/*
 * Keeps the last roaming flag it saw and forwards only changes to Runtime.DeviceRoamingChange, and
 * only while SetRoamingflag has stored a non-zero value.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.LogUtil;

/**
 * Listens to the phone's service state for MyDevice and passes roaming changes on to the engine
 * while the engine has asked for them (setRoamingEnable).
 */
final class PhoneSignalListener extends PhoneStateListener {

	private int roamingEnable = 0;
	/**
	 * -1 means no state seen yet, so the first callback counts as a change whichever way it reads.
	 */
	private int roaming = -1;

	PhoneSignalListener() {
	}

	void SetRoamingflag(int enable) {
		roamingEnable = enable;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		final int now = serviceState.getRoaming() ? 1 : 0;
		LogUtil.debug("onServiceStateChanged roaming:" + now);
		if (roamingEnable != 0 && roaming != now) {
			Runtime.DeviceRoamingChange(now);
		}
		// Updated even while forwarding is off, so turning it on later reports only the next real
		// change.
		roaming = now;
	}
}
