/*
 * Click handler for the gallery choice that closes the picker's dialog and then posts message 2 to
 * the picker's UI handler.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.view.View;

final class GalleryChoiceListener implements View.OnClickListener {
    final AlertDialog dialog;
    final MyImagePicker picker;

    GalleryChoiceListener(MyImagePicker picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
        // In PickerHandler, message 2 starts the PICK activity for images.
        this.picker.uiHandler.sendMessage(this.picker.uiHandler.obtainMessage(2, null));
    }
}
