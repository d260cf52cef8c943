/*
 * Dialog button handler that records "1" as the popup's selection, closes and clears the dialog,
 * then wakes the popup's waiter with true.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

final class ChoiceOneListener implements DialogInterface.OnClickListener {
    final MyPopup popup;

    ChoiceOneListener(MyPopup popup) {
        this.popup = popup;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.popup.selectedValue = "1";
        // The value and the flag are set before the signal at the end, so both are in place when
        // the waiter wakes.
        this.popup.hasSelection = true;
        this.popup.dialog.dismiss();
        this.popup.dialog = null;
        if (this.popup.waiter != null) {
            this.popup.waiter.signal(true);
        }
    }
}
