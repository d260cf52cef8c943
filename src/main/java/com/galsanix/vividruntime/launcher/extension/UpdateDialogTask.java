/*
 * Runnable that shows an update dialog, prepared by DialogUtil, with the update message and an OK
 * button. The dialog cannot be cancelled, so pressing OK is how it ends. That click's
 * MarketClickListener opens the market and signals the waiter given at construction.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.DialogUtil;

final class UpdateDialogTask implements Runnable {
    final com.norratro.utils.android.SignalWaiter waiter;
    final MyLaunch launch;

    UpdateDialogTask(MyLaunch launch, com.norratro.utils.android.SignalWaiter waiter) {
        this.launch = launch;
        this.waiter = waiter;
    }

    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.launch.getContext());
        DialogUtil.prepare(builder);
        builder.setMessage(StringIds.updateMessage);
        builder.setPositiveButton(this.launch.getContext().getString(StringIds.okButton), new MarketClickListener(this));
        builder.setCancelable(false);
        builder.show();
    }
}
