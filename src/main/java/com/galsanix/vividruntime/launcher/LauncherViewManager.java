/*
 * A process-wide registry of the Launcher's views, keyed by number, plus the surface transform.
 * Every access goes through one lock, so views can be set and read from different threads, and an
 * id never set reads as null.
 */
package com.galsanix.vividruntime.launcher;

import android.util.SparseArray;
import android.view.View;

/**
 * The Launcher's views under the numbers the engine side uses: 1 the layout holding the surface,
 * 2 the game surface, 5 the cover, 6 the main (margin) view; and the surface's transform.
 */
public class LauncherViewManager {

	private static final LauncherViewManager instance = new LauncherViewManager();

	private final SparseArray<View> views = new SparseArray<View>();
	private SurfaceTransform surfaceTransform = new SurfaceTransform();

	public static LauncherViewManager getInstance() {
		return instance;
	}

	public synchronized void setView(int id, View view) {
		views.put(id, view);
	}

	public synchronized View getView(int id) {
		return views.get(id);
	}

	public View getViewById(int id) {
		return getView(id);
	}

	public synchronized void clear() {
		views.clear();
		// clear hands out a fresh transform, so anyone still holding the old object no longer
		// shares the manager's.
		surfaceTransform = new SurfaceTransform();
	}

	public synchronized SurfaceTransform getSurfaceTransform() {
		return surfaceTransform;
	}
}
