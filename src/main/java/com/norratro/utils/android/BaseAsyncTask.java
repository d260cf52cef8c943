package com.norratro.utils.android;

import android.os.AsyncTask;

/**
 * The app's background tasks: Object in, Object out.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

	public final AsyncTask<Object, Object, Object> executeTask(Object... params) {
		return execute(params);
	}
}
