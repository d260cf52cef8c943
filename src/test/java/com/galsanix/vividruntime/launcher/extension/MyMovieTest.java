/*
 * Exercises the MyMovie calls the engine makes against the launcher's movieLayout: visibility,
 * path, position rectangle, start, pause, resume, seek, volume, duration and position queries, and
 * the completion callback logged in Runtime. The calls return at once and post their view work to
 * the main thread, so each step idles the main looper before the layout or MovieView is inspected.
 * Every MediaPlayer created is recorded through the create listener, so the newest one can be read
 * for its volume and source. Every source reports 6000 ms.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.MovieView;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.vividruntime.gg_1403.R;

@RunWith(RobolectricTestRunner.class)
public class MyMovieTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void movieShowsInTheLayoutTakesTheEnginesCallsAndReportsItsEnd() throws Exception {
		Launcher launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		MyMovie movie = LauncherStarter.engine(launcher, MyMovie.class);
		AbsoluteLayout layout = (AbsoluteLayout) launcher.findViewById(R.id.movieLayout);
		File file = tmp.newFile("movie.rpk");
		java.nio.file.Files.write(file.toPath(), new byte[4000]);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
		// A synchronized list, because the create listener adds to it while the test reads it; the
		// last entry is always the newest player.
		final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		// Nothing before the engine shows the movie.
		assertEquals(-1, movie.setMoviePath(file.getPath(), 0, 0));

		// Visibility 1 must come first; after it, setting the path is accepted.
		assertEquals(0, movie.setMovieVisibility(1));
		assertEquals(0, movie.setMoviePath(file.getPath(), 1000, 2000));
		assertEquals(0, movie.setMovieRect(10, 20, 320, 240));
		// A negative x is refused with -1.
		assertEquals(-1, movie.setMovieRect(-1, 0, 10, 10));
		assertEquals(0, movie.startMovie());
		ShadowLooper.idleMainLooper();
		// After idling, the layout is visible and holds exactly one MovieView, placed at x 10 and
		// width 320 as set by setMovieRect(10, 20, 320, 240).
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertEquals(1, layout.getChildCount());
		MovieView view = (MovieView) layout.getChildAt(0);
		assertEquals(10f, view.getX(), 0f);
		assertEquals(320, view.getLayoutParams().width);
		assertTrue(view.isPlaying());
		int[] out = new int[1];
		// Query calls return 0 and write their value into the one-element array.
		assertEquals(0, movie.getMovieDuration(out));
		assertEquals(6000, out[0]);

		assertEquals(0, movie.pauseMovie());
		ShadowLooper.idleMainLooper();
		assertFalse(view.isPlaying());
		assertEquals(0, movie.resumeMovie());
		assertEquals(0, movie.seekToMovie(2500));
		assertEquals(0, movie.setMovieVolume(50));
		ShadowLooper.idleMainLooper();
		assertTrue(view.isPlaying());
		assertEquals(0, movie.getMovietCurrentPosition(out));
		assertTrue(out[0] >= 2500);
		// A volume of 50 reaches the player as 0.5, so the engine's 0–100 scale is divided by 100.
		assertEquals(0.5f, players.get(players.size() - 1).getLeftVolume(), 0.001f);

		// The callback is counted beforehand so earlier completions are ignored. Playback resumed
		// at 2500 ms of a 6000 ms movie, so 4000 ms more passes the end exactly once.
		int ends = Collections.frequency(Runtime.getCalls(), "MovieOnCompletionListenerCallback");
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertEquals(ends + 1, Collections.frequency(Runtime.getCalls(), "MovieOnCompletionListenerCallback"));

		// Visibility 0 removes the view and sets the layout to GONE.
		assertEquals(0, movie.setMovieVisibility(0));
		ShadowLooper.idleMainLooper();
		assertEquals(0, layout.getChildCount());
		assertEquals(View.GONE, layout.getVisibility());

		// A secure stream plays from its address.
		assertEquals(0, movie.setMovieVisibility(1));
		assertEquals(0, movie.setMoviePath("https://127.0.0.1/movie.mp4", 0, 0));
		assertEquals(0, movie.startMovie());
		ShadowLooper.idleMainLooper();
		// An https address is handed to the player as its data source unchanged.
		assertEquals(DataSource.toDataSource("https://127.0.0.1/movie.mp4"),
				players.get(players.size() - 1).getDataSource());
	}
}
