/*
 * Runnable that applies the movie's current volume field to the view and skips the call when no
 * view exists.
 */
package com.galsanix.vividruntime.launcher.extension;

final class MovieVolumeTask implements Runnable {
    final MyMovie movie;

    MovieVolumeTask(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        if (this.movie.movieView != null) {
            this.movie.movieView.setVolume(this.movie.volume);
        }
    }
}
