/*
 * Dialog button handler that, for any button, tries to start the popup's intent and kills the
 * current process when that intent's action is MAIN. Otherwise it records a selection, closes and
 * clears the dialog and wakes the waiter with true.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;
import android.os.Process;

import com.norratro.utils.android.DebugLog;

final class LaunchIntentListener implements DialogInterface.OnClickListener {
    final MyPopup popup;

    LaunchIntentListener(MyPopup popup) {
        this.popup = popup;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        DebugLog.debug("mFinishIt:" + this.popup.intent);
        // With no intent set, the button only closes the dialog and signals.
        if (this.popup.intent != null) {
            try {
                // A failed start is ignored, so the MAIN check and the dialog cleanup still run.
                this.popup.getContext().startActivity(this.popup.intent);
            } catch (Exception e) {
            }
            // Launching a MAIN intent ends this process
            if ("android.intent.action.MAIN".equals(this.popup.intent.getAction())) {
                Process.killProcess(Process.myPid());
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
