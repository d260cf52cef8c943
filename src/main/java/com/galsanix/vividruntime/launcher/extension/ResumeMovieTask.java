/*
 * Runnable that acts only when a view exists and paused is set: it restarts playback, seeks back
 * to the saved position and clears paused.
 */
package com.galsanix.vividruntime.launcher.extension;

final class ResumeMovieTask implements Runnable {
    final MyMovie movie;

    ResumeMovieTask(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        if (this.movie.movieView != null && this.movie.paused) {
            this.movie.movieView.start();
            this.movie.movieView.seekTo(this.movie.seekPosition);
            this.movie.paused = false;
        }
    }
}
