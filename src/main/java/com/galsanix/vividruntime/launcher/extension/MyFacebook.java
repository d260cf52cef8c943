/*
 * Forwards activity results, focus changes, stop and two Facebook sharing calls to the
 * FacebookManager API obtained for the current activity, and swallows any exception they throw.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;

import com.norratro.facebook.FacebookManager;
import com.norratro.utils.android.LogUtil;

public class MyFacebook extends AbstractMyExtension {
	
	public MyFacebook(ExtensionManager manager) {
		super(manager);
		LogUtil.debug("MyFacebook create");
	}
	
	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		try
		{
			// The API is fetched on each call for getActivity() and not cached here.
			FacebookManager.getInstance().obtainApi(getActivity()).onActivityResult(requestCode, resultCode, data);
		}
		catch( Exception e )
		{
		}
	}

	@Override
	public void focusChange(boolean hasFocus) {
		try
		{
			FacebookManager.getInstance().obtainApi(getActivity()).focusChange(hasFocus);
		}
		catch( Exception e )
		{
		}
	}

	public int socialFacebookActivity(String text, int flag)
	{
		// Stays -1 when the API call throws; otherwise it holds the API's own result.
		int result = -1;
		try
		{
			result = FacebookManager.getInstance().obtainApi(getActivity()).socialFacebookActivity(text, flag);
		}
		catch( Exception e )
		{
		}
		return result;
	}

	public int socialFacebookInvite(String text, int flag)
	{
		int result = -1;
		try
		{
			result = FacebookManager.getInstance().obtainApi(getActivity()).socialFacebookInvite(text, flag);
		}
		catch( Exception e )
		{
		}
		return result;
	}

	@Override
	public void stop() {
		try
		{
			// An API failure here is ignored, so it does not escape stop.
			FacebookManager.getInstance().obtainApi(getActivity()).stop();
		}
		catch( Exception e )
		{
		}
	}
}
