/*
 * Checks that MyErrorDialog turns an engine error code into an AlertDialog and, depending on the
 * code, starts a follow-up activity when a button is pressed. setCode blocks until the dialog is
 * answered, so the show helper runs it on an engine thread, clicks the requested button and waits
 * for the call to end. The started intents are then read back in order from the launcher's shadow:
 * a support mail for an unexpected code, a download view for an update code, and a restart of
 * IntentReceiverActivity for an inquiry code.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.galsanix.vividruntime.launcher.IntentReceiverActivity;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;

@RunWith(RobolectricTestRunner.class)
public class MyErrorDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Launcher launcher;
	private MyErrorDialog error;

	@Before
	public void play() throws Exception {
		launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		error = LauncherStarter.engine(launcher, MyErrorDialog.class);
	}

	/**
	 * Callers pass the dialog from their previous show as before; call.result() makes sure setCode
	 * has returned before the test inspects any started intent.
	 */
	private AlertDialog show(final int code, AlertDialog before, int button) throws Exception {
		EngineCall<Object> call = EngineCall.start(() -> {
			error.setCode(code);
			return null;
		});
		AlertDialog shown = EngineCall.dialogAfter(before);
		EngineCall.click(shown, button);
		call.result();
		return shown;
	}

	@Test
	public void unexpectedErrorMailsTheCodeAndTheEncodedDetail() throws Exception {
		// The detail is set before setCode so the mail body can carry it, Base64-encoded with no
		// line wraps.
		error.setMessage("engine detail");
		AlertDialog shown = show(0xE0FFF00, null, AlertDialog.BUTTON_NEUTRAL);
		// The code prints as eight lowercase hex digits with a leading zero, so 0xE0FFF00 reads
		// 0x0e0fff00; the mail body shows it without the 0x.
		assertTrue(shadowOf(shown).getMessage().toString().endsWith("error code : 0x0e0fff00"));
		// This dialog hides its positive button; the neutral one starts the mail.
		assertEquals(View.GONE, shown.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

		Intent mail = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@localhost", mail.getDataString());
		assertEquals("1403", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("Error code: 0e0fff00"));
		assertTrue(body.contains("message: " + Base64.encodeToString("engine detail".getBytes(), Base64.NO_WRAP)));
	}

	@Test
	public void updateAndInquiryCodesStartTheirIntents() throws Exception {
		AlertDialog update = show(0xE030100, null, AlertDialog.BUTTON_POSITIVE);
		assertEquals("A new version of Vivid Runtime is available. Please download and install it.",
				shadowOf(update).getMessage().toString());
		Intent download = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/apk/gg_1403.apk", download.getDataString());

		// The update dialog is passed as before so the inquiry's own dialog is the one clicked.
		AlertDialog inquiry = show(0xE030500, update, AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(inquiry).getMessage().toString().endsWith("error code : 0x0e030500"));
		Intent restart = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, restart.getAction());
		assertEquals(IntentReceiverActivity.class.getName(), restart.getComponent().getClassName());

		// A later plain message keeps none of the inquiry's mail buttons, and its OK restarts nothing.
		AlertDialog storage = show(0xE030C00, inquiry, AlertDialog.BUTTON_POSITIVE);
		// The storage message follows the inquiry, so its hidden neutral button shows no buttons
		// carry over, and the null next intent shows its OK started nothing.
		assertEquals(View.GONE, storage.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
