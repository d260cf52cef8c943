/*
 * Wraps one element of a coin list answer, read leniently: a missing or non-numeric coinId becomes
 * -1 and a missing quantity becomes "".
 */
package com.norratro.api;

import org.json.JSONObject;

/**
 * One coin product of a payment option: {"coinId","quantity"}.
 */
public class CoinItem {
	private final int coinId;
	private final String quantity;

	public CoinItem(JSONObject json) {
		coinId = json.optInt("coinId", -1);
		quantity = json.optString("quantity");
	}

	public int getCoinId() {
		return coinId;
	}

	public int getId() {
		return getCoinId();
	}

	public String getQuantity() {
		return quantity;
	}
}
