package com.d.a.a.a.a;

/**
 * STAND-IN for the SponsorPay SDK's feed item (an offer as listed in a feed).
 */
public class d extends c {

	d(String title, String subtitle, int color, int payout) {
		super(title, subtitle, color, payout);
	}
}
