/*
 * Base activity whose subclasses each report a page name.
 */
package com.norratro.utils;

import android.app.Activity;

/**
 * The app's activities: each names its page.
 */
public abstract class ActivityBase extends Activity {

	public abstract String getPageName();
}
