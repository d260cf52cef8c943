package com.android.vending.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * STAND-IN for the market's billing service interface (the one call the app makes: a billing
 * request bundle in, the response bundle out). asInterface gives the service behind a binder, or
 * null when the market is not there.
 */
public interface a extends IInterface {

	Bundle a(Bundle request) throws RemoteException;

	static a asInterface(IBinder binder) {
		// Null for any remote binder, where AIDL's asInterface wraps it in a proxy.
		return binder instanceof a ? (a) binder : null;
	}
}
