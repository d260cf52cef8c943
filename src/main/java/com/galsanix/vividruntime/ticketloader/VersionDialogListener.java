/*
 * Click listener for the version-update dialog that retries loading by calling the owning
 * callback's load with the loader's appId and null.
 */
package com.galsanix.vividruntime.ticketloader;

import android.content.DialogInterface;

/**
 * バージョンアップを促すダイアログのリスナー
 */
final class VersionDialogListener implements DialogInterface.OnClickListener {
    final TicketLoaderCallback owner;
    VersionDialogListener(TicketLoaderCallback owner_){
        owner = owner_;
    }
    
/*====================================
 * ボタンを押した時に呼ばれます
 *====================================
 */
    @Override
    public final void onClick(DialogInterface dialog, int which){
        owner.load(owner.loader.appId, null);
    }
}
