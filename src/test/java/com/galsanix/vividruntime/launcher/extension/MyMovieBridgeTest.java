/*
 * Checks that MyMovieBridge.play, called on an engine thread, starts MovieActivity for a result
 * and waits until the launcher receives that result. play returns 0 when the movie finished and
 * -31 when the user backed out. The test thread acts as the system: next finds the started intent,
 * the activity is built from that intent and run, and answer hands the activity's result code and
 * intent back to the launcher.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.MovieActivity;

@RunWith(RobolectricTestRunner.class)
public class MyMovieBridgeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void playShowsTheMovieScreenAndAnswersItsResult() throws Exception {
		Launcher launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		MyMovieBridge bridge = LauncherStarter.engine(launcher, MyMovieBridge.class);
		File file = tmp.newFile("movie.rpk");
		java.nio.file.Files.write(file.toPath(), new byte[4000]);
		// Every source reports 3000 ms, so idling 3000 ms plays the movie to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

		// Played to its end: RESULT_OK, and play gives 0.
		FutureTask<Integer> play = play(bridge, file.getPath());
		ShadowActivity.IntentForResult started = next(launcher);
		assertEquals(65541, started.requestCode);
		assertEquals(MovieActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("file://" + file.getPath(), started.intent.getStringExtra("movie_path"));
		assertEquals(100L, started.intent.getLongExtra("movie_offset", 0));
		assertEquals(2000L, started.intent.getLongExtra("movie_size", 0));
		assertEquals("1403", started.intent.getStringExtra("appid"));
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, started.intent).setup().get();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(true, movie.isFinishing());
		// play is still blocked at this point; only delivering the result lets it return.
		answer(launcher, started, movie);
		assertEquals(0, (int) play.get(10, TimeUnit.SECONDS));

		// Left with Back: cancelled, and play gives -31.
		play = play(bridge, file.getPath());
		started = next(launcher);
		movie = Robolectric.buildActivity(MovieActivity.class, started.intent).setup().get();
		// Pressing Back finishes the screen with the result that play turns into -31.
		movie.onBackPressed();
		answer(launcher, started, movie);
		assertEquals(-31, (int) play.get(10, TimeUnit.SECONDS));
	}

	/**
	 * Runs bridge.play(path, 100, 2000) on a thread named "engine", because it blocks, and returns
	 * the FutureTask so its result can be read later.
	 */
	private static FutureTask<Integer> play(final MyMovieBridge bridge, final String path) {
		FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return bridge.play(path, 100, 2000);
			}
		});
		new Thread(task, "engine").start();
		return task;
	}

	private static ShadowActivity.IntentForResult next(Activity launcher) throws InterruptedException {
		// The engine thread posts the start to the main thread, so each round idles the looper
		// before checking; after 500 rounds of 10 ms (about 5 s) it gives up with an
		// AssertionError.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
			if (started != null) {
				return started;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no movie screen");
	}

	private static void answer(Activity launcher, ShadowActivity.IntentForResult started, Activity movie) {
		// receiveResult delivers the movie's result code and intent to the launcher as the answer
		// to the started intent, just as a returning activity would.
		shadowOf(launcher).receiveResult(started.intent, shadowOf(movie).getResultCode(),
				shadowOf(movie).getResultIntent());
	}
}
