package com.galsanix.vividruntime.launcher.extension;

final class MovieViewHider implements Runnable {
    final MyMovie movie;

    MovieViewHider(MyMovie movie) {
        this.movie = movie;
    }

    public final void run() {
        // 8 is View.GONE, so the hidden container takes no layout space.
        this.movie.container.setVisibility(8);
    }
}
