/*
 * Sensor listener that forwards accelerometer, gyroscope and magnetic field readings to Runtime,
 * swapping the X and Y axes when the window rotation and the configured orientation disagree. Call
 * setRotationInfo to set the swap flag; until then it stays false and readings pass through as
 * reported. Magnetic values are multiplied by ten before they are forwarded.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.DebugLog;

final class RotationSensorListener implements SensorEventListener {
    private boolean changeRotation = false;
    private int configRotation = -1;
    private int windowRotation = -1;

    RotationSensorListener() {
    }

    public final void setRotationInfo(int window_rotation, int config_rotation) {
        DebugLog.debug("setRotationInfo window_rotation:" + window_rotation);
        DebugLog.debug("setRotationInfo config_rotation:" + config_rotation);
        this.windowRotation = window_rotation;
        this.configRotation = config_rotation;
        DebugLog.debug("Configuration.ORIENTATION_LANDSCAPE:2");
        DebugLog.debug("Configuration.ORIENTATION_PORTRAIT:1");
        DebugLog.debug("Surface.ROTATION_0:0");
        DebugLog.debug("Surface.ROTATION_90:1");
        // Axes must be swapped when the device's natural orientation differs from the configured one
        if ((this.windowRotation == Surface.ROTATION_0 && this.configRotation == Configuration.ORIENTATION_LANDSCAPE) || ((this.windowRotation == Surface.ROTATION_90 && this.configRotation == Configuration.ORIENTATION_PORTRAIT) || ((this.windowRotation == Surface.ROTATION_180 && this.configRotation == Configuration.ORIENTATION_LANDSCAPE) || (this.windowRotation == Surface.ROTATION_270 && this.configRotation == Configuration.ORIENTATION_PORTRAIT)))) {
            this.changeRotation = true;
            DebugLog.debug("setRotationInfo mChangeRotation:" + this.changeRotation);
            return;
        }
        this.changeRotation = false;
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            // When swapped, the new X is the old Y and the new Y is the negated old X, so a
            // reading of (3, 4, 9) becomes (4, -3, 9).
            if (this.changeRotation) {
                x = event.values[1];
                y = event.values[0] * -1.0f;
            }
            Runtime.SensorChangeAccelerometer(x, y, event.values[2]);
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            float z = event.values[2];
            float x = event.values[0];
            float y = event.values[1];
            if (this.changeRotation) {
                x = event.values[1];
                y = event.values[0] * -1.0f;
            }
            // Gyroscope values go out with Z first, followed by the possibly swapped X and Y.
            Runtime.SensorChangeGyro(z, x, y);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float x = event.values[0] * 10.0f;
            float y = 10.0f * event.values[1];
            if (this.changeRotation) {
                x = 10.0f * event.values[1];
                y = 10.0f * event.values[0] * -1.0f;
            }
            // Z is multiplied by ten as well, and it is never swapped.
            Runtime.SensorChangeMagnetic(x, y, 10.0f * event.values[2]);
        }
    }
}
