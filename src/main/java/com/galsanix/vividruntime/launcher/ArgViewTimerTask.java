/*
 * When fired, calls a(false) on the owning MyGgee's mArgView, but only if that field is set.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

class ArgViewTimerTask extends TimerTask{
	private final MyGgee outer;
	
	ArgViewTimerTask( MyGgee obj ){
		outer = obj;
	}

	@Override
	public void run(){
		if( outer.mArgView != null ){
			outer.mArgView.a( false );
		}
	}
}
