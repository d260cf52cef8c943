/*
 * Wraps one Android MediaPlayer and keeps its own state and playback phase next to it, so that
 * queries can answer from cached fields where the real player could throw. openFile creates the
 * player on demand, resets it, sets the byte range and prepares it synchronously; start, pause and
 * stop then move the state between PREPARED, STARTED and PAUSED. The completion and error
 * callbacks only set fields. Completion marks the phase COMPLETE while the state stays STARTED
 * until done acknowledges it, and a server-died error releases the player. closeFile returns the
 * player to idle, and destroyPlayer also releases it.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

import com.norratro.utils.android.LogUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * MediaPlayer wrapper class
 */
public class MyMediaPlayer extends AbstractMyExtension implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener
{
	// Internal status values
	protected static final int STATUS_UNINITIALIZED = 1;
	protected static final int STATUS_INITIALIZED = 2;
	protected static final int STATUS_PREPARED = 16;
	protected static final int STATUS_STARTED = 17;
	protected static final int STATUS_PAUSED = 18;

	// Phase
	protected static final int PHASE_STOP = 0;
	protected static final int PHASE_PLAY = 1;
	protected static final int PHASE_COMPLETE = 2;

	// ===================
	// Members
	// (for MediaPlayer)
	private MediaPlayer player;
	/**
	 * Holds one of the STATUS_ values. UNINITIALIZED means there is no usable player, INITIALIZED
	 * means a player with no source, and the other three follow a successful openFile.
	 */
	private int state;
	/**
	 * PHASE_COMPLETE is set only by onCompletion; start, openFile, closeFile, createPlayer and
	 * destroyPlayer replace it.
	 */
	private int playbackPhase;
	/**
	 * Keeps the what code from the most recent onError call.
	 */
	private int errorState;
	/**
	 * Cached in milliseconds from player.getDuration() in openFile, and 0 whenever no file is
	 * open.
	 */
	private int duration;

	// ===================
	// Public methods
	public MyMediaPlayer()
	{
		super(null);
	}

	public void closeFile()
	{
		LogUtil.info("<" + hashCode() + ">.closeFile");

		if (player != null)
		{
			// reset returns the player to idle but keeps the object, so the state becomes
			// INITIALIZED rather than UNINITIALIZED.
			player.reset();
			state = STATUS_INITIALIZED;
			playbackPhase = PHASE_STOP;
			duration = 0;
		}
	}

	public void createPlayer()
	{
		player = new MediaPlayer();
		duration = 0;
		state = STATUS_INITIALIZED;
		playbackPhase = PHASE_STOP;

		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}

	public void destroy()
	{
		destroyPlayer();
	}

	public void destroyPlayer()
	{
		// closeFile runs first, so the player is reset before it is released.
		closeFile();

		if (player != null)
		{
			player.release();
			player = null;
		}

		duration = 0;
		state = STATUS_UNINITIALIZED;
		playbackPhase = PHASE_STOP;
	}

	public void done()
	{
		LogUtil.info("<" + hashCode() + ">.done");

		// Acknowledges a completion: a completed player still marked STARTED becomes PAUSED, which
		// makes isCompleted return false and makes getPosition report the full duration.
		if (playbackPhase == PHASE_COMPLETE)
		{
			if (state == STATUS_STARTED)
			{
				state = STATUS_PAUSED;
			}
		}
	}

	public int getDuration()
	{
		if (player != null)
		{
			if (state != STATUS_UNINITIALIZED)
			{
				return duration;
			}
		}
		return 0;
	}

	public int getErrorState()
	{
		return errorState;
	}

	public int getPosition()
	{
		int result = 0;

		if (player != null)
		{
			if (state != STATUS_UNINITIALIZED)
			{
				// Example with a duration of 5000: after completion and before done this returns
				// 4999, and after done it returns 5000, without querying the player.
				if (playbackPhase == PHASE_COMPLETE)
				{
					if (state == STATUS_STARTED)
					{
						result = duration - 1;
					}
					else
					{
						result = duration;
					}
				}
				else
				{
					try
					{
						result = player.getCurrentPosition();
					}
					catch (final Throwable e)
					{
						LogUtil.error("<" + hashCode() + ">.getPosition failed: " + e);
					}
				}
			}
		}

		return result;
	}

