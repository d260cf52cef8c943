package com.norratro.utils.android;

/**
 * The result latch under the name its callers use; see Waiter.
 */
public class SignalWaiter extends Waiter {
}
