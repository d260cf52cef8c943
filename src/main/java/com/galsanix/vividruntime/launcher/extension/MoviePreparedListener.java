/*
 * Handler for a prepared player that applies the movie's stored volume to the view once it is
 * ready, provided a view exists.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

final class MoviePreparedListener implements MediaPlayer.OnPreparedListener {
    final MyMovie movie;

    MoviePreparedListener(MyMovie movie) {
        this.movie = movie;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (this.movie.movieView != null) {
            this.movie.movieView.setVolume(this.movie.volume);
        }
    }
}
