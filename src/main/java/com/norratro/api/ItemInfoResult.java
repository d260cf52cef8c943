/*
 * Parses an item info answer; getItemInfo returns null until parseData runs, and parseData throws
 * if "item" is absent or not an object.
 */
package com.norratro.api;

import org.json.JSONException;

/**
 * item.getInfo: {"stat":"ok","item":item}.
 */
public class ItemInfoResult extends JsonResult {
	private ItemInfo itemInfo;

	public ItemInfoResult(String body) throws JSONException {
		super(body);
	}

	@Override
	public void parseData() throws JSONException {
		itemInfo = new ItemInfo(json.getJSONObject("item"));
	}

	public ItemInfo getItemInfo() {
		return itemInfo;
	}
}
