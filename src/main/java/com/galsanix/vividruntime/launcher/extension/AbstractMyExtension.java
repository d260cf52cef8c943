/*
 * Base of every extension: the getters read through the owning manager and return null when there
 * is none, and the lifecycle hooks do nothing, so a subclass overrides only the ones it needs.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Base of the engine-facing extensions. The manager that created the extension gives the
 * activity, context, game view and the application's settings; the engine itself creates some
 * extensions (MyHttp, MyMediaPlayer) without a manager. The hooks are called by the
 * ExtensionManager as the Launcher's lifecycle goes.
 */
public abstract class AbstractMyExtension {

	/**
	 * May be null for extensions the engine creates itself; every getter checks for that.
	 */
	private final ExtensionManager manager;

	public AbstractMyExtension(ExtensionManager manager) {
		this.manager = manager;
	}

	/**
	 * The manager's context is its activity, so getContext and getActivity give the same object.
	 */
	public Context getContext() {
		return manager != null ? manager.getContext() : null;
	}

	public Activity getActivity() {
		return manager != null ? manager.getActivity() : null;
	}

	public View getView() {
		return manager != null ? manager.getView() : null;
	}

	public String getAppID() {
		return manager != null ? manager.getAppID() : null;
	}

	public String getRootDir() {
		return manager != null ? manager.getRootDir() : null;
	}

	public String getCookieURL() {
		return manager != null ? manager.getCookieURL() : null;
	}

	public void stop() {
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * The manager calls focusChange and then focusChanged for each focus change, so a subclass
	 * overriding both runs both.
	 */
	public void focusChange(boolean hasFocus) {
	}

	public void focusChanged(boolean hasFocus) {
	}

	public void configurationChanged() {
	}

	public void extActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void SetLocalView(View view) {
	}

	public void setOrientation(String orientation) {
	}
}
