/*
 * Checks MySensor. Turning a sensor on registers a listener with the SensorManager, and each event
 * reaches Runtime as a SensorChange line in the engine's axis order and scale. A sensor the device
 * lacks is refused, and pause and resume bring back only the sensors that were on at pause.
 * Sensors are added to the shadow manager so they can be found, and send hands an event straight
 * to the registered listeners, so the log can be checked right away without idling.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;

@RunWith(RobolectricTestRunner.class)
public class MySensorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sensorEventsReachTheEngineInItsAxisOrderAndScale() throws Exception {
		MySensor sensor = LauncherStarter.engine(LauncherStarter.start(tmp.newFolder("root")).get(), MySensor.class);
		ShadowSensorManager sm = shadowOf((SensorManager) sensor.getContext().getSystemService(Context.SENSOR_SERVICE));
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sm.addSensor(accel);
		sm.addSensor(gyro);
		sm.addSensor(magnetic);

		assertEquals(0, sensor.setAccelerometer(1));
		// Turning on a sensor that is already on gives -8.
		assertEquals(-8, sensor.setAccelerometer(1));
		assertEquals(0, sensor.setGyro(1));
		assertEquals(0, sensor.setMagnetic(1));
		send(sm, accel, 3, 5, 9);
		send(sm, gyro, 1, 2, 4);
		send(sm, magnetic, 0.5f, 1.5f, -2);

		assertTrue(Runtime.getCalls().contains("SensorChangeAccelerometer 3.0 5.0 9.0"));
		// Gyro values (1, 2, 4) come out as 4, 1, 2, with the third value first; magnetic values
		// are multiplied by ten, so (0.5, 1.5, -2) becomes 5, 15, -20.
		assertTrue(Runtime.getCalls().contains("SensorChangeGyro 4.0 1.0 2.0"));
		assertTrue(Runtime.getCalls().contains("SensorChangeMagnetic 5.0 15.0 -20.0"));
	}

	@Test
	public void aSensorTheDeviceLacksIsRefused() throws Exception {
		MySensor sensor = LauncherStarter.engine(LauncherStarter.start(tmp.newFolder("root")).get(), MySensor.class);
		// No sensors were added here, so checkType(1) gives -1 and setGyro gives -31.
		assertEquals(-1, sensor.checkType(1));
		assertEquals(-31, sensor.setGyro(1));
	}

	@Test
	public void resumeRestartsOnlyTheSensorsThatRanAtPause() throws Exception {
		// The controller is kept so the launcher can be paused and resumed.
		ActivityController<Launcher> controller = LauncherStarter.start(tmp.newFolder("root"));
		MySensor sensor = LauncherStarter.engine(controller.get(), MySensor.class);
		ShadowSensorManager sm = shadowOf((SensorManager) sensor.getContext().getSystemService(Context.SENSOR_SERVICE));
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sm.addSensor(accel);

		assertEquals(0, sensor.setAccelerometer(1));
		controller.pause();
		// While paused, turning it off returns -8 and does not take effect; the event after resume
		// still reaching Runtime proves the sensor stayed on.
		assertEquals(-8, sensor.setAccelerometer(0));
		controller.resume();
		send(sm, accel, 1, 1, 1);
		assertTrue(Runtime.getCalls().contains("SensorChangeAccelerometer 1.0 1.0 1.0"));

		// The game turns it off: a later pause and resume leave it off.
		assertEquals(0, sensor.setAccelerometer(0));
		controller.pause().resume();
		send(sm, accel, 2, 2, 2);
		assertFalse(Runtime.getCalls().contains("SensorChangeAccelerometer 2.0 2.0 2.0"));
	}

	/**
	 * Builds a three-value event for the sensor and delivers it synchronously to every registered
	 * listener.
	 */
	private static void send(ShadowSensorManager sm, Sensor s, float x, float y, float z) {
		sm.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(s).setValues(new float[] { x, y, z }).build());
	}
}
