/*
 * Full-screen movie screen: onCreate builds a MovieView from the intent's path, offset and size,
 * puts it into movieFrame and starts it. Playback end, a playing error, a button or Back each lead
 * to finishWith, which frees the player before setting the result and closing, so each launch
 * yields one result.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.norratro.utils.android.LogUtil;
import com.norratro.vividruntime.gg_1403.R;

/**
 * The full-screen movie screen (MyMovieBridge.play). Plays movie_path from movie_offset for
 * movie_size bytes. At the end a movie of type 0 returns RESULT_OK; another type then offers
 * the choice: back to the game (RESULT_OK), the market (extra movie_launch_market) or quitting
 * the game (extra movie_game_finish). Back or a playing error returns RESULT_CANCELED.
 */
public class MovieActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, View.OnClickListener {

	private MovieView movieView;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_activity);
		Intent intent = getIntent();
		// A missing movie_type counts as 0, which closes at the end instead of showing the
		// buttons.
		type = intent.getIntExtra("movie_type", 0);
		LogUtil.info("MovieActivity appid:" + intent.getStringExtra("appid") + " type:" + type);

		movieView = new MovieView(this, new Handler());
		movieView.setPath(intent.getStringExtra("movie_path"));
		// Missing offset and size both default to 0, which plays the whole file from its start.
		movieView.setRange(intent.getLongExtra("movie_offset", 0), intent.getLongExtra("movie_size", 0));
		movieView.setCompletionListener(this);
		movieView.setErrorListener(this);
		((FrameLayout) findViewById(R.id.movieFrame)).addView(movieView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		findViewById(R.id.movieCloseButton).setOnClickListener(this);
		findViewById(R.id.movieMarketButton).setOnClickListener(this);
		findViewById(R.id.movieFinishButton).setOnClickListener(this);
		movieView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (type == 0) {
			finishWith(RESULT_OK, new Intent());
		} else {
			findViewById(R.id.movieButtons).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.error("MovieActivity error what:" + what + " extra:" + extra);
		finishWith(RESULT_CANCELED, new Intent());
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion; mp may be null when MovieView reports a failed open.
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		if (v.getId() == R.id.movieMarketButton) {
			data.putExtra("movie_launch_market", true);
		} else if (v.getId() == R.id.movieFinishButton) {
			data.putExtra("movie_game_finish", true);
		}
		// The close button adds no extra, so a plain RESULT_OK means back to the game.
		finishWith(RESULT_OK, data);
	}

	@Override
	public void onBackPressed() {
		finishWith(RESULT_CANCELED, new Intent());
	}

	private void finishWith(int resultCode, Intent data) {
		movieView.releaseMovie();
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// releaseMovie skips the player once it is already gone, so this call only matters for
		// exits that never went through finishWith.
		movieView.releaseMovie();
		super.onDestroy();
	}
}
