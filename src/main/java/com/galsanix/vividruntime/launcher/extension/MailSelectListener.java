/*
 * List item handler for the mail dialog that stores choices[which] as the popup's selectedValue.
 * It neither closes the dialog nor signals; which must be a valid index into choices.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

final class MailSelectListener implements DialogInterface.OnClickListener {
    final MailDialog mailDialog;

    MailSelectListener(MailDialog mailDialog) {
        this.mailDialog = mailDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.mailDialog.popup.selectedValue = this.mailDialog.popup.choices[which];
    }
}
