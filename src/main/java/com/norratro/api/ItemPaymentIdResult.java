/*
 * Parses a payment id answer; paymentId stays null until parseData, which throws when the key is
 * missing and turns a numeric value into text.
 */
package com.norratro.api;

import org.json.JSONException;

/**
 * item.getPaymentId: {"stat":"ok","paymentId":".."}.
 */
public class ItemPaymentIdResult extends JsonResult {
	private String paymentId;

	public ItemPaymentIdResult(String body) throws JSONException {
		super(body);
	}

	@Override
	public void parseData() throws JSONException {
		paymentId = json.getString("paymentId");
	}

	public String getPaymentId() {
		return paymentId;
	}
}