	public boolean isCompleted()
	{
		if (playbackPhase == PHASE_COMPLETE)
		{
			if (state == STATUS_STARTED)
			{
				return true;
			}
		}

		return false;
	}

	public boolean isLooping()
	{
		boolean result = false;

		if (player != null)
		{
			if (state != STATUS_UNINITIALIZED)
			{
				try
				{
					result = player.isLooping();
				}
				catch (final Throwable e)
				{
					LogUtil.error("<" + hashCode() + ">.isLooping failed: " + e);
				}
			}
		}

		return result;
	}

	public boolean isPlaying()
	{
		boolean result = false;

		if (player != null)
		{
			if (state != STATUS_UNINITIALIZED)
			{
				// A STARTED state answers true without asking the player, including after
				// completion until done is called.
				if (state == STATUS_STARTED)
				{
					result = true;
				}
				else
				{
					try
					{
						result = player.isPlaying();
					}
					catch (final Throwable e)
					{
						LogUtil.error("<" + hashCode() + ">.isPlaying failed: " + e);
					}
				}
			}
		}

		return result;
	}

	/*******************************************************************************
	 *
	 * (MediaPlayer.OnCompletionListener override) Called when the end of a media
	 * source has been reached during playback.
	 *
	 ******************************************************************************/
	@Override
	public void onCompletion(final MediaPlayer mp)
	{
		LogUtil.info("<" + hashCode() + ">.onCompletion");
		playbackPhase = PHASE_COMPLETE;
	}

