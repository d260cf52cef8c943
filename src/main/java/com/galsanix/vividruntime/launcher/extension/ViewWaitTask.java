/*
 * TimerTask that, when it fires, calls notifyResult(false) on MyBilling's mViewWaiter if one is
 * set, and otherwise does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.TimerTask;

/**
 * Ends MyBilling's wait for the game view to show again.
 */
final class ViewWaitTask extends TimerTask {

	private final MyBilling billing;

	ViewWaitTask(MyBilling billing) {
		this.billing = billing;
	}

	@Override
	public void run() {
		if (billing.mViewWaiter != null) {
			billing.mViewWaiter.notifyResult(false);
		}
	}
}
