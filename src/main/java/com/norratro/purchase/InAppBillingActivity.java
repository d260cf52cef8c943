package com.norratro.purchase;

/**
 * The coin purchase screen through the market's billing service, which the coin charge screen
 * starts for payment type "8". Smallest form so that its caller compiles; the screen itself is
 * written with the in-app billing work.
 */
public class InAppBillingActivity extends PurchaseActivityBase {

	@Override
	public String getPageName() {
		return "purchase/inappbilling";
	}
}
