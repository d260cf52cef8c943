/*
 * Gives typed access to the external interface held by the C2DMManager singleton; the cast throws
 * ClassCastException if another implementation is held.
 */
package com.norratro.c2dm.gamecenter;

import com.norratro.c2dm.C2DMManager;

public final class C2DMExternalGamecenterProvider {
    
    /**
     * C2DM処理実装へのアクセスオブジェクトの取得
     * 
     * @return アクセスオブジェクト
     */
    public static C2DMExternalGamecenter getInstance() {
        // 実装のインスタンスを取得して返す
        return (C2DMExternalGamecenter)C2DMManager.getInstance().getExternalInterface();
    }
}
