/*
 * Switches the accelerometer, gyroscope and magnetic field sensors on and off; all three feed one
 * shared RotationSensorListener at SENSOR_DELAY_GAME. Each sensor keeps a started flag, a paused
 * flag and the last requested speed. pause() unregisters running sensors and marks them paused,
 * and resume() re-registers them with their stored speed. The listener also gets the display
 * rotation and configuration orientation, read through reflection at construction and on each
 * configuration change. Calls report 0 on success and negative codes on failure.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.norratro.utils.android.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

public class MySensor extends
		com.galsanix.vividruntime.launcher.extension.AbstractMyExtension {

	private SensorManager sensorManager = null;
	/**
	 * While this is true, every setX call returns -8 without touching registrations.
	 */
	private boolean paused;

	private boolean accelerometerStarted = false;
	private boolean accelerometerPaused = false;
	private int accelerometerSpeed = 0;

	private boolean gyroStarted = false;
	private boolean gyroPaused = false;
	private int gyroSpeed = 0;

	private boolean magneticStarted = false;
	private boolean magneticPaused = false;
	private int magneticSpeed = 0;

	/**
	 * One listener instance serves every sensor, so unregistering passes the specific Sensor and
	 * leaves the other sensors registered.
	 */
	private RotationSensorListener listener = new RotationSensorListener();

	public MySensor(ExtensionManager manager) {
		super(manager);
		sensorManager = (SensorManager) getContext().getSystemService(
				Context.SENSOR_SERVICE);
		try {
			// getRotation is looked up by reflection on API levels above 7; any failure is
			// ignored, and the constructor then gives the listener no rotation info.
			if (android.os.Build.VERSION.SDK_INT > 7) {
				WindowManager wm = (WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				Configuration displayConfig = getContext().getResources()
						.getConfiguration();
				Display display = wm.getDefaultDisplay();
				Class<?> displayClass = Class.forName("android.view.Display");
				Method getRotation = displayClass.getMethod("getRotation");
				if (getRotation != null) {
					Object displayRotation = getRotation.invoke(display,
							(Object[]) null);
					listener.setRotationInfo((Integer) displayRotation,
							displayConfig.orientation);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * センサのタイプを登録する
	 */
	private int registerSensor(int type, int speed) {
		// Returns -18 when there is no sensor service or the registration is refused, and -31 when
		// the device has no sensor of this type.
		int ret = 0;

		if (sensorManager == null) {
			ret = -18;
			return ret;
		}

		// 指定typeのセンサを取得
		final List<Sensor> sensorList = sensorManager.getSensorList(type);

		// 有効なセンサのみを処理する
		if (sensorList.size() > 0) {

			// Only the first sensor of the type is used, and unregisterSensor picks the same one.
			Sensor s = sensorList.get(0);
			LogUtil.debug("registerListener type:" + type);
			if (!sensorManager.registerListener(listener, s, speed)) {
				ret = -18;
			}
		} else {
			// センサが無い場合
			ret = -31;
		}
		return ret;
	}

	/**
	 * センサの設定を解除する
	 */
	private void unregisterSensor(int type) {
		if (sensorManager != null) {
			List<Sensor> sensorList = sensorManager.getSensorList(type);
			if (sensorList.size() > 0) {
				LogUtil.debug("unregisterSensor type:" + type);
				Sensor s = sensorList.get(0);
				sensorManager.unregisterListener(listener, s);
			}
		}
	}

	/**
	 * 端末のセンサ対応チェック
	 */
	public int checkType(int type) {
		// Returns 0 when a sensor of the mapped type is present, else -1. Type 1 also needs API
		// level 9 or later, and an unmapped type leaves chksensor at -1.
		int ret = -1;
		int chksensor = -1;
		// 使用可能なセンサの一覧を取得
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

		switch (type) {
		case 0:
			chksensor = Sensor.TYPE_ACCELEROMETER;
			break;
		case 1:
			if (9 <= android.os.Build.VERSION.SDK_INT) {
				chksensor = Sensor.TYPE_GYROSCOPE;
			} else {
				return ret;
			}
			break;
		case 2:
			chksensor = Sensor.TYPE_MAGNETIC_FIELD;
			break;
		}
		for (int i = 0; i < sensors.size(); i++) {
			if (sensors.get(i).getType() == chksensor) {
				ret = 0;
				break;
			}
		}

		return ret;
	}

	@Override
	public void configurationChanged() {
		// Repeats the constructor's rotation read so the listener follows screen rotations.
		try {
			if (Build.VERSION.SDK_INT > 7) {
				WindowManager wm = (WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				Configuration displayConfig = getContext().getResources()
						.getConfiguration();
				Display display = wm.getDefaultDisplay();
				Class<?> displayClass = Class.forName("android.view.Display");
				Method getRotation = displayClass.getMethod("getRotation");
				if (getRotation != null) {
					Object displayRotation = getRotation.invoke(display,
							(Object[]) null);
					listener.setRotationInfo((Integer) displayRotation,
							displayConfig.orientation);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void pause() {
		LogUtil.debug("sensor pause");
		// Each setX(0) runs before paused is set, because setX refuses with -8 while paused.
		// setX(0) also clears the started flag, so the paused flag is what records which sensors
		// to restart.
		if (accelerometerStarted) {
			setAccelerometer(0);
			accelerometerPaused = true;
		}
		if (gyroStarted) {
			setGyro(0);
			gyroPaused = true;
		}
		if (magneticStarted) {
			setMagnetic(0);
			magneticPaused = true;
		}
		paused = true;
	}

	@Override
	public void resume() {
		LogUtil.debug("sensor resume");
		// paused is cleared first so the setX calls below are accepted; they restart only the
		// sensors pause() stopped, using their stored speeds.
		paused = false;
		if (accelerometerPaused) {
			accelerometerPaused = false;
			setAccelerometer(accelerometerSpeed);
		}
		if (gyroPaused) {
			gyroPaused = false;
			setGyro(gyroSpeed);
		}
		if (magneticPaused) {
			magneticPaused = false;
			setMagnetic(magneticSpeed);
		}
	}

	/**
	 * 加速度センサの値をリスナーを登録する
	 */
	public int setAccelerometer(int speed) {
		int ret = 0;
		LogUtil.debug("setAccelerometer speed:" + speed);
		// A call is accepted when stopping (speed 0) or when not yet started. For example,
		// setAccelerometer(2) returns 0, a following setAccelerometer(3) returns -8, and
		// setAccelerometer(0) then stops the sensor and returns 0. A negative speed just stops the
		// sensor and returns 0.
		if (speed == 0 || !accelerometerStarted) {
			if (paused) {
				LogUtil.error("mIsPause:" + paused);
				ret = -8;
			} else {
				// The sensor is always unregistered first, so a start never adds a second
				// registration.
				unregisterSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
				accelerometerStarted = false;
				if (speed > 0) {
					// The system always receives SENSOR_DELAY_GAME. speed only switches
					// the sensor on and is stored for resume().
					ret = registerSensor(android.hardware.Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
					if(ret == 0) {
						accelerometerStarted = true;
						accelerometerSpeed = speed;
					}
				}
			}
		} else {
			LogUtil.error("setAccelerometer error mAccelerometerStart:"
					+ accelerometerStarted);
			ret = -8;
		}
		return ret;
	}

	/**
	 * ジャイロセンサの値をリスナーに登録する
	 */
	public int setGyro(int speed) {
		int ret = 0;
		LogUtil.debug("setGyro speed:" + speed);
		// Follows the same start, stop and pause rules as setAccelerometer; registerSensor returns
		// -31 when the device has no gyroscope.
		if (speed == 0 || !gyroStarted) {
			if (paused) {
				LogUtil.error("mIsPause:" + paused);
				ret = -8;
			} else {
				unregisterSensor(android.hardware.Sensor.TYPE_GYROSCOPE);
				gyroStarted = false;
				if (speed > 0) {
					ret = registerSensor(android.hardware.Sensor.TYPE_GYROSCOPE, SensorManager.SENSOR_DELAY_GAME);
					if(ret == 0) {
						gyroStarted = true;
						gyroSpeed = speed;
					}
				}

			}
		} else {
			// 同じ機能がすでに起動している場合は、-8を返す
			LogUtil.error("setGyro mGyroStart:" + gyroStarted);
			ret = -8;
		}
		return ret;
	}

	/**
	 * 磁気センサをリスナーに登録する
	 */
	public int setMagnetic(int speed) {
		int ret = 0;
		LogUtil.debug("setMagnetic speed:" + speed);
		// Follows the same start, stop and pause rules as setAccelerometer.
		if (speed == 0 || !magneticStarted) {
			if (paused) {
				LogUtil.error("mIsPause:" + paused);
				ret = -8;
			} else {
				unregisterSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
				magneticStarted = false;
				if (speed > 0) {
					ret = registerSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_GAME);
					if(ret == 0) {
						magneticStarted = true;
						magneticSpeed = speed;
					}
				}

			}
		} else {
			// 同じ機能がすでに起動している場合は、-8を返す
			LogUtil.error("setMagnetic mMagneticStart:" + magneticStarted);
			ret = -8;
		}
		return ret;
	}

	@Override
	public void stop() {
		// paused is cleared first so the setX(0) calls really unregister, even when stop() follows
		// pause().
		paused = false;
		setAccelerometer(0);
		setGyro(0);
		setMagnetic(0);

		accelerometerStarted = false;
		gyroStarted = false;
		magneticStarted = false;
	}

}
