/*
 * Runnable that passes the path fixed at construction to the current CameraController's
 * takePicture; each capture therefore needs its own task.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.android.DebugLog;

final class TakePictureTask implements Runnable {
    final MyCamera camera;
    final String path;

    TakePictureTask(MyCamera camera, String path) {
        this.camera = camera;
        this.path = path;
    }

    public final void run() {
        // A picture needs a running preview; without one nothing is written.
        if (this.camera.cameraController == null) {
            DebugLog.debug("takePicture no preview");
            return;
        }
        this.camera.cameraController.takePicture(this.path);
    }
}
