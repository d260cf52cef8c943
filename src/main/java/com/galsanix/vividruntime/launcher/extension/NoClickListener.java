/*
 * Click handler that writes 1 to MyDialog.state, drops the dialog reference and releases the
 * progress waiter with true. It shares these fields with YesClickListener, which differs only in
 * the value written. The state is set before the release, so the woken waiter reads this button's
 * result.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * MyDialog's neutral button: the result is 1; the dialog closes and a waiting showDialog returns.
 */
final class NoClickListener implements DialogInterface.OnClickListener {
    final MyDialog myDialog;

    NoClickListener(MyDialog myDialog) {
        this.myDialog = myDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.myDialog.state = 1;
        this.myDialog.dialog = null;
        if (this.myDialog.progress != null) {
            this.myDialog.progress.release(true);
        }
    }
}
