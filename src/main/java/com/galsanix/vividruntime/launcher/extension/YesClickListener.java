/*
 * Click handler that writes 0 to MyDialog.state, drops the dialog reference and releases the
 * progress waiter with true. The state is written before the release, so the woken waiter reads
 * this button's result.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * MyDialog's positive button: the result is 0; the dialog closes and a waiting showDialog returns.
 */
final class YesClickListener implements DialogInterface.OnClickListener {
    final MyDialog myDialog;

    YesClickListener(MyDialog myDialog) {
        this.myDialog = myDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.myDialog.state = 0;
        this.myDialog.dialog = null;
        if (this.myDialog.progress != null) {
            this.myDialog.progress.release(true);
        }
    }
}
