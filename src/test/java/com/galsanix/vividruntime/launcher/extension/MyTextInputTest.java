/*
 * Tests MyTextInput.doModal run on an engine thread through EngineCall. Property 1 becomes the
 * dialog title, 2 the starting text, and 1000 a length limit, so "8" cuts "Alice the Great" to
 * "Alice th". OK returns 0 and keeps the text, while Cancel or Back returns 1 and leaves getText
 * null.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsanix.vividruntime.launcher.LauncherStarter;

@RunWith(RobolectricTestRunner.class)
public class MyTextInputTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MyTextInput input;

	@Before
	public void play() throws Exception {
		input = LauncherStarter.engine(LauncherStarter.start(tmp.newFolder("root")).get(), MyTextInput.class);
	}

	/**
	 * Searches the view tree depth-first for the first EditText, since the dialog nests its field
	 * inside layouts; returns null if there is none.
	 */
	private static EditText field(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = field(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	@Test
	public void typedTextComesBackOnOkAndCancelGivesNone() throws Exception {
		input.setPropertycv(1, "Name");
		input.setPropertycv(2, "Player");
		input.setPropertycv(1000, "8");
		EngineCall<Integer> call = EngineCall.start(() -> input.doModal());
		AlertDialog shown = EngineCall.dialogAfter(null);
		assertEquals("Name", shadowOf(shown).getTitle().toString());
		EditText field = field(shown.getWindow().getDecorView());
		assertEquals("Player", field.getText().toString());
		// A second doModal while the dialog is open returns -8 at once.
		assertEquals(-8, input.doModal());
		field.setText("Alice the Great");
		EngineCall.click(shown, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, (int) call.result());
		// Only the first 8 characters are kept, as set by property 1000.
		assertEquals("Alice th", input.getText());

		input.destroy();
		call = EngineCall.start(() -> input.doModal());
		AlertDialog second = EngineCall.dialogAfter(shown);
		field(second.getWindow().getDecorView()).setText("Bob");
		EngineCall.click(second, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, (int) call.result());
		// Cancel discards the typed "Bob", so getText is null.
		assertNull(input.getText());

		// The back key (the focus on the buttons) cancels the same way.
		call = EngineCall.start(() -> input.doModal());
		EngineCall.dialogAfter(second).onBackPressed();
		assertEquals(1, (int) call.result());
	}
}
