/*
 * Tests MyMediaPlayer, which the engine builds directly, on Robolectric's MediaPlayer: opening a
 * byte range of a file, playing to the end, failing opens and reopening the same player. setUp
 * writes a 2000-byte file and sets every source to report 3000 ms. Because calls made in the wrong
 * state fail as assertions, any bad order of open, start and close inside MyMediaPlayer makes
 * these tests fail.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.galsanix.vividruntime.launcher.LauncherStarter;

@RunWith(RobolectricTestRunner.class)
public class MyMediaPlayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File sound;

	@Before
	public void setUp() throws Exception {
		// The launcher is started before any player exists; its controller is not kept.
		LauncherStarter.start(tmp.newFolder("root"));
		sound = tmp.newFile("sound.rpk");
		java.nio.file.Files.write(sound.toPath(), new byte[2000]);
		// The player's stand-in knows a 3000 ms sound in any source, and refuses calls made in a
		// wrong state, as a device does.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow
				.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
	}

	@Test
	public void soundFromAFileRangePlaysToCompletion() {
		// The engine creates its players itself.
		MyMediaPlayer player = new MyMediaPlayer();
		// Opening offset 500, length 1000 returns 0, yet getDuration gives 3000, the length the
		// MediaPlayer reports for the source.
		assertEquals(0, player.openFile(sound.getPath(), 500, 1000));
		assertEquals(3000, player.getDuration());
		player.start();
		assertTrue(player.isPlaying());
		// After 1000 ms of virtual time the position is 1000; after 2000 ms more playback has
		// reached the end, isCompleted is true and the position reads 2999.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(1000, player.getPosition());
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(player.isCompleted());
		assertEquals(2999, player.getPosition());
		// After done, the completed flag is cleared and the position reads the full 3000.
		player.done();
		assertFalse(player.isCompleted());
		assertEquals(3000, player.getPosition());
	}

	@Test
	public void missingFileGivesMinus4AndAClosedPlayerOpensAgain() {
		MyMediaPlayer player = new MyMediaPlayer();
		// A missing file gives -4 and leaves nothing prepared, so the duration reads 0.
		assertEquals(-4, player.openFile(new File(tmp.getRoot(), "none").getPath(), 0, 0));
		assertEquals(0, player.getDuration());

		assertEquals(0, player.openFile(sound.getPath(), 500, 1000));
		player.start();
		// Closing after start must return the player to a state where a new source is allowed, or
		// the reopen would trip the wrong-state assertion.
		player.closeFile();
		assertEquals(0, player.openFile(sound.getPath(), 500, 1000));
		assertEquals(3000, player.getDuration());
		// A second file while one is prepared opens too.
		assertEquals(0, player.openFile(sound.getPath(), 0, 0));
	}

	@Test
	public void aRefusedFileIsClosed() {
		final FileDescriptor[] given = new FileDescriptor[1];
		// Every descriptor is turned into the source "refused", and addException makes that source
		// throw IOException when set, so openFile returns -4. The descriptor being invalid
		// afterwards shows that openFile closed the file it had opened.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			given[0] = fd;
			return "refused";
		});
		ShadowMediaPlayer.addException(DataSource.toDataSource("refused"), new IOException("refused"));
		assertEquals(-4, new MyMediaPlayer().openFile(sound.getPath(), 0, 0));
		assertFalse(given[0].valid());
	}
}
