/*
 * Drives MyLocation.setEnable against Robolectric's LocationManager, with fine location granted
 * and GPS enabled, and checks the LocationChange lines it adds to the Runtime log. idle advances
 * the main looper by virtual time, so the session timeout given as setEnable's third argument (in
 * ms) fires at an exact point. calls() returns only the log entries added after setup. Each line
 * is a status code followed by seven numbers, which are all 0.0 on an error.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MyLocation location;
	private ShadowLocationManager lm;
	/**
	 * Size of the Runtime log after the launcher has started; calls() skips everything before this
	 * index.
	 */
	private int start;

	@Before
	public void startLauncher() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		location = LauncherStarter.engine(LauncherStarter.start(tmp.newFolder("root")).get(), MyLocation.class);
		lm = shadowOf((LocationManager) location.getContext().getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		start = Runtime.getCalls().size();
	}

	@Test
	public void aFixReachesTheEngine() {
		assertEquals(0, location.setEnable(1, 0, 5000));
		// A second enable while a session is running is refused with -8.
		assertEquals(-8, location.setEnable(1, 0, 5000));
		idle(0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.5);
		fix.setLongitude(139.25);
		fix.setAltitude(40);
		fix.setAccuracy(8);
		fix.setBearing(90);
		fix.setSpeed(2);
		lm.simulateLocation(fix);
		idle(0);
		// The reported order is status 0, latitude, longitude, altitude, accuracy, a field left at
		// 0.0, bearing, then speed.
		assertEquals(List.of("LocationChange 0 35.5 139.25 40.0 8.0 0.0 90.0 2.0"), calls());

		// The first fix ended the session; the next one runs its own full time.
		idle(1000);
		// After 1000 ms a new session starts; 4500 ms later it is still inside its 5000 ms
		// timeout, so the log still holds only the first line.
		assertEquals(0, location.setEnable(1, 0, 5000));
		idle(4500);
		assertEquals(1, calls().size());
	}

	@Test
	public void noFixInTimeGivesTheTimeoutError() {
		assertEquals(0, location.setEnable(1, 1, 5000));
		// 4900 ms is just short of the 5000 ms timeout, so nothing is reported; 200 ms more takes
		// it to 5100 ms, and -29 is reported with every value at 0.0.
		idle(4900);
		assertEquals(List.of(), calls());
		idle(200);
		assertEquals(List.of("LocationChange -29 0.0 0.0 0.0 0.0 0.0 0.0 0.0"), calls());
	}

	@Test
	public void locationNotAllowedOrNoProvider() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Without the permission, setEnable itself returns -37 and no session starts.
		assertEquals(-37, location.setEnable(1, 0, 5000));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			lm.setProviderEnabled(provider, false);
		}
		// With every provider disabled, setEnable still returns 0; the -18 error arrives through
		// the log instead.
		assertEquals(0, location.setEnable(1, 0, 5000));
		// The session ends with the one error; its timeout, later, adds none.
		idle(6000);
		assertEquals(List.of("LocationChange -18 0.0 0.0 0.0 0.0 0.0 0.0 0.0"), calls());
	}

	private void idle(long ms) {
		// idleFor also runs delayed tasks that fall due within the given virtual time, which is
		// how timeouts are reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private List<String> calls() {
		List<String> all = Runtime.getCalls();
		// Copied so that later additions to the Runtime log do not change the list the assertions
		// compare.
		return new ArrayList<String>(all.subList(start, all.size()));
	}
}
