/*
 * Reads one item object leniently: missing strings become "" and a missing or non-numeric price
 * becomes 0, so construction never throws on absent keys.
 */
package com.norratro.api;

import org.json.JSONObject;

/**
 * One item of the item list: {"itemCode","name","price","description"}.
 */
public class ItemInfo {
	private final String itemCode;
	private final String name;
	private final int price;
	private final String description;

	public ItemInfo(JSONObject json) {
		itemCode = json.optString("itemCode");
		name = json.optString("name");
		// optInt also converts numeric text, so "price":"120" yields 120.
		price = json.optInt("price");
		description = json.optString("description");
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}
}
