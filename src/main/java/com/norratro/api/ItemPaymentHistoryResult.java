/*
 * Holds the payment history answer as raw XML until parse() builds its document.
 */
package com.norratro.api;

public class ItemPaymentHistoryResult extends XmlResult {
	public ItemPaymentHistoryResult(String xml) {
		super(xml);
	}
}
