/*
 * Checks the ad views that the Launcher lays out and the ad calls the engine makes through MyGgee,
 * under Robolectric. Each test starts a fresh Launcher via LauncherStarter in a temporary root,
 * with a fixed android_id. It then calls the banners' getAd/setAd methods or MyGgee's adView*
 * methods and checks their integer result codes. It also checks the view state after idling the
 * main looper, and what com.d.a.a.a.a.c records as accepted or Runtime records as engine calls.
 * idle(ms) advances the main looper's clock, which is what runs timed refreshes, rotations and
 * fades.
 */
package com.norratro.adview.adwall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.adview.c.SponsorPayBanner;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.vividruntime.gg_1403.R;

/** The banners the Launcher placed, and the ad wall and video ad through MyGgee's adView* calls. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

	/**
	 * Gives each launcher its own root folder, deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Launcher launcher;

	@Before
	public void startGame() throws Exception {
		// a fresh process: the offer wall's feed and listener slots are empty
		Arrays.fill(SponsorPayAdWall.offerListeners, null);
		// The stored feed response is cleared as well, so the first request fetches it again.
		SponsorPayAdWall.response = null;
		// This android_id appears as user= in every accepted offer.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "device42");
		launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		// Runs posted work, so the banners hold content before any test looks.
		idle(0);
	}

	@Test
	public void sponsorPayBannerShowsAnOfferAndFollowsTheCalls() throws Exception {
		SponsorPayBanner banner = launcher.findViewById(R.id.sponsorPayBanner);
		View offer = banner.getChildAt(0);
		TextView payout = offer.findViewById(R.id.offerPayout);
		TextView text = offer.findViewById(R.id.offerText);
		// The payout and text must match one of the three offers, whichever is shown.
		assertTrue(payout.getText().toString(), payout.getText().toString().matches("Get [123]0 G-Coins!"));
		assertTrue(text.getText().toString(), text.getText().toString().matches("App local\\W+Install offer [123]"));
		assertNotNull(((ImageView) offer.findViewById(R.id.offerIcon)).getDrawable());

		// setAdVisibility returns 0 at once, but the new state reads back only after the looper
		// runs.
		assertEquals(0, banner.getAdVisibility());
		assertEquals(0, banner.setAdVisibility(1));
		idle(0);
		assertEquals(1, banner.getAdVisibility());

		DisplayMetrics dm = launcher.getResources().getDisplayMetrics();
		// Expected size is 320x50 dp in pixels; for example a 480-pixel-wide screen at density 1.5
		// gives w = 480, h = 75 and a default left of 240 - 240 = 0, at the bottom.
		int w = (int) (320 * dm.density), h = (int) (50 * dm.density);
		int[] bounds = new int[4];
		assertEquals(0, banner.getAdBounds(bounds));
		assertArrayEquals(new int[] { dm.widthPixels / 2 - w / 2, dm.heightPixels - h, w, h }, bounds);
		// After this call the banner sits at the top right: left = widthPixels - w, top 0.
		assertEquals(0, banner.setAdValues(12544, 5));
		assertEquals(0, banner.getAdBounds(bounds));
		assertArrayEquals(new int[] { dm.widthPixels - w, 0, w, h }, bounds);
		// These inputs are refused with -5, -5 and -2 respectively.
		assertEquals(-5, banner.setAdValues(12544, 7));
		assertEquals(-5, banner.setAdValues(13056, -1));
		assertEquals(-2, banner.setAdValues(1, 0));

		// a tap accepts the shown offer for the device's user in this game
		offer.performClick();
		// Entries read "<offer> user=<android_id> app=<id> type=<n>"; the newest is last.
		List<String> accepted = com.d.a.a.a.a.c.getAccepted();
		String last = accepted.get(accepted.size() - 1);
		assertTrue(last, last.matches("Install offer [123] user=device42 app=1403 type=1"));
		// The shown text ends with the accepted entry's first 15 characters, "Install offer N".
		assertTrue(text.getText().toString().endsWith(last.substring(0, 15)));

		// refresh puts a new offer in; fade-out slides the banner away
		payout.setText("");
		// The payout was cleared first, so a new "Get ..." text proves the refresh ran; the 100 ms
		// sleep gives its background work time before the idle.
		assertEquals(0, banner.setAdValues(13056, 20));
		Thread.sleep(100);
		idle(0);
		assertTrue(payout.getText().toString().startsWith("Get "));
		assertEquals(0, banner.setAdValues(13056, 0));
		assertEquals(0, banner.setAdValues(13057, 20));
		Thread.sleep(100);
		// 500 ms of looper time lets the fade-out finish, after which visibility reads 0.
		idle(500);
		assertEquals(0, banner.getAdVisibility());
	}

	@Test
	public void adSenseBannerFollowsTheCalls() {
		AdSense banner = launcher.findViewById(R.id.adSense);
		TextView ad = (TextView) banner.getChildAt(0);
		assertEquals(0, banner.getAdVisibility());
		assertEquals(0, banner.setAdVisibility(1));
		assertEquals(0, banner.setAdValues(12544, 12));
		assertEquals(0, banner.setAdValues(13056, 1000));
		idle(0);
		assertEquals(1, banner.getAdVisibility());
		assertEquals("adsense: Play more games", ad.getText().toString());
		// A 1000 ms idle moves the text on from the first ad to the second.
		idle(1000);
		assertEquals("adsense: Get more coins", ad.getText().toString());

		int[] bounds = new int[4];
		assertEquals(0, banner.getAdBounds(bounds));
		// Bounds are the text view's own box, which sits at the banner's right edge.
		assertArrayEquals(new int[] { ad.getLeft(), ad.getTop(), ad.getWidth(), ad.getHeight() }, bounds);
		assertEquals(banner.getWidth() - ad.getWidth(), ad.getLeft());
		// Refused with -5 and -2; visibility 0 is accepted.
		assertEquals(-5, banner.setAdValues(12544, 6));
		assertEquals(-2, banner.setAdValues(13057, 0));
		assertEquals(0, banner.setAdVisibility(0));
		idle(0);
		assertEquals(0, banner.getAdVisibility());
	}

	@Test
	public void adWallOpensInTheModeAsked() throws Exception {
		// The engine object the game calls adView* on, taken from this launcher.
		MyGgee ggee = LauncherStarter.engine(launcher, MyGgee.class);
		assertEquals(0, ggee.adViewSetType(2));
		// For type 2, visibility 0 is refused with -2; visibility 1 opens the wall, whose intent
		// carries type 1.
		assertEquals(-2, ggee.adViewSetVisibility(0));
		assertEquals(0, ggee.adViewSetVisibility(1));
		assertEquals("Install offer 1", ((OfferItem) wallList(1).getItemAtPosition(0)).getTitle());
		// Type 7 opens the wall with type 2 and three items; tapping position 1 accepts "Install
		// unlock 2" as type 3.
		assertEquals(0, ggee.adViewSetType(7));
		assertEquals(0, ggee.adViewSetVisibility(1));
		ListView list = wallList(2);
		assertEquals(3, list.getCount());
		list.performItemClick(null, 1, 1);
		assertTrue(com.d.a.a.a.a.c.getAccepted().contains("Install unlock 2 user=device42 app=1403 type=3"));

		// back, and play again: the new screen's SponsorPay banner gets the offers
		launcher.onBackPressed();
		// A new launcher and engine on a fresh root; type 6 shows the banner, and visibility reads
		// 1 after idling.
		launcher = LauncherStarter.start(tmp.newFolder("again")).get();
		ggee = LauncherStarter.engine(launcher, MyGgee.class);
		assertEquals(0, ggee.adViewSetType(6));
		assertEquals(0, ggee.adViewSetVisibility(1));
		idle(0);
		assertEquals(1, ggee.adViewGetVisibility());
	}

	private ListView wallList(int type) {
		// The next started activity must be the wall with the given type extra; the activity built
		// from it holds the list as its content's first child.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(AdWallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("type", 0));
		AdWallActivity activity = Robolectric.buildActivity(AdWallActivity.class, intent).setup().get();
		idle(0);
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void videoAdRewardReachesTheEngine() {
		MyGgee ggee = LauncherStarter.engine(launcher, MyGgee.class);
		assertEquals(0, ggee.adViewSetType(4));
		// Type 4 refuses visibility with -8 until values 13312 are set; the value 1 is refused
		// with -2.
		assertEquals(-8, ggee.adViewSetVisibility(1));
		assertEquals(-2, ggee.adViewSetValues(1, 3));
		assertEquals(0, ggee.adViewSetValues(13312, 3));
		idle(0);
		assertEquals(0, ggee.adViewSetVisibility(1));
		idle(0);
		// Showing the video reports "AdviewItemRewardCallback video3 1" to the engine.
		assertTrue(Runtime.getCalls().contains("AdviewItemRewardCallback video3 1"));

		// the rewarded slot stays shut until the engine asks for rewards
		assertEquals(0, ggee.adViewSetType(5));
		assertEquals(0, ggee.adViewSetValues(13312, 4));
		// Type 5 still refuses with -8 after its values are set, and opens only once
		// adViewSetRewardCallback has been called.
		assertEquals(-8, ggee.adViewSetVisibility(1));
		assertEquals(0, ggee.adViewSetRewardCallback());
		idle(0);
		assertEquals(0, ggee.adViewSetVisibility(1));
		idle(0);
		assertTrue(Runtime.getCalls().contains("AdviewItemRewardCallback reward4 1"));
	}

	private static void idle(long ms) {
		// Advances the looper clock by ms and runs every task due by then; 0 runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
