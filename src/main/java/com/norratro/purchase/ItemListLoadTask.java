/*
 * Fetches the item list off the UI thread. Back on the UI thread it either stores the items and
 * title on ItemListActivity and builds its views, or records an error and opens a dialog. The
 * access token is read from PurchaseActivityBase, so the session must be set before execute.
 */
package com.norratro.purchase;

import android.os.AsyncTask;

import com.norratro.api.ApiResultCode;
import com.norratro.api.ItemCoinApi;
import com.norratro.api.ItemListResult;
import com.norratro.api.JsonApiResult;

import org.json.JSONException;

/**
 * Loads the item list from the server (item.getList) and shows it, or the error dialog.
 */
final class ItemListLoadTask extends AsyncTask<Void, Void, JsonApiResult> {

	final ItemListActivity activity;

	ItemListLoadTask(ItemListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonApiResult doInBackground(Void... params) {
		return ItemCoinApi.runItemGetList2(activity.getApplicationContext(), PurchaseActivityBase.getAccessToken());
	}

	@Override
	protected void onPostExecute(JsonApiResult result) {
		// Nothing is shown if the activity closed while the request was running.
		if (activity.isActivityFinished()) {
			return;
		}
		switch (result.getCode()) {
		case RESULT_OK:
			ItemListResult list = (ItemListResult) result.getData();
			// An empty list is handled like a malformed answer and gets the same dialog as a JSON
			// error.
			if (list.getItems().isEmpty()) {
				ErrorReporter.setError(ErrorReporter.fromResultCode(ApiResultCode.JSON_ERROR_OTHERS));
				activity.showDialog(1205);
				return;
			}
			// items and title are both set before initViews runs.
			activity.items = list.getItems();
			activity.title = list.getTitle();
			activity.initViews();
			break;
		case HTTP_CLIENT_ERROR:
		case HTTP_SERVER_ERROR:
		case HTTP_OTHER_RESPONSE_CODE:
			ErrorReporter.setError(ErrorReporter.fromHttpStatus(result.getStatusCode()));
			// HTTP failures use dialog 1000 and JSON error answers 1205; unrecognised result codes
			// go to the activity's generic error dialog.
			activity.showDialog(1000);
			break;
		case JSON_RESULT_ERROR:
			try {
				ErrorReporter.setError(ErrorReporter.fromApiError(result.getData().getErrorCode()));
			} catch (JSONException e) {
				ErrorReporter.setError(ErrorReporter.fromResultCode(ApiResultCode.JSON_ERROR_OTHERS));
			}
			activity.showDialog(1205);
			break;
		default:
			activity.showErrorDialog(result.getCode());
		}
	}
}
