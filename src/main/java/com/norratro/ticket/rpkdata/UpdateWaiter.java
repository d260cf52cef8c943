/*
 * Waits on its own thread for owner.autoUpdating to turn false, checking every 500 ms, then posts
 * message 71 to the owner's handler; any exception, interruption included, is logged and no
 * message is sent.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.LogUtil;

final class UpdateWaiter implements Runnable {
	final GameDataRpk owner;

    UpdateWaiter(final GameDataRpk owner) {
    	this.owner = owner;
    }

	@Override
	public final void run()
    {
		try
		{
            while(true){
				Thread.sleep(500);
            	if (!owner.autoUpdating) {
            		break;
            	}
            }
            owner.handler.sendMessage(owner.handler.obtainMessage(71, null));
		}
		catch (Exception e) {
			LogUtil.error("start error e:" + e.toString(), e);
		}
	}
}
