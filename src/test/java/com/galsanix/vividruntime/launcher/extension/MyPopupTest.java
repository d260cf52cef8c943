/*
 * Tests MyPopup dialogs. The engine sets numbered properties with setPropertycv, then show blocks
 * until the dialog is answered, and getText gives the chosen value. As used here, property 2 picks
 * the kind of dialog, 1 the message, 0 the items or default, and 3 an error code. show runs
 * through EngineCall.start, and each dialogAfter call is given the previous dialog so that the
 * newly shown one is picked. destroy is called before the popup is reused for another kind of
 * dialog.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;

@RunWith(RobolectricTestRunner.class)
public class MyPopupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Launcher launcher;
	private MyPopup popup;

	@Before
	public void play() throws Exception {
		launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		popup = LauncherStarter.engine(launcher, MyPopup.class);
	}

	/**
	 * Turns the dialog's list items into strings so they can be compared as an array.
	 */
	private String[] items(AlertDialog d) {
		CharSequence[] items = shadowOf(d).getItems();
		String[] s = new String[items.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = items[i].toString();
		}
		return s;
	}

	@Test
	public void yesNoGivesTheChoiceAndASecondShowIsRefused() throws Exception {
		popup.setPropertycv(2, "yesno");
		popup.setPropertycv(1, "Quit the game?");
		popup.setPropertycv(0, "Quit,Stay");
		EngineCall<Integer> call = EngineCall.start(() -> popup.show());
		AlertDialog shown = EngineCall.dialogAfter(null);
		assertEquals("Quit the game?", shadowOf(shown).getMessage().toString());
		// While a dialog is open, a second show returns -8 at once without waiting.
		assertEquals(-8, popup.show());
		EngineCall.click(shown, AlertDialog.BUTTON_NEGATIVE);
		// The negative button makes show return 0 and leaves the text "1".
		assertEquals(0, (int) call.result());
		assertEquals("1", popup.getText());

		// The load-error popup asks what its buttons do: No sends the report.
		popup.setPropertycv(3, "E42");
		call = EngineCall.start(() -> popup.show());
		AlertDialog load = EngineCall.dialogAfter(shown);
		assertEquals("The game could not be loaded. Close without sending an error report?",
				shadowOf(load).getMessage().toString().split("\n")[0]);
		EngineCall.click(load, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, (int) call.result());
		assertEquals(Intent.ACTION_SENDTO, shadowOf(launcher).getNextStartedActivity().getAction());
	}

	@Test
	public void radioAndMailListsGiveTheItemChosen() throws Exception {
		popup.setPropertycv(2, "radio");
		popup.setPropertycv(0, "1-5-3");
		EngineCall<Integer> call = EngineCall.start(() -> popup.show());
		AlertDialog radio = EngineCall.dialogAfter(null);
		// "1-5-3" yields the items 1 to 5; clickOnItem(4) picks the fifth, so the text becomes
		// "5".
		assertArrayEquals(new String[] { "1", "2", "3", "4", "5" }, items(radio));
		shadowOf(radio).clickOnItem(4);
		EngineCall.click(radio, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, (int) call.result());
		assertEquals("5", popup.getText());

		popup.destroy();
		AccountManager accounts = AccountManager.get(launcher);
		shadowOf(accounts).addAccount(new Account("a@example.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("b@example.com", "com.google"));
		popup.setPropertycv(2, "mail");
		popup.setPropertycv(0, "b@example.com");
		call = EngineCall.start(() -> popup.show());
		AlertDialog mail = EngineCall.dialogAfter(radio);
		assertArrayEquals(new String[] { "a@example.com", "b@example.com" }, items(mail));
		EngineCall.click(mail, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, (int) call.result());
		assertEquals("b@example.com", popup.getText());
	}

	@Test
	public void versionCheckOkOpensTheDownloadAndALaterMessageOpensNothing() throws Exception {
		popup.setPropertycv(2, "versioncheck");
		EngineCall<Integer> call = EngineCall.start(() -> popup.show());
		AlertDialog check = EngineCall.dialogAfter(null);
		assertEquals("A new version of Vivid Runtime is available. Please download and install it.",
				shadowOf(check).getMessage().toString());
		EngineCall.click(check, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, (int) call.result());
		Intent download = shadowOf(launcher).getNextStartedActivity();
		// OK opens the download address as a started activity.
		assertEquals("http://127.0.0.1/apk/gg_1403.apk", download.getDataString());

		popup.destroy();
		popup.setPropertycv(2, "message");
		popup.setPropertycv(0, "Saved.");
		call = EngineCall.start(() -> popup.show());
		EngineCall.click(EngineCall.dialogAfter(check), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, (int) call.result());
		// A null next activity proves that OK on a plain message opened nothing.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
