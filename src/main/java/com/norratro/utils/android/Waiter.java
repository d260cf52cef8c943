package com.norratro.utils.android;

/**
 * A one-shot latch carrying a boolean result between a thread that waits (the engine's) and one
 * that answers (the UI thread). A result set before the wait is kept, so the wait returns at once.
 */
public class Waiter {

	private boolean done = false;
	private boolean result = false;

	/** Sets the result and wakes the waiting thread. */
	public synchronized void signal(boolean value) {
		result = value;
		done = true;
		notifyAll();
	}

	public void setResult(boolean value) {
		signal(value);
	}

	public void notifyResult(boolean value) {
		signal(value);
	}

	public void complete(boolean value) {
		signal(value);
	}

	public void onResult(boolean value) {
		signal(value);
	}

	/** Waits until a result is set and returns it. */
	public synchronized boolean waitResult() {
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return result;
	}

	public boolean await() {
		return waitResult();
	}

	public boolean waitForResult() {
		return waitResult();
	}

	/** Waits at most millis for a result; returns whether one was set. */
	public synchronized boolean sleep(long millis) {
		long end = System.currentTimeMillis() + millis;
		long left = millis;
		while (!done && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			left = end - System.currentTimeMillis();
		}
		return done;
	}
}
