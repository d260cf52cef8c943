/*
 * Click handler for the cancel choice that closes the picker's dialog and wakes a waiting
 * pendingResult with false.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.view.View;

final class CancelChoiceListener implements View.OnClickListener {
    final AlertDialog dialog;
    final MyImagePicker picker;

    CancelChoiceListener(MyImagePicker picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
        // With no pendingResult set, cancel only closes the dialog and nobody is woken.
        if (this.picker.pendingResult != null) {
            this.picker.pendingResult.signal(false);
        }
    }
}
