/*
 * Runs one Callable on a new thread named engine-call while the calling thread, acting as the UI
 * thread, keeps idling Robolectric's main looper. A blocking call that posts UI work and waits for
 * the user can then proceed. The test finds the dialog with dialogAfter, presses a button with
 * click, and collects the value with result. Both waits give up after 10 seconds.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;

/**
 * Plays the engine: runs a blocking extension call on a thread of its own while the test (the UI
 * thread) runs the UI and finds the dialog the call shows.
 */
final class EngineCall<T> {

	private final FutureTask<T> task;

	private EngineCall(Callable<T> call) {
		task = new FutureTask<T>(call);
		// The thread starts in the constructor, so the call is already running when start returns.
		new Thread(task, "engine-call").start();
	}

	static <T> EngineCall<T> start(Callable<T> call) {
		return new EngineCall<T>(call);
	}

	/** Runs the UI until the call has returned and gives its result. */
	T result() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!task.isDone() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		// If the call is still running after the loop, get throws TimeoutException after 1 ms; an
		// exception thrown by the call comes out wrapped in ExecutionException.
		return task.get(1, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs the UI until a dialog other than before is showing, and gives it. */
	static AlertDialog dialogAfter(AlertDialog before) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Comparing with before skips a dialog that was already the latest when the wait
			// began; a dialog no longer showing is skipped too.
			if (d != null && d != before && d.isShowing()) {
				return d;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("no dialog was shown");
	}

	/** The user presses the dialog's button. */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling afterwards runs the work the click posted before the test goes on.
		ShadowLooper.idleMainLooper();
	}
}
