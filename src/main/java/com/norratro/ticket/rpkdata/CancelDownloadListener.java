/*
 * Handles the cancel button of the download progress dialog by marking the owning GameDataRpk as
 * cancelled and then asking its downloader to cancel the download for its appId.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
    final GameDataRpk owner;

    CancelDownloadListener(final GameDataRpk owner) {
    	this.owner = owner;
    }

	@Override
	public final void onClick(DialogInterface  dialog, int id)
	{
		owner.cancelled = true;
		owner.downloader.applicationDownloadCancel(owner.appId);
	}
}
