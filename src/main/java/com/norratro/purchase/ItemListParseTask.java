/*
 * Turns the caller's item list JSON into items off the UI thread, then hands the items and title
 * to ItemListActivity as ItemListLoadTask does, with no network request.
 */
package com.norratro.purchase;

import android.os.AsyncTask;

import com.norratro.api.ApiResultCode;
import com.norratro.api.ItemListResult;
import com.norratro.utils.android.LogUtil;

import org.json.JSONException;

/**
 * Reads the item list the caller passed as JSON (the item.getList answer's form) and shows it.
 */
final class ItemListParseTask extends AsyncTask<String, Void, ItemListResult> {

	final ItemListActivity activity;

	ItemListParseTask(ItemListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ItemListResult doInBackground(String... json) {
		try {
			// Only the first string is parsed; a parse failure returns null.
			ItemListResult result = new ItemListResult(json[0]);
			result.parseData();
			return result;
		} catch (JSONException e) {
			LogUtil.w("ItemListParseTask " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ItemListResult result) {
		if (activity.isActivityFinished()) {
			return;
		}
		// A parse failure and an empty list both end in dialog 1205 with JSON_ERROR_OTHERS.
		if (result == null || result.getItems().isEmpty()) {
			ErrorReporter.setError(ErrorReporter.fromResultCode(ApiResultCode.JSON_ERROR_OTHERS));
			activity.showDialog(1205);
			return;
		}
		activity.items = result.getItems();
		activity.title = result.getTitle();
		activity.initViews();
	}
}
