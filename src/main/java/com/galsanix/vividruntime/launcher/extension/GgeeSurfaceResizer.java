/*
 * Runnable that sizes the rendering surface and fits it on the screen. It takes the whole screen
 * when either requested dimension is -1 and passes the chosen size to Runtime. It then shows the
 * main view with ggee's font color as background and sets the holder's fixed size. Next it finds a
 * uniform scale and a centering offset, stores them in the shared SurfaceTransform and applies the
 * scaled size as the surface's layout. Only then does it wake ggee's waiter with false, so a
 * blocked caller resumes after the layout update.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherViewManager;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.launcher.SurfaceTransform;

final class GgeeSurfaceResizer implements Runnable {
    final MyGgee ggee;
    final int requestedWidth;
    final int requestedHeight;

    GgeeSurfaceResizer(MyGgee ggee, int requestedWidth, int requestedHeight) {
        this.ggee = ggee;
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
    }

    public final void run() {
        SurfaceView surfaceView = (SurfaceView) LauncherViewManager.getInstance().getView(Launcher.VIEW_SURFACE);
        RelativeLayout relativeLayout = (RelativeLayout) LauncherViewManager.getInstance().getView(Launcher.VIEW_LAYOUT);
        View view = LauncherViewManager.getInstance().getView(Launcher.VIEW_MAIN);
        SurfaceTransform transform = LauncherViewManager.getInstance().getSurfaceTransform();
        int[] screenSize = AppConfig.getInstance().getScreenSize();
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        int width;
        int height;
        // -1 in either dimension means "use the whole screen"
        if (this.requestedWidth == -1 || this.requestedHeight == -1) {
            width = screenWidth;
            height = screenHeight;
        } else {
            width = this.requestedWidth;
            height = this.requestedHeight;
        }
        Runtime.configurationChanged(width, height);
        view.setBackgroundColor(this.ggee.fontColor);
        view.setVisibility(View.VISIBLE);
        SurfaceHolder holder = surfaceView.getHolder();
        surfaceView.invalidate();
        com.norratro.utils.android.DebugLog.info("holder.setFixedSize: w:" + width + " h:" + height);
        // Only an explicit request fixes the buffer size; the full-screen case passes -1, -1
        // rather than the screen size.
        if (this.requestedWidth == -1 || this.requestedHeight == -1) {
            holder.setFixedSize(-1, -1);
        } else {
            holder.setFixedSize(width, height);
        }
        // Fit the surface into the screen keeping its aspect ratio, centered
        double scaleX = ((double) screenWidth) / ((double) width);
        double scaleY = ((double) screenHeight) / ((double) height);
        // The smaller ratio wins so both sides fit on screen. With a 1080x1920 screen and 540x720
        // requested, scaleX is 2.0 and scaleY is about 2.67, so scale is 2.0. That draws 1080x1440
        // at offset (0, 240).
        double scale = scaleX <= scaleY ? scaleX : scaleY;
        int drawWidth = (int) (((double) width) * scale);
        int drawHeight = (int) (scale * ((double) height));
        int offsetX = (screenWidth - drawWidth) / 2;
        int offsetY = (screenHeight - drawHeight) / 2;
        // The stored scale comes from the truncated drawWidth, so it matches the pixels actually
        // laid out rather than the raw ratio.
        transform.setScale(((double) drawWidth) / ((double) width));
        transform.setOffset(offsetX, offsetY);
        com.norratro.utils.android.DebugLog.info("surfaceSetFixedSize: drawWidth:" + drawWidth + " drawHeight:" + drawHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(drawWidth, drawHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.updateViewLayout(surfaceView, layoutParams);
        com.norratro.utils.android.DebugLog.info("***** SetFixedSize done! *****");
        if (this.ggee.waiter != null) {
            this.ggee.waiter.signal(false);
        }
    }
}
