package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.MovieView;
import com.galsanix.vividruntime.support.RuntimeSupport;
import com.norratro.utils.android.LogUtil;

/**
 * Embedded movie playback inside an AbsoluteLayout. Every public call except setMovieVisibility
 * requires visible, meetsRequirements and a container, and returns -1 otherwise. View work is
 * posted to the handler.
 */
public class MyMovie extends AbstractMyExtension
{
	/**
	 * Created on the constructing thread, so posted tasks run on that thread's looper.
	 */
	private final Handler handler = new Handler();

	AbsoluteLayout container = null;
	MovieView movieView = null;

	private boolean visible = false;

	boolean paused = false;
	private boolean resumePending = false;
	private int rectX = 0;
	private int rectY = 0;
	private int rectWidth = -1;
	private int rectHeight = -1;
	String path = null;
	private long offset = 0;
	private long size = 0;
	int seekPosition = 0;
	int loopCount = 0;
	float volume = 1.0f;

	private MediaPlayer.OnPreparedListener preparedListener = new MoviePreparedListener(this);
	private MediaPlayer.OnCompletionListener completionListener = new MovieCompletionListener(this);
	private MediaPlayer.OnErrorListener errorListener = new MovieErrorListener(this);

	public MyMovie(final ExtensionManager manager)
	{
		super(manager);
		LogUtil.debug("MyMovie create");
	}

	/**
	 * Function which initializes the data.
	 */
	private void initData()
	{
		// The rect defaults to the full screen size from AppConfig. Every setting is reset here,
		// so values set before showing are lost.
		paused = false;
		rectX = 0;
		rectY = 0;
		final int[] wh = AppConfig.getInstance().getScreenSize();
		rectWidth = wh[0];
		rectHeight = wh[1];
		path = null;
		offset = 0;
		size = 0;
		seekPosition = 0;
		loopCount = 0;
		volume = 1.0f;
	}

	/**
	 * This function is registered into computing processing which creates MovieView. (1) Create MovieView
	 * (2) Request focus for MovieView (3) Set the layout (4) Set the listener on MovieView (5) Set the
	 * path/offset/size for MovieView
	 */
	final void startMovieCore()
	{
		// Create a MovieView
		movieView = new MovieView(getContext(), handler);

		// Request focus
		movieView.requestFocus();

		// Set a layout
		movieView.setLayoutRect(rectX, rectY, rectWidth, rectHeight);
		// Any positive loopCount turns looping on; the count itself is not used further here.
		movieView.setLoop(loopCount > 0);

		// Register listeners
		movieView.setPreparedListener(preparedListener);
		movieView.setCompletionListener(completionListener);
		movieView.setErrorListener(errorListener);

		// Set the path/offset/size
		movieView.setPath(path);
		movieView.setRange(offset, size);

		// Play
		movieView.start();

		// Display the MovieView
		container.addView(movieView, rectWidth, rectHeight);
	}

	/**
	 * This function is registered into computing processing which destroys MovieView.
	 */
	final void stopMovieCore()
	{
		// Release the MovieView
		movieView.releaseMovie();
		// Removed only after releaseMovie. The field is cleared so the next startMovieCore builds
		// a new view; movieView must be non-null on entry.
		container.removeView(movieView);
		movieView = null;
	}

	/*
	 * (non Javadoc)
	 * @see com.galsanix.vividruntime.launcher.extension.AbstractMyExtension#SetLocalView(android.view .View)
	 */
	@Override
	public void SetLocalView(final View view)
	{
		// The view must be an AbsoluteLayout, or the cast throws.
		setMovieView((AbsoluteLayout) view);
	}

	/*
	 * (non Javadoc)
	 * @see com.galsanix.vividruntime.launcher.extension.AbstractMyExtension#focusChange(boolean)
	 */
	@Override
	public void focusChange(final boolean newState)
	{
		LogUtil.debug("focusChange:" + newState);
		// When the focus returns, set it once again if in the pause/resume waiting state
		if (newState && resumePending)
		{
			// Rebuilds the view from the stored path, rect and loop setting, then restores the
			// saved position and paused state.
			startMovieCore();
			movieView.seekTo(seekPosition);
			if (paused)
			{
				movieView.pause();
			}

			resumePending = false;
		}
	}

	/*
	 * (non Javadoc)
	 * @see com.galsanix.vividruntime.launcher.extension.AbstractMyExtension#pause()
	 */
	@Override
	public void pause()
	{
		LogUtil.debug("pause");

		if (movieView != null)
		{
			// Remember to restore the movie when the focus returns
			if (paused || movieView.isPlaying())
			{
				// A movie that was neither paused nor playing is not rebuilt when focus returns.
				resumePending = true;
			}

			// Keep a position
			try
			{
				seekPosition = movieView.getCurrentPosition();
			}
			catch (final IllegalStateException e)
			{
				// The player is not in a valid state, so keep 0 as getMovietCurrentPosition does
				seekPosition = 0;
			}

			// Release the MovieView
			stopMovieCore();
		}
	}

