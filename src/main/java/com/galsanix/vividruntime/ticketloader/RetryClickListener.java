/*
 * Dialog click listener that retries loading by calling the owning TicketLoader's
 * loaderCallback.load with its appId and null.
 */
package com.galsanix.vividruntime.ticketloader;

import android.content.DialogInterface;

/**
 * 再試行処理
 * loaderCallback.loadを呼び出し直す。
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    /** 親クラス */
    final TicketLoader loader;
    /**
     * コンストラクタ
     * @param loader_ 親クラス
     */
    RetryClickListener(TicketLoader loader_) {
        loader = loader_;
    }
    /**
     * 再試行時の処理
     * loaderCallback.loadを呼び出し直す。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both fields are read at click time, not when the listener is built.
        loader.loaderCallback.load(loader.appId, null);
    }
}
