/*
 * Reads one payment option leniently, using "" for a missing id or name; getSettlementType returns
 * that same id under another name.
 */
package com.norratro.api;

import org.json.JSONObject;

/**
 * One payment option: {"id" (the settlement type),"name"}.
 */
public class PurchaseOption {
	private final String id;
	private final String name;

	public PurchaseOption(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getSettlementType() {
		return getId();
	}

	public String getName() {
		return name;
	}
}
