/*
 * Tests MyImagePicker.getImage, which asks the user for a picture and copies it to the given path.
 * getImage blocks, so it runs on an EngineThread while the test idles the main looper, finds the
 * chooser dialog and answers the activity started for a result through the launcher's shadow. A
 * gallery pick served by a content provider gives 0 and a file with the same bytes; cancelling the
 * chooser, or cancelling the camera after setType(1), gives -29 and leaves no file.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class MyImagePickerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void galleryChosenInTheChooserCopiesTheImageToThePath() throws Exception {
		Launcher launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		final MyImagePicker picker = LauncherStarter.engine(launcher, MyImagePicker.class);
		final File image = new File(tmp.getRoot(), "image.png");

		FutureTask<Integer> engine = EngineThread.start(() -> picker.getImage(image.getPath()));
		Dialog chooser = shownDialog();
		// With the default type the chooser offers the camera button as well as the gallery.
		assertEquals(View.VISIBLE, chooser.findViewById(ResourceIds.cameraButton).getVisibility());
		chooser.findViewById(ResourceIds.galleryButton).performClick();
		ShadowLooper.idleMainLooper();

		ShadowActivity.IntentForResult gallery = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		// The gallery returns a picture that a content provider serves.
		byte[] bytes = { 1, 2, 3, 4, 5 };
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The stream is registered before the result is delivered, so its bytes are in place when
		// the picker handles the result.
		shadowOf(launcher.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
		shadowOf(launcher).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));

		// EngineThread.result waits for getImage to return after the copy.
		assertEquals(0, (int) EngineThread.result(engine));
		assertArrayEquals(bytes, Files.readAllBytes(image.toPath()));
	}

	@Test
	public void cancelInTheChooserOrInTheCameraGivesNoImage() throws Exception {
		Launcher launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		final MyImagePicker picker = LauncherStarter.engine(launcher, MyImagePicker.class);
		final File image = new File(tmp.getRoot(), "image.jpg");

		FutureTask<Integer> engine = EngineThread.start(() -> picker.getImage(image.getPath()));
		shownDialog().findViewById(ResourceIds.cancelButton).performClick();
		// Cancelling the chooser gives -29 without starting any activity.
		assertEquals(-29, (int) EngineThread.result(engine));

		// After setType(1) no chooser is shown: getImage starts the camera itself, with
		// EXTRA_OUTPUT pointing at the target file.
		picker.setType(1);
		engine = EngineThread.start(() -> picker.getImage(image.getPath()));
		ShadowActivity.IntentForResult camera = null;
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s, idling the looper, until the camera intent has been started.
		while (camera == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			camera = shadowOf(launcher).getNextStartedActivityForResult();
			Thread.sleep(5);
		}
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(Uri.fromFile(image), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(launcher).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertEquals(-29, (int) EngineThread.result(engine));
		// A cancelled capture leaves no file at the path.
		assertFalse(image.exists());
	}

	/**
	 * Idles the main looper until the latest dialog is showing and returns it, failing after 10 s.
	 */
	private static Dialog shownDialog() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("no dialog shown");
	}
}
