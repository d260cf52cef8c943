package com.galsanix.vividruntime.launcher.extension;

final class MovieViewShower implements Runnable {
    final MyMovie movie;

    MovieViewShower(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        // 0 is View.VISIBLE. Posted as a task, so it runs on the UI thread.
        this.movie.container.setVisibility(0);
    }
}
