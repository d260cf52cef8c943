/*
 * Runnable that replaces MyCamera's preview. It first runs HidePreviewTask on any existing
 * controller, then opens a new CameraController with the stored facing. Only if that succeeds does
 * it size the view to the stored rectangle, add it to cameraView and start it. The controller is
 * stored before startPreview; that field is what the start, stop and picture tasks test.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.CameraController;
import com.norratro.utils.android.DebugLog;

final class ShowPreviewTask implements Runnable {
    final MyCamera camera;

    ShowPreviewTask(MyCamera camera) {
        this.camera = camera;
    }

    public final void run() {
        // Shows a new preview at the recorded rectangle with the recorded facing; a preview
        // already shown is replaced.
        if (this.camera.cameraController != null) {
            new HidePreviewTask(this.camera).run();
        }
        CameraController controller = new CameraController(this.camera.getContext());
        // When the facing can't be set, the new controller is dropped without being attached and
        // cameraController is not replaced.
        if (!controller.setFacing(this.camera.facing)) {
            DebugLog.debug("showPreview open error");
            return;
        }
        controller.setLayout(this.camera.previewX, this.camera.previewY,
                this.camera.previewWidth, this.camera.previewHeight);
        this.camera.cameraView.addView(controller.getView());
        this.camera.cameraController = controller;
        controller.startPreview();
    }
}
