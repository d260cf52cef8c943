/*
 * Parses the payment options answer into PurchaseOption objects, appended to a list that stays
 * empty until parseData runs.
 */
package com.norratro.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * purchase.getOptions: {"stat":"ok","options":[{"id","name"},..]}.
 */
public class PurchaseOptionsResult extends JsonResult {
	private final ArrayList<PurchaseOption> options = new ArrayList<PurchaseOption>();

	public PurchaseOptionsResult(String body) throws JSONException {
		super(body);
	}

	@Override
	public void parseData() throws JSONException {
		// Throws if "options" is missing or any element is not an object; repeated calls append
		// duplicates.
		JSONArray array = json.getJSONArray("options");
		for (int i = 0; i < array.length(); i++) {
			options.add(new PurchaseOption(array.getJSONObject(i)));
		}
	}

	public ArrayList<PurchaseOption> getOptions() {
		return options;
	}
}
