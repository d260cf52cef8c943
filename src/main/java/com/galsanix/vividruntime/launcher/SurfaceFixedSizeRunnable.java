/*
 * Sets the launcher's surface to a fixed logical size and scales it to fit the display with its
 * aspect ratio kept, centred in the layout; a width or height of -1 means the display size. The
 * logical size is reported to Runtime and the margin view is shown in MyGgee's margin colour. The
 * scale and padding go to the launcher's drawing object, and a(false) is called on MyGgee.mArg if
 * set.
 */
package com.galsanix.vividruntime.launcher;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

class SurfaceFixedSizeRunnable implements Runnable{
	private final int width, height;
	private final MyGgee outer;
	
	SurfaceFixedSizeRunnable( MyGgee obj, int w, int h ){
		outer = obj;
		width = w;
		height = h;
	}

	@Override
	public void run(){
		final Launcher launcher = (Launcher)outer.mContext;
		SurfaceView mSurfaceView = (SurfaceView)launcher.a();
		RelativeLayout mLayout = (RelativeLayout)launcher.b();
		final View margin = launcher.c();
		final q surfaceDraw = launcher.e();
		int[] display = com.galsanix.vividruntime.a.p.a();
		final int width_display = display[0];
		final int height_display = display[1];
		int fixedW = 0, fixedH = 0;
		if( width == -1 || height == -1 ){
			fixedW = width_display;
			fixedH = height_display;
		}else{
			fixedW = width;
			fixedH = height;
		}
		Runtime.configurationChanged( fixedW, fixedH );
		margin.setBackgroundColor( outer.mSurfaceMarginColor );
		margin.setVisibility( View.VISIBLE );

		final SurfaceHolder holder = mSurfaceView.getHolder();
		mSurfaceView.invalidate();
		
		if( width == -1 || height == -1 ){
			holder.setFixedSize( -1, -1 );
		}else{
			holder.setFixedSize( fixedW, fixedH );
		}

		int drawWidth, drawHeight;
		double widthRatio = ( ( double )width_display / fixedW );
		double heightRatio = ( ( double )height_display / fixedH );

		// 縦横比を保ったまま画面に収まる倍率を選ぶ
		if( widthRatio > heightRatio ){
			// Example: a 1920x1080 display with a fixed 960x640 size gives ratios 2.0 and 1.6875,
			// so 1.6875 is used and the draw size is 1620x1080.
			drawWidth = (int)( fixedW * heightRatio );
			drawHeight = (int)( fixedH * heightRatio );
		}else{
			drawWidth = (int)( fixedW * widthRatio );
			drawHeight = (int)( fixedH * widthRatio );
		}
		// Continuing the example, paddingLeft is (1920-1620)/2 = 150 and paddingTop is 0.
		int paddingLeft = ( width_display - drawWidth ) / 2;
		int paddingTop= ( height_display - drawHeight ) / 2;

		// The scale is computed from the truncated draw width, 1620/960 = 1.6875 in the example.
		surfaceDraw.a( ( double )drawWidth / fixedW );
		surfaceDraw.a( paddingLeft, paddingTop );
		
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams( drawWidth, drawHeight  );

		params.addRule( RelativeLayout.CENTER_HORIZONTAL );
		params.addRule( RelativeLayout.CENTER_VERTICAL );
		mLayout.updateViewLayout( mSurfaceView, params );
		
		if( outer.mArg != null ){
			outer.mArg.a( false );
		}
	}
}
