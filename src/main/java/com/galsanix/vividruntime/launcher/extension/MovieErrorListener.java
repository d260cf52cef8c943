/*
 * Player error handler that stops the movie. Returning false tells MediaPlayer the error was not
 * handled, so the completion listener is called as well.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

final class MovieErrorListener implements MediaPlayer.OnErrorListener {
    final MyMovie movie;

    MovieErrorListener(MyMovie movie) {
        this.movie = movie;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.movie.stopMovie();
        return false;
    }
}
