/*
 * Runnable that moves the movie view to the position given at construction; when no view exists,
 * it does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

final class MovieSeekTask implements Runnable {
    final MyMovie movie;
    final int position;

    MovieSeekTask(MyMovie movie, int position) {
        this.movie = movie;
        this.position = position;
    }

    public final void run() {
        if (this.movie.movieView != null) {
            this.movie.movieView.seekTo(this.position);
        }
    }
}
