/*
 * Wraps one MediaPlayer behind a SurfaceView: start opens the player lazily, sets its data source
 * and display and prepares it asynchronously, while seek, start and volume requests made before
 * onPrepared are held in fields and applied there. The surface callbacks attach or detach the
 * display as the surface comes and goes, and releaseMovie drops the player so the next start opens
 * a fresh one.
 */
package com.galsanix.vividruntime.launcher;

import java.io.File;
import java.io.FileInputStream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norratro.utils.android.LogUtil;

/**
 * A view that plays a movie with its own MediaPlayer: a "file://" path from offset for size bytes
 * (size 0: to the end of the file), or an "http:" or "https:" URL. The player is made on start
 * and prepared off the caller; a start asked for before it is prepared plays once prepared.
 */
public class MovieView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

	private final Handler handler;
	private MediaPlayer player;
	private boolean prepared = false;
	private boolean startPending = false;
	/**
	 * -1 means no seek is waiting; any value from 0 up is applied in onPrepared.
	 */
	private int seekPending = -1;
	private boolean looping = false;
	/**
	 * Kept so a volume set before preparation still reaches the player in onPrepared.
	 */
	private float volume = 1.0f;
	private String path;
	private long offset;
	private long size;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;

	public MovieView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setFocusable(true);
		getHolder().addCallback(this);
	}

	/** Places the view at x,y in its AbsoluteLayout, w by h pixels. */
	public void setLayoutRect(int x, int y, int w, int h) {
		setX(x);
		setY(y);
		setLayoutParams(new android.widget.AbsoluteLayout.LayoutParams(w, h, 0, 0));
	}

	/** Looping plays the movie again from the start when it ends (see restart). */
	public void setLoop(boolean loop) {
		looping = loop;
	}

	public void setLooping(boolean loop) {
		setLoop(loop);
	}

	public boolean isLooping() {
		return looping;
	}

	public void restart() {
		seekTo(0);
		start();
	}

	public void setPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setPath(String uri) {
		path = uri;
	}

	public void setRange(long offset, long size) {
		this.offset = offset;
		this.size = size;
	}

	public void start() {
		if (player == null) {
			open();
		}
		// open leaves player null when it failed; the error has then been posted to errorListener.
		if (player == null) {
			return;
		}
		if (prepared) {
			player.start();
		} else {
			startPending = true;
		}
	}

	private void open() {
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
		try {
			if (path.startsWith("file://")) {
				File file = new File(path.substring("file://".length()));
				FileInputStream in = new FileInputStream(file);
				try {
					// With size 0 the range runs to the end of the file, so a 1000-byte file at
					// offset 200 plays 800 bytes. The stream is closed as soon as setDataSource
					// has returned.
					player.setDataSource(in.getFD(), offset, size > 0 ? size : file.length() - offset);
				} finally {
					in.close();
				}
			} else {
				player.setDataSource(getContext(), Uri.parse(path));
			}
			// Without a valid surface yet, surfaceCreated attaches the display once it exists.
			if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
				player.setDisplay(getHolder());
			}
			player.prepareAsync();
		} catch (Exception e) {
			LogUtil.error("MovieView open error: " + path, e);
			player.release();
			player = null;
			if (errorListener != null) {
				final MediaPlayer.OnErrorListener listener = errorListener;
				// Posting makes the error arrive after start has returned instead of from inside
				// it; the listener gets a null player.
				handler.post(new Runnable() {
					public void run() {
						listener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				});
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.setVolume(volume, volume);
		if (preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
		// The waiting seek runs before the waiting start so playback begins at the asked position;
		// restart before preparation therefore plays from 0.
		if (seekPending >= 0) {
			mp.seekTo(seekPending);
			seekPending = -1;
		}
		if (startPending) {
			startPending = false;
			mp.start();
		}
	}

	public void pause() {
		startPending = false;
		// Checking prepared first keeps isPlaying off a player that is not prepared yet or was
		// released, since releaseMovie also clears prepared.
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void seekTo(int msec) {
		if (prepared) {
			player.seekTo(msec);
		} else {
			seekPending = msec;
		}
	}

	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public boolean isPlaying() {
		// Before preparation a pending start counts as playing, so callers see the state they
		// asked for.
		return prepared ? player.isPlaying() : startPending;
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if (prepared) {
			player.setVolume(volume, volume);
		}
	}

	public void releaseMovie() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		startPending = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
