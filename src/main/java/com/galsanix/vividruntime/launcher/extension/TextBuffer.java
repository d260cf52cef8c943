/*
 * The width and height given at construction fix both buffers. getPixels returns the same array
 * every time, so its contents change on each commit. A caller draws on getCanvas, commits, then
 * reads the bytes. clear resets only the bitmap, not the array.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.nio.ByteBuffer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * A text buffer for MyFont.renderText: text is drawn into the back buffer (an 8-bit alpha bitmap
 * and its canvas) and commit() copies it to the front buffer, one coverage byte per pixel, row
 * after row, which the engine receives from getPixels().
 */
final class TextBuffer {

	private Bitmap bitmap;
	private Canvas canvas;
	private byte[] pixels;

	TextBuffer(MyFont font, int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		canvas = new Canvas(bitmap);
		// width * height bytes: one per pixel with no row padding.
		pixels = new byte[width * height];
	}

	int getWidth() {
		return bitmap.getWidth();
	}

	int getHeight() {
		return bitmap.getHeight();
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	Canvas getCanvas() {
		return canvas;
	}

	/** Clears the back buffer before a reused buffer is drawn into again. */
	void clear() {
		bitmap.eraseColor(Color.TRANSPARENT);
	}

	/** Copies the back buffer to the front buffer. */
	void commit() {
		int width = bitmap.getWidth();
		// Rows of an ALPHA_8 bitmap may be padded past width bytes, so the copy goes row by row.
		// With width 10 and rowBytes 12, row 2 starts at byte 24 in the back buffer and at byte 20
		// in pixels.
		int rowBytes = bitmap.getRowBytes();
		ByteBuffer back = ByteBuffer.allocate(rowBytes * bitmap.getHeight());
		bitmap.copyPixelsToBuffer(back);
		for (int y = 0; y < bitmap.getHeight(); y++) {
			System.arraycopy(back.array(), y * rowBytes, pixels, y * width, width);
		}
	}

	byte[] getPixels() {
		return pixels;
	}

	/**
	 * After recycle, the bitmap and its canvas must not be drawn into or committed again.
	 */
	void recycle() {
		bitmap.recycle();
	}
}
