/*
 * Runnable that reapplies MyCamera's stored facing and rectangle to the existing CameraController
 * and restarts its preview. Without a controller it logs and returns, since only ShowPreviewTask
 * creates one.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.android.DebugLog;

final class StartPreviewTask implements Runnable {
    final MyCamera camera;

    StartPreviewTask(MyCamera camera) {
        this.camera = camera;
    }

    public final void run() {
        // Applies the facing and rectangle recorded since the preview was shown, then starts it.
        if (this.camera.cameraController == null) {
            DebugLog.debug("startPreview no preview");
            return;
        }
        this.camera.cameraController.setFacing(this.camera.facing);
        this.camera.cameraController.setLayout(this.camera.previewX, this.camera.previewY,
                this.camera.previewWidth, this.camera.previewHeight);
        this.camera.cameraController.startPreview();
    }
}
