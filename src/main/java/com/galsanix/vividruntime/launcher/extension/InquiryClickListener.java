/*
 * Starts the intent for the pressed button, then always dismisses the dialog and releases
 * MyErrorDialog's wait indicator with true, whichever button was pressed.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

import com.norratro.utils.android.LogUtil;

/**
 * MyErrorDialog's buttons: positive starts launchIntent (update or restart), neutral starts
 * mailIntent (inquiry mail), negative only closes. Each releases the waiting setCode.
 */
final class InquiryClickListener implements DialogInterface.OnClickListener {
    final MyErrorDialog errorDialog;

    InquiryClickListener(MyErrorDialog errorDialog) {
        this.errorDialog = errorDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            // A button whose intent is null, like the negative one, starts nothing and only closes
            // the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE && this.errorDialog.launchIntent != null) {
                this.errorDialog.getContext().startActivity(this.errorDialog.launchIntent);
            } else if (which == DialogInterface.BUTTON_NEUTRAL && this.errorDialog.mailIntent != null) {
                this.errorDialog.getContext().startActivity(this.errorDialog.mailIntent);
            }
        } catch (Exception e) {
            // A failing startActivity, for instance with no app to handle the intent, is only
            // logged, so the dialog still closes and the waiter is still released.
            LogUtil.error("InquiryClickListener error:" + e);
        }
        dialogInterface.dismiss();
        if (this.errorDialog.waitIndicator != null) {
            this.errorDialog.waitIndicator.release(true);
        }
    }
}
