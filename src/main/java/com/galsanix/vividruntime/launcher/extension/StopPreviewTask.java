/*
 * Runnable that stops MyCamera's preview when a controller exists; the controller and its view
 * stay in place, so StartPreviewTask can restart it.
 */
package com.galsanix.vividruntime.launcher.extension;

final class StopPreviewTask implements Runnable {
    final MyCamera camera;

    StopPreviewTask(MyCamera camera) {
        this.camera = camera;
    }

    public final void run() {
        if (this.camera.cameraController != null) {
            this.camera.cameraController.stopPreview();
        }
    }
}
