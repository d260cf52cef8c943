/*
 * Lets a caller send the social screen to a URL or to a named page.
 */
package com.norratro.sns;

/** Opens a page of the social screen (from a push notification's tap). */
public interface SnsHandler {
	void openUrl(String url);

	void openSns(String page);
}
