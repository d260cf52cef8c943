/*
 * Tests MyDevice against telephony, connectivity, audio and configuration state set through
 * Robolectric shadows before the Launcher starts: Wi-Fi connected, mobile disconnected, roaming
 * on, and a fixed carrier name, number and ids. The first test reads states and info back. The
 * second turns change notices on, provokes each change, and looks for the notices in
 * Runtime.getCalls() as strings such as "DeviceWifiChange 1", counting only calls after a
 * remembered index. It also checks that disabled notices send nothing, the order of muted notices
 * from headset and volume key, and that roaming notices stop after destroy.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<Launcher> controller;
	private MyDevice device;
	private Context context;

	@Before
	public void startLauncher() throws Exception {
		// The shadows are set on the application's services before the Launcher starts, so the
		// state is already in place when MyDevice begins.
		context = org.robolectric.RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperatorName("Carrier");
		shadowOf(tm).setLine1Number("0901234567");
		shadowOf(tm).setSubscriberId("440100123456789");
		shadowOf(tm).setDeviceId("352099001761481");
		shadowOf(tm).setIsNetworkRoaming(true);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
		controller = LauncherStarter.start(tmp.newFolder("root"));
		device = LauncherStarter.engine(controller.get(), MyDevice.class);
	}

	@Test
	public void deviceStateAndInfoAreReadFromTheSystem() {
		// Wi-Fi 1 and cell 0 mirror the connected and disconnected networks set above, and roaming
		// reads 1.
		assertEquals(1, device.getWifiState());
		assertEquals(0, device.getCellState());
		assertEquals(1, device.getRoamingState());
		// Muted stays 0 until the ringer is set to silent just below, so the value is read live
		// rather than cached at start.
		assertEquals(0, device.getMutedState());
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(1, device.getMutedState());
		// Keyboard hidden is 1 under Robolectric's default configuration, and navigation hidden
		// must equal the configuration's own value.
		assertEquals(1, device.getKeyboardHiddenState());
		assertEquals(context.getResources().getConfiguration().navigationHidden, device.getNavigationHiddenState());

		assertEquals("Carrier", device.getCarrierName());
		assertEquals("0901234567", device.getPhoneNumber());
		assertEquals("440100123456789", device.getImsi());
		assertEquals("352099001761481", device.getImei());
		// Only the fixed prefix is checked: manufacturer, model, an empty field, Android, the
		// release and ARM, joined by semicolons; whatever follows is not checked.
		assertTrue(device.getPlatformInfo().startsWith(Build.MANUFACTURER + ";" + Build.MODEL + ";;Android;"
				+ Build.VERSION.RELEASE + ";ARM;"));
	}

	@Test
	public void changesReachTheEngineOnlyWhenAskedFor() {
		// Runtime's call list keeps growing across the test, so only calls after this index are
		// examined.
		int start = Runtime.getCalls().size();
		device.setWifiEnable(1);
		device.setCellEnable(1);
		device.setRoamingEnable(1);
		device.setMutedEnable(1);
		device.setNavigationHiddenEnable(1);

		// The broadcast is delivered on the main looper, so the looper is idled before anything is
		// checked.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		ServiceState roaming = new ServiceState();
		roaming.setRoaming(true);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(roaming);
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// Vibrate counts as muted, so "DeviceMutedChange 1" is expected below; the pause and
		// resume follow the ringer and roaming changes.
		controller.pause().resume();
		Configuration config = new Configuration(context.getResources().getConfiguration());
		// The system starts with it hidden; the game pad slides out.
		config.navigationHidden = Configuration.NAVIGATIONHIDDEN_NO;
		controller.configurationChange(config);

		// calls.toString() serves as the message, listing what did arrive if the Wi-Fi check
		// fails.
		List<String> calls = Runtime.getCalls().subList(start, Runtime.getCalls().size());
		assertTrue(calls.toString(), calls.contains("DeviceWifiChange 1"));
		// Cell reports 0 because mobile stays disconnected, even though its notice is on.
		assertTrue(calls.contains("DeviceCellChange 0"));
		assertTrue(calls.contains("DeviceRoamingChange 1"));
		assertTrue(calls.contains("DeviceMutedChange 1"));
		assertTrue(calls.contains("DeviceNavigationHiddenChange " + Configuration.NAVIGATIONHIDDEN_NO));

		// Turned off, a connectivity change reaches the engine no more.
		device.setWifiEnable(0);
		device.setCellEnable(0);
		start = Runtime.getCalls().size();
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// Equal sizes show that no call at all was added, not just no Wi-Fi one.
		assertEquals(start, Runtime.getCalls().size());

		// With the ringer on vibrate: a headset in, then out, then a volume key.
		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		ShadowLooper.idleMainLooper();
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Resets MyDevice's static volumeButtonPushed field by reflection; because it is static,
		// it would otherwise outlive this Launcher.
		ReflectionHelpers.setStaticField(MyDevice.class, "volumeButtonPushed", false);
		assertEquals(Arrays.asList("DeviceMutedChange 0", "DeviceMutedChange 1", "DeviceMutedChange 0"),
				Runtime.getCalls().subList(start, Runtime.getCalls().size()));

		// Once the game ends, its roaming notices end with it.
		controller.pause().stop().destroy();
		start = Runtime.getCalls().size();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(new ServiceState());
		// Setting a new service state after destroy must add no call.
		assertEquals(start, Runtime.getCalls().size());
	}

	private static NetworkInfo network(int type, boolean connected) {
		// Builds a NetworkInfo whose detailed state and state both follow connected; the subtype 0
		// and availability true are fixed.
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
