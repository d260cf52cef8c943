/*
 * Button handler for the update dialog that asks Runtime to open the market for the launch's app
 * id, then wakes the task's waiter with true.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

import com.galsanix.vividruntime.launcher.Runtime;

final class MarketClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogTask task;

    MarketClickListener(UpdateDialogTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        Runtime.launchMarket(this.task.launch.getAppID());
        this.task.waiter.signal(true);
    }
}
