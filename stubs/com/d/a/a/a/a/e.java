package com.d.a.a.a.a;

/**
 * STAND-IN for the SponsorPay SDK's feed listener: a fetched feed, or the fetch error.
 */
public interface e {

	void a(a feed);

	void a(com.d.a.a.a.b error);
}
