/*
 * A base for service implementations whose default callbacks only log, while onMessage, onError
 * and onStart are left to subclasses. onDestroy kills the whole process while mIsKillProcess stays
 * true, so a subclass that needs the process to survive must clear it.
 */
package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norratro.utils.android.LogUtil;
import com.norratro.utils.noProguardInterface;

/**
 *
 * C2DMのServiceの処理をまとめた抽象クラス。
 *
 * 各処理は、各メソッドを実装すれば、この内容が実行される。
 *
 */
public abstract class C2DMServiceAbstract implements C2DMServiceInterface, noProguardInterface {
	/**
	 * Bound to the looper of the constructing thread, so the object must be built on a thread that
	 * has one.
	 */
	protected Handler mHandler = new Handler();
	protected boolean mIsKillProcess = true;

	@Override
	public void onDestroy() {
		LogUtil.d("********** C2DMServiceAbstract onDestroy");
		if (mIsKillProcess) {
			LogUtil.d("killProcess");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onRegistered(Context context, String registration) {
		LogUtil.d("********** C2DMServiceAbstract onRegistered registration:" + registration);
	}

	@Override
	public void onUnregistered(Context context) {
		LogUtil.d("********** C2DMServiceAbstract onRegistered onUnregistered");
	}

	@Override
	public boolean handleIntent(Context context, Intent intent) {
		LogUtil.d("********** C2DMServiceAbstract handleIntent");
		return true;
	}
}
