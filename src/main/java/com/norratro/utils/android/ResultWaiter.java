package com.norratro.utils.android;

/**
 * The result latch under the name its callers use; also a SignalWaiter (MyLaunch hands one to
 * UpdateDialogTask). See Waiter.
 */
public class ResultWaiter extends SignalWaiter {
}
