/*
 * Radio list handler that stores choices[which] as the popup's selectedValue. The dialog stays
 * open and no waiter is signalled here.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

final class RadioSelectListener implements DialogInterface.OnClickListener {
    final RadioDialog radioDialog;

    RadioSelectListener(RadioDialog radioDialog) {
        this.radioDialog = radioDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.radioDialog.popup.selectedValue = this.radioDialog.popup.choices[which];
    }
}
