/*
 * Holds the purchased-check answer as XML, which is parsed only when parse() is called.
 */
package com.norratro.api;

public class ItemIsPurchasedResult extends XmlResult {
	public ItemIsPurchasedResult(String xml) {
		super(xml);
	}
}