	/*******************************************************************************
	 *
	 * (MediaPlayer.OnErrorListener override) Called to indicate an error.
	 *
	 ******************************************************************************/
	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra)
	{
		LogUtil.info("<" + hashCode() + ">.onError(what[" + what + "], extra[" + extra + "])");

		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion; only server death releases the player, and other errors leave it as it is.
		errorState = what;

		// Release the MediaPlayer whose state became an error
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
		{
			destroyPlayer();
		}

		return true;
	}

	public int openFile(final String path, final long offset, final long requestedSize)
	{
		LogUtil.info("<" + hashCode() + ">.openFile(path[" + path + "], offset[" + offset
				+ "], size[" + requestedSize + "])");

		// When internal player is not yet, try to create.
		if (player == null)
		{
			try
			{
				createPlayer();
			}
			catch (final Exception e)
			{
				LogUtil.error("<" + hashCode()
						+ ">.openFile failed, Could'nt create MediaPlayer !");
				// Returns -1 only when the MediaPlayer cannot be constructed.
				return -1;
			}
		}

		try
		{
			// A player that already holds a source goes back to idle before it takes the new one.
			player.reset();
			final File file = new File(path);
			final FileInputStream fis = new FileInputStream(file);

			long size = requestedSize;
			// A requestedSize of 0 is replaced by the full length of the file.
			if (size == 0)
			{
				size = file.length();
			}

			try
			{
				player.setDataSource(fis.getFD(), offset, size);
			}
			finally
			{
				// The stream is closed once setDataSource has run, whether or not that call
				// succeeded.
				fis.close();
			}
			// prepare blocks until the player is ready, so the duration is valid right after it.
			player.prepare();

			duration = player.getDuration();
			state = STATUS_PREPARED;
			playbackPhase = PHASE_PLAY;
		}
		catch (final Throwable e)
		{
			LogUtil.error("<" + hashCode() + ">.openFile failed: " + e);
			// Any failure here releases the player entirely and returns -4; the next openFile
			// creates a fresh one.
			destroyPlayer();
			return -4;

		}

		if (state != STATUS_PREPARED)
		{
			// Probably, destroyPlayer is already called.
			LogUtil.error("<" + hashCode()
					+ ">.openFile failed, unable to ready to start player.");
			destroyPlayer();
			return -4;
		}

		return 0;
	}

	@Override
	public void pause()
	{
		LogUtil.info("<" + hashCode() + ">.pause");

		if (player == null)
		{
			LogUtil.error("<" + hashCode() + ">.pause failed, mPlayer is NULL!");
			return;
		}

		// Pausing is allowed only from STARTED or PAUSED.
		if (state == STATUS_UNINITIALIZED || state == STATUS_INITIALIZED
				|| state == STATUS_PREPARED)
		{
			LogUtil.error("<"
					+ hashCode()
					+ ">.pause failed, player is not in the playing|pause|done state.");
			return;
		}

		try
		{
			player.pause();
		}
		catch (final Throwable e)
		{
			LogUtil.error("<" + hashCode() + ">.pause failed: " + e);
		}

		// The state becomes PAUSED even when player.pause threw.
		state = STATUS_PAUSED;
	}

	/**
	 * Like setPosition and setVolume, this does nothing when there is no player or it is
	 * uninitialized, and player exceptions are only logged.
	 */
	public void setLooping(final boolean loop)
	{
		LogUtil.info("<" + hashCode() + ">.setLooping(loop[" + loop + "])");

		if (player != null)
		{
			if (state != STATUS_UNINITIALIZED)
			{
				try
				{
					player.setLooping(loop);
				}
				catch (final Throwable e)
				{
					LogUtil.error("<" + hashCode() + ">.setLooping failed: " + e);
				}
			}
		}

		return;
	}

	public void setPosition(final int msec)
	{
		LogUtil.info("<" + hashCode() + ">.setPosition(msec[" + msec + "])");

		if (player != null)
		{
			if (state != STATUS_UNINITIALIZED)
			{
				try
				{
					player.seekTo(msec);
				}
				catch (final Throwable e)
				{
					LogUtil.error("<" + hashCode() + ">.setPosition failed: " + e);
				}
			}
		}

		return;
	}

	public void setVolume(final float left, final float right)
	{
		LogUtil.info("<" + hashCode() + ">.setVolume(left[" + left + "], right[" + right + "])");

		if (player != null)
		{
			if (state != STATUS_UNINITIALIZED)
			{
				try
				{
					player.setVolume(left, right);
				}
				catch (final Throwable e)
				{
					LogUtil.error("<" + hashCode() + ">.setVolume failed: " + e);
				}
			}
		}

		return;
	}

	public void start()
	{
		LogUtil.info("<" + hashCode() + ">.start");

		if (player == null)
		{
			LogUtil.error("<" + hashCode() + ">.start failed, mPlayer is NULL!");
			return;
		}

		if (state == STATUS_UNINITIALIZED)
		{
			LogUtil.error("<" + hashCode() + ">.start failed, uninitialized player.");
			return;
		}

		if (state == STATUS_STARTED)
		{
			LogUtil.error("<" + hashCode() + ">.start failed, already playing.");
			return;
		}

		final int tmpState = state;
		final int tmpPlaybackPhase = playbackPhase;

		try
		{
			// State and phase are set before player.start and restored from the saved copies if it
			// throws; resetting the phase lets a completed track be started again.
			state = STATUS_STARTED;
			playbackPhase = PHASE_PLAY;
			player.start();
		}
		catch (final Throwable e)
		{
			LogUtil.error("<" + hashCode() + ">.start failed: " + e);
			state = tmpState;
			playbackPhase = tmpPlaybackPhase;
		}
	}

	@Override
	public void stop()
	{
		LogUtil.info("<" + hashCode() + ">.stop");

		if (player == null)
		{
			LogUtil.error("<" + hashCode() + ">.stop failed, mPlayer is NULL!");
			return;
		}

		if (state == STATUS_UNINITIALIZED || state == STATUS_INITIALIZED
				|| state == STATUS_PREPARED)
		{
			LogUtil.error("<"
					+ hashCode()
					+ ">.stop failed, player is not in the playing|pause|done state.");
			return;

		}

		try
		{
			// Pausing and seeking to 0, instead of calling MediaPlayer.stop, keeps the player
			// prepared, so start can follow without another openFile.
			player.pause();
			player.seekTo(0);
		}
		catch (final Throwable e)
		{
			LogUtil.error("<" + hashCode() + ">.stop failed: " + e);
		}

		state = STATUS_PREPARED;
	}
}