	/*
	 * (non Javadoc)
	 * @see com.galsanix.vividruntime.launcher.extension.AbstractMyExtension#resume()
	 */
	@Override
	public void resume()
	{
		// Nothing is restored here; restoring waits for focusChange(true).
		LogUtil.debug("resume");
	}

	/*
	 * (non Javadoc)
	 * @see com.galsanix.vividruntime.launcher.extension.AbstractMyExtension#stop()
	 */
	@Override
	public void stop()
	{
		LogUtil.debug("MyMovie stop");

		// stopMovie does nothing unless visible, so a hidden movie posts no task.
		stopMovie();
	}

	/**
	 * This function is registered into computing processing which gets a total playtime. (1) Set the length
	 * of a total playtime
	 */
	public int getMovieDuration(final int[] out)
	{
		// Visibility check
		int rc = -1;
		// out[0] is zeroed first, so every failure leaves 0 there. With no view the call still
		// returns -1.
		out[0] = 0;
		if (!visible)
		{
			return rc;
		}

		// Call condition check
		if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			return rc;
		}

		// Object check
		if (container == null)
		{
			return rc;
		}

		// Internal process
		if (movieView != null)
		{
			out[0] = movieView.getDuration();
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which gets a volume. (1) Get the volume
	 */
	public int getMovieVolume(final int[] out)
	{
		// Visibility check
		int rc = -1;
		out[0] = 0;
		if (!visible)
		{
			return rc;
		}

		// Call condition check
		if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			return rc;
		}

		// Object check
		if (container == null)
		{
			return rc;
		}

		// Stored as 0.0-1.0 and reported as a percent, e.g. 0.75 gives 75.
		out[0] = (int) (volume * 100.0f);
		rc = 0;

		return rc;
	}

	/**
	 * This function is registered into computing processing which gets a playing position. (1) Set the
	 * playing position
	 */
	public int getMovietCurrentPosition(final int[] out)
	{
		// Visibility check
		int rc = -1;
		out[0] = 0;
		if (!visible)
		{
			return rc;
		}

		// Call condition check
		if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			return rc;
		}

		// Object check
		if (container == null)
		{
			return rc;
		}

