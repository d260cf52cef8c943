package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.LauncherViewManager;

final class CoverHider implements Runnable {
    final MyGgee ggee;

    CoverHider(MyGgee ggee) {
        this.ggee = ggee;
    }

    public final void run() {
        // 8 is View.GONE, so the cover also stops taking layout space.
        LauncherViewManager.getInstance().getView(5).setVisibility(8);
        com.norratro.utils.android.DebugLog.info("***** Cover END! *****");
    }
}
