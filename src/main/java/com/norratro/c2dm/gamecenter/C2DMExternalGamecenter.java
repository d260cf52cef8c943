/*
 * Turns the c2dm_type and c2dm_data extras of a launch intent into SnsHandler calls. Each method
 * returns true when it has consumed the intent. handleMenuIntent covers the first launch and knows
 * only openurl and opensns. handleMenuNewIntent covers an intent delivered to a running activity
 * and also accepts openticket and opengame. Both log any exception and return false.
 */
package com.norratro.c2dm.gamecenter;

import android.content.Intent;

import com.norratro.c2dm.C2DMExternalAbstract;
import com.norratro.sns.SnsHandler;
import com.norratro.utils.android.LogUtil;

public class C2DMExternalGamecenter extends C2DMExternalAbstract {

    /**
     * C2DM通知からの起動処理を行う。
     * GameCenterでの起動処理を記述
     */
    public boolean handleMenuIntent(Intent aIntent, SnsHandler sns) {
        try {
            // Both extras must be present; an intent without either is left unhandled and yields
            // false.
            if(aIntent.hasExtra("c2dm_type") && aIntent.hasExtra("c2dm_data")) {
				String type = aIntent.getStringExtra("c2dm_type");
				String data = aIntent.getStringExtra("c2dm_data");
        	    LogUtil.debug("C2DMExternalGamecenter handleMenuIntent type:" + type + " data:" + data);
        	    // If the type extra holds no string, equals throws on null, which the catch below
        	    // turns into false.
        	    if (type.equals("openurl")){
                    sns.openUrl(data);
        	        return true;
        	    } else if (type.equals("opensns")){
                    sns.openSns(data);
        	        return true;
        	    }
            }
            return false;
        } catch(Exception e) {
    	    LogUtil.debug("C2DMExternalGamecenter handleMenuIntent error:" + e);
            return false;
        }
    }

    public boolean handleMenuNewIntent(Intent aIntent, SnsHandler sns) {
        try {
            if(aIntent.hasExtra("c2dm_type") && aIntent.hasExtra("c2dm_data")) {
				String type = aIntent.getStringExtra("c2dm_type");
				String data = aIntent.getStringExtra("c2dm_data");
        	    LogUtil.debug("C2DMExternalGamecenter handleMenuNewIntent type:" + type + " data:" + data);
        	    // Types not listed here, such as openbrowser, fall through to false.
        	    if (type.equals("openurl")){
        	        sns.openUrl(data);
        	        return true;
        	    } else if (type.equals("opensns")){
                    sns.openSns(data);
        	        return true;
        	    } else if (type.equals("openticket")){
                    // openticket ignores the data value and passes null to openSns.
                    sns.openSns(null);
        	        return true;
        	    } else if (type.equals("opengame")){
        	        // 処理済みとして扱うのみ
        	        return true;
				}
            }
            return false;
        } catch (Exception e) {
    	    LogUtil.debug("C2DMExternalGamecenter handleMenuNewIntent error:" + e);
            return false;
        }
    }
}
