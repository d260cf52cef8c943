/*
 * Runnable that only calls showDialog() on the MyErrorDialog it was built with; it keeps no state
 * of its own.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * Shows MyErrorDialog's dialog on the UI thread.
 */
final class ShowInquiryTask implements Runnable {
    final MyErrorDialog errorDialog;

    ShowInquiryTask(MyErrorDialog errorDialog) {
        this.errorDialog = errorDialog;
    }

    public final void run() {
        this.errorDialog.showDialog();
    }
}
