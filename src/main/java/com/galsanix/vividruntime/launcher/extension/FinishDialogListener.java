package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

import com.norratro.utils.android.DebugLog;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final MyPopup popup;

    FinishDialogListener(MyPopup popup) {
        this.popup = popup;
    }

    /**
     * Dialog button handler for a popup that holds an intent. The negative button starts
     * popup.intent from the popup's context. After any button, it marks a selection, closes and
     * clears the dialog and wakes the waiter with true.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Negative button launches the stored intent
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            DebugLog.debug("mFinishIt:" + this.popup.intent);
            // Any failure to start the activity is swallowed, so the dialog is still closed and
            // the waiter is still woken.
            try {
                this.popup.getContext().startActivity(this.popup.intent);
            } catch (Exception e) {
            }
        }
        this.popup.hasSelection = true;
        this.popup.dialog.dismiss();
        this.popup.dialog = null;
        if (this.popup.waiter != null) {
            this.popup.waiter.signal(true);
        }
    }
}
