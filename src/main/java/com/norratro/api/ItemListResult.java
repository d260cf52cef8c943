/*
 * Parses an item list answer into its title and a list of ItemInfo; both are filled only by
 * parseData, which callers invoke after construction.
 */
package com.norratro.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * item.getList: {"stat":"ok","title":..,"items":[item,..]}.
 */
public class ItemListResult extends JsonResult {
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private String title;

	public ItemListResult(String body) throws JSONException {
		super(body);
	}

	@Override
	public void parseData() throws JSONException {
		// The title is optional and becomes "" when absent, while a missing "items" array makes
		// parseData throw after the title is already set.
		title = json.optString("title");
		JSONArray array = json.getJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			items.add(new ItemInfo(array.getJSONObject(i)));
		}
	}

	public ArrayList<ItemInfo> getItems() {
		return items;
	}

	public String getTitle() {
		return title;
	}
}
