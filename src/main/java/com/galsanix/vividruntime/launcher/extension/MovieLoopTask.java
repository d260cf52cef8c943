/*
 * Runnable that turns looping on for the movie view when loopCount is above zero and off
 * otherwise, if a view exists.
 */
package com.galsanix.vividruntime.launcher.extension;

final class MovieLoopTask implements Runnable {
    final MyMovie movie;

    MovieLoopTask(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        if (this.movie.movieView != null) {
            this.movie.movieView.setLooping(this.movie.loopCount > 0);
        }
    }
}
