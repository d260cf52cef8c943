package com.d.a.a.a.a;

/**
 * STAND-IN for the SponsorPay SDK's unlock wall service: fetches the unlock offers of the session
 * that f opened.
 */
public final class h {

	private h() {
	}

	public static void a(e listener) {
		f.deliver(listener, "unlock");
	}
}
