package com.galsanix.vividruntime.launcher.extension;

import android.app.ProgressDialog;
import android.content.Context;

final class ProgressPopupDialog extends ProgressDialog {
    final MyPopup popup;

    ProgressPopupDialog(MyPopup popup, Context context) {
        super(context);
        this.popup = popup;
    }

    // Suppresses the search key while the dialog is shown
    public final boolean onSearchRequested() {
        // Returning false tells Android no search was started.
        return false;
    }
}
