/*
 * Gives the terms page a single JavaScript method, close, which ends TermsActivity. Only methods
 * marked JavascriptInterface can be called from the page.
 */
package com.norratro.purchase;

import android.webkit.JavascriptInterface;

import com.norratro.utils.noProguardInterface;

// 利用規約のページのJavaScriptから呼ばれるインターフェース
class TermsJsObj implements noProguardInterface {
	final TermsActivity activity;

	TermsJsObj(TermsActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void close() {
		this.activity.finish();
	}
}
