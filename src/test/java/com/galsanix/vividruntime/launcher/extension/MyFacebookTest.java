/*
 * Drives MyFacebook's post and invite calls the way the engine would. Each call runs on its own
 * "engine" thread as a FutureTask while the test thread idles the main looper, finds the
 * confirmation or friend-list dialog, and clicks a button. A confirmed post yields 0 and appears
 * in com.a.a.c.getPosts() as a path with its query; invalid JSON arguments give -5 and a cancel
 * gives -9 with nothing posted. The invite test also checks that the friend list's picture loads
 * leave no threads once the dialog closes.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.galsanix.vividruntime.launcher.LauncherStarter;

/** The engine posts and invites through MyFacebook; the user answers the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MyFacebookTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MyFacebook facebook;

	@Before
	public void startGame() throws Exception {
		facebook = LauncherStarter.engine(LauncherStarter.start(tmp.newFolder("root")).get(), MyFacebook.class);
		// The assertions compare the whole getPosts() list, so it is emptied before each test.
		com.a.a.c.getPosts().clear();
	}

	@Test
	public void activityPostConfirmedByTheUserIsPosted() throws Exception {
		// The "extra" field never shows in the expected post, and privacy is sent wrapped as a
		// JSON object with a "value" key.
		FutureTask<Integer> call = engine(() -> facebook.socialFacebookActivity(
				"{\"version\":\"1\",\"message\":\"hi\",\"link\":\"http://x\",\"privacy\":\"EVERYONE\",\"extra\":\"no\"}", 1));
		click(call, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, finish(call));
		assertEquals("[me/feed?link=http://x&message=hi&privacy={\"value\":\"EVERYONE\"}]", com.a.a.c.getPosts().toString());
	}

	@Test
	public void inviteLetsTheUserPickFriendsAndPostsToEach() throws Exception {
		com.a.a.c.addFriend("101", "Aki");
		com.a.a.c.addFriend("102", "Ben");
		com.a.a.c.addFriend("103", "Cho");
		// Snapshot of live threads, so only threads that appear during the invite are counted
		// afterwards.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		FutureTask<Integer> call = engine(() -> facebook.socialFacebookInvite("{\"version\":\"1\",\"message\":\"join\"}", 0));
		AlertDialog list = dialog(call);
		ListView rows = list.getListView();
		assertEquals(3, rows.getAdapter().getCount());
		// Rows 0 and 2 are picked, so the posts go to 101 and 103 in row order and 102 is skipped.
		rows.getAdapter().getView(0, null, rows).performClick();
		rows.getAdapter().getView(2, null, rows).performClick();
		list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, finish(call));
		assertEquals("[101/feed?message=join, 103/feed?message=join]", com.a.a.c.getPosts().toString());
		// the closed dialog's picture loads leave no threads behind
		for (int i = 0; i < 300 && newPoolThreads(before) > 0; i++) Thread.sleep(10);
		// The loop above waits up to 300 rounds of 10 ms, about 3 s, for the new pool threads to
		// end before this final check.
		assertEquals(0, newPoolThreads(before));
	}

	@Test
	public void badArgumentsGiveMinus5AndCancelGivesMinus9() throws Exception {
		// The three -5 cases are version "2", no message field, and an empty message; none shows a
		// dialog, so finish alone ends them.
		assertEquals(-5, finish(engine(() -> facebook.socialFacebookActivity("{\"version\":\"2\",\"message\":\"hi\"}", 2))));
		assertEquals(-5, finish(engine(() -> facebook.socialFacebookActivity("{\"version\":\"1\",\"name\":\"n\"}", 2))));
		assertEquals(-5, finish(engine(() -> facebook.socialFacebookActivity("{\"version\":\"1\",\"message\":\"\"}", 2))));

		FutureTask<Integer> post = engine(() -> facebook.socialFacebookActivity("{\"version\":\"1\",\"message\":\"hi\"}", 1));
		click(post, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-9, finish(post));

		com.a.a.c.addFriend("101", "Aki");
		FutureTask<Integer> invite = engine(() -> facebook.socialFacebookInvite("{\"version\":\"1\",\"message\":\"join\"}", 0));
		click(invite, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-9, finish(invite));
		// Neither cancelled call posted anything.
		assertTrue(com.a.a.c.getPosts().isEmpty());
	}

	/**
	 * Counts threads absent from the snapshot whose names start with "pool-", the prefix the
	 * default Executors thread factory gives.
	 */
	private static long newPoolThreads(java.util.Set<Thread> before) {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("pool-")).count();
	}

	/**
	 * Runs the call on a new thread named "engine" so the test thread stays free to run the main
	 * looper; finish later collects the result.
	 */
	private static FutureTask<Integer> engine(Callable<Integer> call) {
		FutureTask<Integer> task = new FutureTask<Integer>(call);
		new Thread(task, "engine").start();
		return task;
	}

	/** Runs the UI until the engine's call shows a dialog (not the progress one). */
	private static AlertDialog dialog(FutureTask<Integer> call) throws Exception {
		// The dialog that is already latest is remembered so it is not mistaken for the one this
		// call shows.
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		for (int i = 0; i < 1000 && !call.isDone(); i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// Only a new, showing dialog with a visible positive button counts, which skips the
			// progress dialog; 0 is View.VISIBLE. The search gives up after 1000 rounds of 10 ms
			// or when the call ends first.
			if (d != null && d != before && d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE) != null
					&& d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == 0) {
				return d;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog");
	}

	private static void click(FutureTask<Integer> call, int button) throws Exception {
		dialog(call).getButton(button).performClick();
	}

	/**
	 * Idles the main looper for up to 1000 rounds of 10 ms so UI work the call posts can run, then
	 * get waits at most 1 s more and rethrows the call's failure wrapped in ExecutionException.
	 */
	private static int finish(FutureTask<Integer> call) throws Exception {
		for (int i = 0; i < 1000 && !call.isDone(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return call.get(1, TimeUnit.SECONDS);
	}
}
