/*
 * AlertDialog that reads MyTextInput's cancelable flag once, at construction, so a later change to
 * the flag reaches only dialogs built afterwards.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;

/**
 * MyTextInput's dialog: cancelable as the engine set it (param 1003); the search key does nothing.
 */
final class TextInputDialog extends AlertDialog {
    final MyTextInput input;

    TextInputDialog(MyTextInput input, Context context) {
        super(context);
        this.input = input;
        setCancelable(input.cancelable);
    }

    public final boolean onSearchRequested() {
        return false;
    }
}
