package com.norratro.sns;

/**
 * What the social menu opens for a push notification's tap: a URL or a social page.
 */
public interface SnsHandler {

	void openUrl(String url);

	/** Opens the social page named by data (null: the top page). */
	void openSns(String data);
}
