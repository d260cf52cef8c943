/*
 * Exercises MyDialog.showDialog, which reads a dialog from an XML file and returns the index of
 * the button the user pressed. Each test starts a Launcher in a fresh temporary root and gets the
 * engine-side MyDialog from it. Calls that wait for a button run through EngineCall on another
 * thread while the test finds the shown AlertDialog and clicks it. A plain message returns at
 * once, unreadable or malformed files give negative codes, and pausing the activity ends a waiting
 * dialog with 2.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.AlertDialog;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;

@RunWith(RobolectricTestRunner.class)
public class MyDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<Launcher> controller;
	private MyDialog dialog;

	@Before
	public void play() throws Exception {
		// The controller is kept, not just its activity, so the last test can pause the activity.
		controller = LauncherStarter.start(tmp.newFolder("root"));
		dialog = LauncherStarter.engine(controller.get(), MyDialog.class);
	}

	/**
	 * Wraps the body in the <dialog> root element and writes it to a new temp file, returning the
	 * path showDialog takes; a file without that root is written by hand in the second test.
	 */
	private String xml(String body) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><dialog>" + body + "</dialog>")
				.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void xmlDialogShowsItsTextsAndGivesTheButtonPressed() throws Exception {
		final String path = xml("<type>yesnocancel</type><icon>error</icon><caption>Save</caption>"
				+ "<text>Save the game?</text><yes>Save</yes><cancel>Back</cancel>");
		// showDialog blocks until a button is pressed, so it runs through EngineCall.start while
		// this thread finds the dialog and clicks it.
		EngineCall<Integer> call = EngineCall.start(() -> dialog.showDialog(path));
		AlertDialog shown = EngineCall.dialogAfter(null);
		assertEquals("Save", shadowOf(shown).getTitle().toString());
		assertEquals("Save the game?", shadowOf(shown).getMessage().toString());
		assertEquals("Save", shown.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The XML gives no label for this button, so the neutral button keeps the default "No".
		assertEquals("No", shown.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Back", shown.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		EngineCall.click(shown, AlertDialog.BUTTON_NEUTRAL);
		// Traced results: neutral (No) gives 1 here, positive (yes) gives 0 below, and a pause
		// gives 2 in the last test.
		assertEquals(1, (int) call.result());
		assertFalse(shown.isShowing());

		// A yes/no dialog: yes gives 0.
		final String yesno = xml("<type>yesno</type><text>Quit?</text>");
		call = EngineCall.start(() -> dialog.showDialog(yesno));
		AlertDialog second = EngineCall.dialogAfter(shown);
		EngineCall.click(second, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, (int) call.result());
	}

	@Test
	public void messageReturnsAtOnceAndBadFilesGiveTheCodesErrors() throws Exception {
		// Without a <type> the dialog is a message that waits for no button, so showDialog can run
		// on this thread and returns 0 at once while the message is still shown.
		assertEquals(0, dialog.showDialog(xml("<text>Saved.</text>")));
		assertEquals("Saved.", shadowOf(EngineCall.dialogAfter(null)).getMessage().toString());

		// A missing file gives -4; the -5 cases below are an empty <text>, an unknown type, and a
		// file with no <dialog> root.
		assertEquals(-4, dialog.showDialog(new File(tmp.getRoot(), "none.xml").getPath()));
		assertEquals(-5, dialog.showDialog(xml("<type>yesno</type><text></text>")));
		assertEquals(-5, dialog.showDialog(xml("<type>ask</type><text>?</text>")));
		File noDialog = tmp.newFile();
		Files.write(noDialog.toPath(), "<text>no dialog tag</text>".getBytes(StandardCharsets.UTF_8));
		assertEquals(-5, dialog.showDialog(noDialog.getPath()));
	}

	@Test
	public void pausingTheGameClosesAWaitingDialogWithTwo() throws Exception {
		final String path = xml("<type>yesno</type><text>Quit?</text>");
		EngineCall<Integer> call = EngineCall.start(() -> dialog.showDialog(path));
		AlertDialog shown = EngineCall.dialogAfter(null);
		// Pausing while the engine thread waits must close the dialog and end the call with 2.
		controller.pause();
		assertEquals(2, (int) call.result());
		assertFalse(shown.isShowing());
	}
}
