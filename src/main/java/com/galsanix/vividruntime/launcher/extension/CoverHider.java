/*
 * Runnable that looks up the cover view through LauncherViewManager, hides it and logs that the
 * cover has ended. It changes a view, so it must run on the UI thread.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherViewManager;

final class CoverHider implements Runnable {
    final MyGgee ggee;

    CoverHider(MyGgee ggee) {
        this.ggee = ggee;
    }

    public final void run() {
        // GONE, so the cover also stops taking layout space.
        LauncherViewManager.getInstance().getView(Launcher.VIEW_COVER).setVisibility(View.GONE);
        com.norratro.utils.android.DebugLog.info("***** Cover END! *****");
    }
}
