/*
 * Parses the coin balance answer; the balance is kept as text and stays null until parseData,
 * which throws when coinBalance is missing.
 */
package com.norratro.api;

import org.json.JSONException;

/**
 * user.getCoinBalance: {"stat":"ok","coinBalance":".."}.
 */
public class UserCoinBalanceResult extends JsonResult {
	private String coinBalance;

	public UserCoinBalanceResult(String body) throws JSONException {
		super(body);
	}

	@Override
	public void parseData() throws JSONException {
		coinBalance = json.getString("coinBalance");
	}

	public String getCoinBalance() {
		return coinBalance;
	}
}
