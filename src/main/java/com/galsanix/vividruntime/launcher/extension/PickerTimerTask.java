/*
 * Timer task that, when it fires, wakes the picker's waitResult with false if one is set, so a
 * caller blocked on it resumes without a result.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.android.DebugLog;

import java.util.TimerTask;

final class PickerTimerTask extends TimerTask {
    final MyImagePicker picker;

    PickerTimerTask(MyImagePicker picker) {
        this.picker = picker;
    }

    public final void run() {
        DebugLog.debug("Timer start");
        if (this.picker.waitResult != null) {
            DebugLog.debug("Timer signal");
            this.picker.waitResult.signal(false);
        }
    }
}
