/*
 * Handler that runs the image picker's UI steps by message code. Message 0 shows the choice popup,
 * 1 starts a camera capture written to the picker's imagePath, and 2 starts a gallery pick of any
 * image type. Results return to the picker's activity under request codes 65536 and 65537. If
 * starting either activity throws, the error is logged and a waiting pendingResult is woken with
 * false, so its caller does not wait for a result that never comes.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.DebugLog;

import java.io.File;

final class PickerHandler extends Handler {
    final MyImagePicker picker;

    PickerHandler(MyImagePicker picker) {
        this.picker = picker;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.picker.selectPopup();
                return;
            case 1:
                try {
                    DebugLog.debug("mAct:" + this.picker.getActivity());
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The output extra makes the camera write the full image to imagePath instead
                    // of returning a small thumbnail.
                    intent.putExtra("output", Uri.fromFile(new File(this.picker.imagePath)));
                    this.picker.getActivity().startActivityForResult(intent, 65536);
                    DebugLog.debug("aaa mAct:" + this.picker.getActivity());
                    return;
                } catch (Exception e) {
                    DebugLog.error("Cameara error:" + e.toString(), e);
                    if (this.picker.pendingResult != null) {
                        this.picker.pendingResult.signal(false);
                        return;
                    }
                    return;
                }
            case 2:
                try {
                    DebugLog.debug("mAct:" + this.picker.getActivity());
                    Intent intent = new Intent("android.intent.action.PICK");
                    intent.setType("image/*");
                    this.picker.getActivity().startActivityForResult(intent, 65537);
                    DebugLog.debug("aaa mAct:" + this.picker.getActivity());
                    return;
                } catch (Exception e) {
                    DebugLog.error("Gallery error:" + e.toString(), e);
                    if (this.picker.pendingResult != null) {
                        this.picker.pendingResult.signal(false);
                        return;
                    }
                    return;
                }
            default:
                return;
        }
    }
}
