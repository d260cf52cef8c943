/*
 * Parses a coin list answer into CoinItem objects, in a list that stays empty until a caller
 * invokes parseData after construction.
 */
package com.norratro.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * coin.getList: {"stat":"ok","coins":[{"coinId","quantity"},..]}.
 */
public class CoinListResult extends JsonResult {
	private final ArrayList<CoinItem> coins = new ArrayList<CoinItem>();

	public CoinListResult(String body) throws JSONException {
		super(body);
	}

	@Override
	public void parseData() throws JSONException {
		// Throws when "coins" is missing or an element is not an object; each call appends, so
		// calling parseData twice duplicates the entries.
		JSONArray array = json.getJSONArray("coins");
		for (int i = 0; i < array.length(); i++) {
			coins.add(new CoinItem(array.getJSONObject(i)));
		}
	}

	public ArrayList<CoinItem> getCoins() {
		return coins;
	}
}
