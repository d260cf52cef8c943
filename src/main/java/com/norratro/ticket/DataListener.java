/*
 * Receives the download's final error code; TicketLoaderWebView keeps it for its error dialog.
 */
package com.norratro.ticket;

/** The download service's last error code when a download ends. */
public interface DataListener {
	void onDataResult(int errorCode);
}
