/*
 * Owns the activity, game view, app id, root directory and cookie URL the extensions read, builds
 * the fixed list of extensions in its constructor and fans each Launcher event out to them in
 * creation order. The list never changes after construction, and the engine gets it only as a
 * read-only view.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Creates the engine-facing extensions for the Launcher (on the UI thread) and passes the
 * Launcher's lifecycle, focus, configuration, activity results and local views on to each.
 */
public class ExtensionManager {

	private final Activity activity;
	private final View view;
	private final String appID;
	private final String rootDir;
	private final String cookieURL;
	private final List<AbstractMyExtension> extensions = new ArrayList<AbstractMyExtension>();

	public ExtensionManager(Activity activity, View view, String appID, String rootDir, String cookieURL) {
		// The fields are set before any extension is made, so an extension's constructor can
		// already read them through its getters.
		this.activity = activity;
		this.view = view;
		this.appID = appID;
		this.rootDir = rootDir;
		this.cookieURL = cookieURL;

		// MyScreen comes first and MyGgee last; every hook below visits the extensions in this
		// order.
		extensions.add(new MyScreen(this));
		extensions.add(new MyFacebook(this));
		extensions.add(new MyBilling(this));
		extensions.add(new MyDialog(this));
		extensions.add(new MyErrorDialog(this));
		extensions.add(new MyPopup(this));
		extensions.add(new MyTextInput(this));
		extensions.add(new MyCamera(this));
		extensions.add(new MyImagePicker(this));
		extensions.add(new MyFont(this));
		extensions.add(new MySensor(this));
		extensions.add(new MyDevice(this));
		extensions.add(new MyLocation(this));
		extensions.add(new MyLaunch(this));
		extensions.add(new MyMovie(this));
		extensions.add(new MyMovieBridge(this));
		extensions.add(new MyGgee(this));
	}

	/** The extensions in the order they were created, for the engine. */
	public List<AbstractMyExtension> getExtensions() {
		// A read-only view over the live list, so the engine cannot add or remove extensions
		// through it.
		return Collections.unmodifiableList(extensions);
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public View getView() {
		return view;
	}

	public String getAppID() {
		return appID;
	}

	public String getRootDir() {
		return rootDir;
	}

	public String getCookieURL() {
		return cookieURL;
	}

	public void pause() {
		for (AbstractMyExtension ext : extensions) {
			ext.pause();
		}
	}

	public void resume() {
		for (AbstractMyExtension ext : extensions) {
			ext.resume();
		}
	}

	public void stop() {
		for (AbstractMyExtension ext : extensions) {
			ext.stop();
		}
	}

	public void focusChanged(boolean hasFocus) {
		for (AbstractMyExtension ext : extensions) {
			// Each extension gets focusChange then focusChanged before the next extension gets
			// either.
			ext.focusChange(hasFocus);
			ext.focusChanged(hasFocus);
		}
	}

	public void configurationChanged() {
		for (AbstractMyExtension ext : extensions) {
			ext.configurationChanged();
		}
	}

	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		for (AbstractMyExtension ext : extensions) {
			// Every extension sees every result, so each has to check requestCode itself.
			ext.extActivityResult(requestCode, resultCode, data);
		}
	}

	/** Hands a view of the Launcher's layout to the extensions of the given class. */
	public void SetLocalView(Class<? extends AbstractMyExtension> type, View localView) {
		for (AbstractMyExtension ext : extensions) {
			// isInstance also matches subclasses of type, so a view given for a base class reaches
			// every extension derived from it; with no match nothing happens.
			if (type.isInstance(ext)) {
				ext.SetLocalView(localView);
			}
		}
	}

	public void setOrientation(String orientation) {
		for (AbstractMyExtension ext : extensions) {
			ext.setOrientation(orientation);
		}
	}
}
