/*
 * Runnable that calls startMovieCore only when a path is set and no view exists yet. With no path,
 * or with a view already present, it only logs.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.android.DebugLog;

final class StartMovieTask implements Runnable {
    final MyMovie movie;

    StartMovieTask(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        if (this.movie.path == null) {
            DebugLog.info("startMovie path error");
        } else if (this.movie.movieView == null) {
            this.movie.startMovieCore();
        } else {
            DebugLog.info("startMovie playing error");
        }
    }
}
