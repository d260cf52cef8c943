/*
 * Runnable that, when a view exists, stops playback through stopMovieCore and clears paused, so
 * ResumeMovieTask will not restart it.
 */
package com.galsanix.vividruntime.launcher.extension;

final class StopMovieTask implements Runnable {
    final MyMovie movie;

    StopMovieTask(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        if (this.movie.movieView != null) {
            this.movie.stopMovieCore();
            this.movie.paused = false;
        }
    }
}
