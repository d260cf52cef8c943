package com.galsanix.vividruntime;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;

/**
 * The README's start command: Robolectric hosts the app; this starts it as its host would and
 * prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		File root = Files.createTempDirectory("root").toFile();
		Activity activity = LauncherStarter.start(root).get();
		System.out.println("screen of " + activity.getClass().getName());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		System.out.println("engine calls: " + Runtime.getCalls());
	}

	private static void print(View view, String indent) {
		String id = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "-";
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + id
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
