package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

final class MovieViewHider implements Runnable {
    final MyMovie movie;

    MovieViewHider(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        // GONE, so the hidden container takes no layout space.
        this.movie.container.setVisibility(View.GONE);
    }
}
