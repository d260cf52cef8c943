/*
 * Tears down MyCamera's preview: releases the camera controller, removes its view from cameraView
 * and clears the field, so a second run finds null and does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

final class HidePreviewTask implements Runnable {
    final MyCamera camera;

    HidePreviewTask(MyCamera camera) {
        this.camera = camera;
    }

    public final void run() {
        // Removes the preview from the camera view and frees the camera.
        if (this.camera.cameraController != null) {
            this.camera.cameraController.release();
            this.camera.cameraView.removeView(this.camera.cameraController.getView());
            this.camera.cameraController = null;
        }
    }
}
