/*
 * Runnable that, when run, calls resume() on the MyDevice it was built with; it keeps no other
 * state and does nothing else.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * Posted by MyDevice.getMutedState when it first sees the ringer muted: rechecks the mute state
 * on the UI thread, which tells the engine of a change while mute notification is on.
 */
final class MutedNotifyTask implements Runnable {

	private final MyDevice device;

	MutedNotifyTask(MyDevice device) {
		this.device = device;
	}

	public void run() {
		device.resume();
	}
}
