/*
 * Click handler for the camera choice that closes the picker's dialog and then posts message 1 to
 * the picker's UI handler.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.view.View;

final class CameraChoiceListener implements View.OnClickListener {
    final AlertDialog dialog;
    final MyImagePicker picker;

    CameraChoiceListener(MyImagePicker picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
        // In PickerHandler, message 1 starts the IMAGE_CAPTURE activity, so the capture begins on
        // that handler's thread.
        this.picker.uiHandler.sendMessage(this.picker.uiHandler.obtainMessage(1, null));
    }
}
