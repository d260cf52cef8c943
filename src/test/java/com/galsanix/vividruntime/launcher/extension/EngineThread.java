/*
 * Uses the same pattern as EngineCall without the dialog helpers. call starts a Callable on a
 * thread named engine-test, then idles the main looper on the caller's thread every 5 ms until the
 * call finishes, for at most 10 seconds.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Plays the engine: a call runs on a thread of its own while the test's UI thread works. */
final class EngineThread {

	private EngineThread() {
	}

	static <T> FutureTask<T> start(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task, "engine-test").start();
		return task;
	}

	/** Runs the UI thread until the call has returned, and gives its result. */
	static <T> T result(FutureTask<T> task) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!task.isDone() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		// One more idle after completion runs UI work the call posted just before returning, so
		// the test sees its effect. get then waits up to a second, which only matters if the loop
		// timed out.
		ShadowLooper.idleMainLooper();
		return task.get(1, TimeUnit.SECONDS);
	}

	static <T> T call(Callable<T> call) throws Exception {
		return result(start(call));
	}
}
