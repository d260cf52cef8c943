package com.d.a.a.a;

/**
 * STAND-IN for the SponsorPay SDK's request error (the SDK is an ad service, not rebuilt here).
 */
public class b extends Exception {

	public b(String message) {
		super(message);
	}
}
