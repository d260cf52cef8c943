/*
 * Runnable that saves the view's current position into seekPosition, pauses the view and sets
 * paused. ResumeMovieTask needs that flag before it will restart playback.
 */
package com.galsanix.vividruntime.launcher.extension;

final class PauseMovieTask implements Runnable {
    final MyMovie movie;

    PauseMovieTask(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        if (this.movie.movieView != null) {
            this.movie.seekPosition = this.movie.movieView.getCurrentPosition();
            this.movie.movieView.pause();
            this.movie.paused = true;
        }
    }
}