		// Internal process
		if (movieView != null)
		{
			try
			{
				out[0] = movieView.getCurrentPosition();
			}
			catch (final IllegalStateException e)
			{
				// The player is not in a valid state, so return 0
				out[0] = 0;
			}
			// A player in an invalid state still reports success, with position 0.
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which pauses MovieView.
	 */
	public int pauseMovie()
	{
		LogUtil.debug("pauseMovie");
		int rc = -1;

		if (!visible)
		{
			LogUtil.debug("pauseMovie visibility error");
		}
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("pauseMovie requirements error");
		}
		else if (container != null)
		{
			handler.post(new PauseMovieTask(this));
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which resumes MovieView.
	 */
	public int resumeMovie()
	{
		LogUtil.debug("resumeMovie");
		int rc = -1;

		if (!visible)
		{
			LogUtil.debug("resumeMovie visibility error");
		}
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("resumeMovie requirements error");
		}
		else if (container != null)
		{
			handler.post(new ResumeMovieTask(this));
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which moves to the set position. (1) Set the
	 * moving position
	 */
	public int seekToMovie(final int msec)
	{
		LogUtil.debug("seekToMovie msec:" + msec);
		int rc = -1;

		if (!visible)
		{
			LogUtil.debug("seekToMovie visibility error");
		}
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("seekToMovie requirements error");
		}
		else if (container != null)
		{
			// Negative positions are ignored but still return 0.
			if (msec >= 0)
			{
				handler.post(new MovieSeekTask(this, msec));
			}
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which sets looping playback. (1) Set looping
	 * playback
	 */
	public int setMovieLoop(final int loop)
	{
		LogUtil.debug("setLoop loop:" + loop);
		int rc = -1;

		if (!visible)
		{
			LogUtil.debug("setLoop visibility error");
		}
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("setLoop requirements error");
		}
		else if (container != null)
		{
			// Stored before the task is posted, so a later startMovieCore uses the same value.
			loopCount = loop;

			handler.post(new MovieLoopTask(this));
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which sets MovieView. (1) Set the path of a
	 * movie file (2) Set the offset of a movie file (3) Set the size of a movie file
	 */
	public int setMoviePath(final String path, final long offset, final long size)
	{
		LogUtil.debug("setMoviePath path:" + path + "offsety:" + offset + "sizew:" + size);
		int rc = -1;

		if (!visible)
		{
			LogUtil.debug("setMoviePath visibility error");
		}
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("setMoviePath requirements error");
		}
		else if (container != null)
		{
			// Check the passed data
			if (path == null || path.length() <= 0)
			{
				LogUtil.debug("setMoviePath path error");
				return rc;
			}

			// Store the network path.
			if (path.startsWith("http:") || path.startsWith("https:"))
			{
				// Only the "http:" and "https:" prefixes count as a network path, and offset and
				// size are dropped for it. Anything else becomes a file URI.
				this.path = path;
				this.offset = 0;
				this.size = 0;
			}
			// Create a URI from the path of the file.
			else
			{
				final String file = path.startsWith("//") ? path.replace("//", "/") : path;
				this.path = "file://" + file;
				this.offset = offset;
				this.size = size;
			}

			rc = 0;
		}
		return rc;
	}

	/**
	 * This function is registered into computing processing which sets display rect of MovieView. (1) Set
	 * the x-coordinate (2) Set the y-coordinate (3) Set the width (4) Set the height
	 */
	public int setMovieRect(final int x, final int y, final int w, final int h)
	{
		LogUtil.debug("setMovieRect x:" + x + " y:" + y + " w:" + w + " h:" + h);
		int rc = -1;

		// Visibility check
		if (!visible)
		{
			LogUtil.debug("setMovieRect visibility error");
		}
		// Call condition check
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("setMovieRect requirements error");
		}
		// Object check
		else if (container != null)
		{
			// A width or height of -1 resets to full screen at 0,0 and skips the range check.
			if ((w == -1) || (h == -1))
			{
				rectX = 0;
				rectY = 0;
				final int[] wh = AppConfig.getInstance().getScreenSize();
				rectWidth = wh[0];
				rectHeight = wh[1];
			}
			// Check the rectangle region
			else if (x < 0 || y < 0 || w <= 0 || h <= 0)
			{
				// A negative position or non-positive size returns -1 and keeps the old rect.
				return rc;
			}
			else
			{
				rectX = x;
				rectY = y;
				rectWidth = w;
				rectHeight = h;
			}

			// The rect fields are read when startMovieCore builds the view.
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function sets the view for MyMovie.
	 *
	 * @param container
	 */
	public void setMovieView(final AbsoluteLayout container)
	{
		LogUtil.debug("setMovieView:" + container.toString());
		this.container = container;
	}

	/**
	 * This function is registered into computing processing which sets a visibility. (1) Set the
	 * visibility.
	 */
	public int setMovieVisibility(final int visibility)
	{
		LogUtil.debug("setMovieVisibility visibility:" + visibility);
		int rc = -1;

		if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("setMovieVisibility requirements error");
		}
		else if (container != null)
		{
			if (visibility == 0)
			{
				// Hide
				stopMovie();
				// Cleared only after stopMovie, because stopMovie does nothing once not visible.
				visible = false;
				handler.post(new MovieViewHider(this));
				rc = 0;
			}
			else
			{
				// Show
				visible = true;
				// Showing resets every setting, so path, rect, loop and volume must be set after
				// visibility is turned on.
				initData();
				handler.post(new MovieViewShower(this));
				rc = 0;
			}
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which sets the volume. (1) set the volume
	 */
	public int setMovieVolume(final int volume)
	{
		LogUtil.debug("setMovieVolume volume:" + volume);
		int rc = -1;

		// Visibility check
		if (!visible)
		{
			LogUtil.debug("setMovieVolume visibility error");
		}
		// Call condition check
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("setMovieVolume requirements error");
		}
		// Object check
		else if (container != null)
		{
			// the range check
			if (volume >= 0 && volume <= 100)
			{
				// For example, 75 becomes 0.75. Values outside 0-100 are ignored but still return
				// 0.
				this.volume = volume * 0.01f;
				handler.post(new MovieVolumeTask(this));
			}
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which plays MovieView.
	 */
	public int startMovie()
	{
		LogUtil.debug("startMovie");
		int rc = -1;

		if (!visible)
		{
			LogUtil.debug("startMovie visibility error");
		}
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("startMovie requirements error");
		}
		else if (container != null)
		{
			// Returns 0 once the task is posted; whether playback actually starts is not reported.
			handler.post(new StartMovieTask(this));
			rc = 0;
		}

		return rc;
	}

	/**
	 * This function is registered into computing processing which stops MovieView.
	 */
	public int stopMovie()
	{
		LogUtil.debug("stopMovie");
		int rc = -1;

		if (!visible)
		{
			LogUtil.debug("stopMovie visibility error");
		}
		else if (!RuntimeSupport.getInstance().meetsRequirements())
		{
			LogUtil.debug("stopMovie requirements error");
		}
		else if (container != null)
		{
			handler.post(new StopMovieTask(this));
			rc = 0;
		}

		return rc;
	}
}
