/*
 * Starts the app's main activity under Robolectric against a local StandInServer, then prints the
 * resulting view tree and the requests the server received. The server's base URL must be placed
 * in the ServerConfig system property before the activity is built, since the app reads its server
 * from that setting. The tree is printed depth first, indented two more spaces per level.
 */
package com.galsanix.vividruntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import android.content.Intent;

import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.api.ServerConfig;
import com.norratro.server.StandInServer;

/**
 * The README's start command: Robolectric hosts the app; this starts it as its host would and
 * prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0);
		System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		// setup() drives create, start, post-create, resume and visible, so the layout is inflated
		// before it is printed.
		Activity activity = Robolectric.buildActivity(TicketLoader.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		System.out.println("screen of " + activity.getClass().getName());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		System.out.println("server requests: " + server.getRequests());
		server.stop();
	}

	private static void print(View view, String indent) {
		// A view with no id prints "-"; getResourceEntryName cannot resolve NO_ID.
		String id = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "-";
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + id
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		// Only ViewGroups have children to recurse into; leaf views end the branch.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
