/*
 * Playback completion handler that first notifies Runtime. If the movie view exists and is set to
 * loop, it then restarts the view, so looping playback starts over after each run.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

import com.galsanix.vividruntime.launcher.Runtime;

final class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
    final MyMovie movie;

    MovieCompletionListener(MyMovie movie) {
        this.movie = movie;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        Runtime.MovieOnCompletionListenerCallback();
        if (this.movie.movieView != null && this.movie.movieView.isLooping()) {
            this.movie.movieView.restart();
        }
    }
}
