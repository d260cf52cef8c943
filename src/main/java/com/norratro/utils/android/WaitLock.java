package com.norratro.utils.android;

/**
 * The result latch under the name MyDialog and MyErrorDialog use: await() blocks until release()
 * gives the result. See Waiter.
 */
public class WaitLock extends Waiter {

	public void release(boolean value) {
		signal(value);
	}
}
