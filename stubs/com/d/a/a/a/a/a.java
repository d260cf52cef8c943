package com.d.a.a.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the SponsorPay SDK's offers feed: the offers one fetch returned.
 */
public class a {

	private final List<d> offers;

	a(List<d> offers) {
		this.offers = new ArrayList<d>(offers);
	}

	/** The offers of this feed. */
	public List g() {
		return offers;
	}
}
