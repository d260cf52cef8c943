package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

final class MovieViewShower implements Runnable {
    final MyMovie movie;

    MovieViewShower(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        // Posted as a task, so it runs on the UI thread.
        this.movie.container.setVisibility(View.VISIBLE);
    }
}
