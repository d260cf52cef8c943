/*
 * Runnable that calls createDialogNormal with MyDialog's activity and stores the result in its
 * dialog field, which the click listeners later clear.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * Builds and shows MyDialog's dialog on the UI thread.
 */
final class ShowDialogTask implements Runnable {
    final MyDialog myDialog;

    ShowDialogTask(MyDialog myDialog) {
        this.myDialog = myDialog;
    }

    public final void run() {
        this.myDialog.dialog = this.myDialog.createDialogNormal(this.myDialog.getActivity());
    }
}
