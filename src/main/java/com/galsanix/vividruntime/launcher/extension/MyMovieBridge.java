/*
 * Plays a movie file in a separate MovieActivity and blocks the caller until that activity
 * returns. play turns the path into a file URI, launches the activity for a result and waits on
 * resultWaiter, which result or stop releases. Afterwards play can also wait on focusWaiter until
 * the view regains focus. result also passes finish and market requests carried in the returned
 * intent on to the runtime.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.MovieActivity;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.SyncWaiter;

import java.util.Timer;

public class MyMovieBridge extends AbstractMyExtension
{
	private boolean stopped = false;
	private String path = "";
	private long offset = 0;
	private long size = 0;
	private SyncWaiter resultWaiter = null;

	SyncWaiter focusWaiter = null;

	private int type = 0;

	public MyMovieBridge(final ExtensionManager manager)
	{
		super(manager);
	}

	@Override
	public void extActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// 65541 is the request code play uses, so only that activity's result is handled here.
		if (requestCode == 65541)
		{
			result(resultCode, data);
		}
	}

	@Override
	public void focusChanged(final boolean newState)
	{
		if (newState)
		{
			if (focusWaiter != null)
			{
				focusWaiter.setResult(false);
			}
		}
	}

	public int play(final String path, final long offset, final long size)
	{
		int rc = -31;

		// A non-null resultWaiter means a play call is already waiting, so a second call returns
		// -8.
		if (resultWaiter != null)
		{
			return -8;
		}

		this.path = path;
		this.offset = offset;
		this.size = size;

		if (this.path.startsWith("//"))
		{
			this.path = this.path.replace("//", "/");
		}
		this.path = "file://" + this.path;

		LogUtil.info("movie play path:" + this.path + " offset:" + this.offset + " size:" + this.size);

		resultWaiter = new SyncWaiter();
		try
		{
			final Intent intent = new Intent(getContext(), MovieActivity.class);
			intent.putExtra("movie_path", this.path);
			intent.putExtra("movie_offset", this.offset);
			intent.putExtra("movie_size", this.size);
			intent.putExtra("movie_type", type);
			intent.putExtra("appid", AppConfig.getInstance().getAppId());
			getActivity().startActivityForResult(intent, 65541);
		}
		catch (final Exception e)
		{
			LogUtil.error("e:" + e.toString());
			resultWaiter = null;
			return rc;
		}
		// Blocks the calling thread until result or stop sets the waiter.
		final boolean result = resultWaiter.waitResult();
		resultWaiter = null;
		LogUtil.info("movie play result:" + result);

		try
		{
			LogUtil.info("mView.isShown:" + getView().isShown());
			// After a stop, or when the view is already shown, the focus wait is skipped; stopped
			// is never cleared, so the wait stays skipped for later plays.
			if (!stopped && !getView().isShown())
			{
				LogUtil.info("Activicy is displayed wait");
				new Timer(true).schedule(new BridgeTimerTask(this), 500);
				focusWaiter = new SyncWaiter();
				focusWaiter.waitResult();
				focusWaiter = null;
			}
		}
		catch (final Exception e)
		{

		}

		if (result)
		{
			rc = 0;
		}

		return rc;
	}

	public void result(final int resultCode, final Intent data)
	{

		// A null data makes hasExtra throw; the empty catch absorbs it, so the result code is
		// still delivered.
		try
		{
			// Handle the requests returned by the movie activity
			if (data.hasExtra("movie_game_finish"))
			{
				if (data.getBooleanExtra("movie_game_finish", false))
				{
					Runtime.launchFinish();
				}
			}
			if (data.hasExtra("movie_launch_market"))
			{
				Runtime.launchMarket(null);
			}
		}
		catch (final Exception e)
		{
		}

		// Only RESULT_OK makes play return 0; any other code, such as a cancelled activity, gives
		// false and -31.
		if (resultCode != Activity.RESULT_OK)
		{
			if (resultWaiter != null)
			{
				resultWaiter.setResult(false);
			}
			LogUtil.info("resultCamera: result not ok");
		}
		else
		{
			if (resultWaiter != null)
			{
				resultWaiter.setResult(true);
			}
		}
	}

	/**
	 * The type is sent as the movie_type extra on the next play; this always returns 0.
	 */
	public int setType(final int type)
	{
		this.type = type;
		return 0;
	}

	@Override
	public void stop()
	{
		LogUtil.info("movie stop api");

		// Both waiters are released with false, so a blocked play returns -31.
		stopped = true;
		if (resultWaiter != null)
		{
			resultWaiter.setResult(false);
		}

		if (focusWaiter != null)
		{
			focusWaiter.setResult(false);
		}
	}
}
