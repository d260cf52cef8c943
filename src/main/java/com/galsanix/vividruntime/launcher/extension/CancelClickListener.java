/*
 * Records result 2 on the MyDialog, drops its dialog reference and then releases its progress with
 * true, so whoever waits on progress finds state already set.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * MyDialog's negative button: the result is 2; the dialog closes and a waiting showDialog returns.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final MyDialog myDialog;

    CancelClickListener(MyDialog myDialog) {
        this.myDialog = myDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.myDialog.state = 2;
        this.myDialog.dialog = null;
        if (this.myDialog.progress != null) {
            this.myDialog.progress.release(true);
        }
    }
}
