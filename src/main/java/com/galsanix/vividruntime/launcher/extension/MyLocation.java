/*
 * Drives Android location updates for the runtime and reports each fix or failure to
 * Runtime.LocationChange. setEnable obtains the LocationManager and calls start, which records the
 * session settings, marks the session running and sends message 0 to the handler; startLocation
 * picks the best enabled provider and registers this object as its listener. Fixes and provider
 * failures arrive through the LocationListener callbacks. Every failure path reports an error code
 * with zero coordinates and then calls stop, which unregisters the listener and clears running.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.LogUtil;

public class MyLocation extends AbstractMyExtension implements LocationListener
{
	private LocationManager locationManager = null;

	// Modes
	private final int MODE_NONE = 0;
	private final int MODE_ONCE = 1;
	private final int MODE_REPEAT = 2;
	/**
	 * setEnable passes MODE_NONE here; startLocation answers any other value with error -18.
	 */
	private int mode;
	/**
	 * Holds MODE_ONCE or MODE_REPEAT as chosen by setEnable; with MODE_ONCE the first fix stops
	 * the session.
	 */
	private int continuous;

	// Constants
	final private int MIN_UPDATE_INTERVAL_MS = 60000;
	final private int ACCURACY_FINE = 1;
	final private int ACCURACY_COARSE = 0;
	final private int ACCURACY_HIGH = 1;

	// Handlers
	final Handler handler = new LocationHandler(this);

	// Properties
	private boolean running = false;
	int maxAge = 0;
	boolean awaitingFix = false;

	public MyLocation(final ExtensionManager manager)
	{
		super(manager);
	}

	final void setLocationErrorChange(final int error)
	{
		awaitingFix = false;
		LogUtil.info("setLocationErrorChange error:" + error);

		Runtime.LocationChange(error, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
		stop();
	}

	final void startLocation()
	{
		try
		{
			switch (mode)
			{
			case MODE_NONE:
			{
				final Criteria criteria = new Criteria();
				// With the empty Criteria and enabledOnly true, this returns an enabled provider
				// name, or null when none is enabled; a null makes the log line below throw, and
				// the catch reports -18.
				String best = locationManager.getBestProvider(criteria, true);
				if (best != null)
				{
					if (best.equals("locmgr"))
					{
						best = LocationManager.NETWORK_PROVIDER;
					}
				}
				LogUtil.info("startLocation best:" + best.toString());
				// The interval and ACCURACY_FINE go in as a minimum time of 60000 ms and a minimum
				// distance of 1 metre between updates.
				locationManager.requestLocationUpdates(best, MIN_UPDATE_INTERVAL_MS,
						ACCURACY_FINE, this);
			}
			break;

			default:
				setLocationErrorChange(-18);
				break;
			}
		}
		catch (final Exception e)
		{
			LogUtil.error("start error[" + e.toString() + "]");
			setLocationErrorChange(-18);
		}
	}

	@Override
	public void onLocationChanged(final Location location)
	{
		awaitingFix = false;
		// Altitude, accuracy, bearing and speed come from the fix; the sixth value is always
		// passed as 0.0.
		Runtime.LocationChange(0, location.getLatitude(), location.getLongitude(),
				location.getAltitude(), location.getAccuracy(), 0.0, location.getBearing(),
				location.getSpeed());

		if (continuous == MODE_ONCE)
		{
			stop();
		}
	}

	@Override
	public void onProviderDisabled(final String provider)
	{
		setLocationErrorChange(-29);
	}

	@Override
	public void onProviderEnabled(final String provider)
	{

	}

	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras)
	{
		// Only OUT_OF_SERVICE ends the session; other status changes are ignored.
		if (status == LocationProvider.OUT_OF_SERVICE)
		{
			setLocationErrorChange(-29);
		}
	}

	/**
	 * Enable/disable the location manager
	 */
	public int setEnable(final int enable, final int continuous, final int maxAge)
	{
		int rc = 0;

		try
		{
			// The manager is fetched once and reused afterwards; if fetching it fails, -18 is
			// returned before anything starts.
			if (locationManager == null)
			{
				locationManager = (LocationManager) getContext()
						.getSystemService(Context.LOCATION_SERVICE);
			}
		}
		catch (final Exception e)
		{
			LogUtil.error("LocationManger error:" + e.toString());
			return -18;
		}

		LogUtil.info("setEnable flags:" + enable + " continuous:" + continuous + " maxage:" + maxAge);

		if (enable == 0)
		{
			// Disable
			stop();
		}
		else
		{
			// Enable
			if (continuous != 0)
			{
				rc = start(MODE_NONE, MODE_REPEAT, maxAge);
			}
			else
			{
				rc = start(MODE_NONE, MODE_ONCE, maxAge);
			}
		}

		return rc;
	}

	public int start(final int mode, final int continuous, int maxAge)
	{
		int rc = 0;

		// When the runtime does not allow location use, this returns -37 before any state changes.
		if (!Runtime.isUseLocation())
		{
			return -37;
		}

		// A second start while a session runs returns -8 and leaves the current session untouched.
		if (running)
		{
			rc = -8;
		}
		else
		{
			if (maxAge == 0)
			{
				// A maxAge of 0 is replaced with 100 before it is stored.
				maxAge = 100;
			}

			if (locationManager == null)
			{
				rc = -18;
			}
			else
			{
				this.mode = mode;
				this.continuous = continuous;
				this.maxAge = maxAge;

				running = true;

				// Registration with the LocationManager is left to the handler, which receives
				// message 0, rather than done here.
				handler.sendMessage(handler.obtainMessage(0));
			}
		}

		return rc;
	}

	@Override
	public void stop()
	{
		LogUtil.info("*** location stop ***");
		if (locationManager != null)
		{
			locationManager.removeUpdates(this);
		}
		// The session's timeout goes with it, so it cannot end a later session.
		handler.removeMessages(1);

		// Cleared last, so setEnable can start a fresh session afterwards.
		running = false;
	}

}
