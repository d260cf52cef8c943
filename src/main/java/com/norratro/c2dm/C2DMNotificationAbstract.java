package com.norratro.c2dm;

import com.norratro.utils.noProguardInterface;

/**
 *
 * C2DMの通知処理をまとめた抽象クラス。
 *
 * 通知の処理は、onReceiveを実装すれば、この内容が実行される。
 *
 */
public abstract class C2DMNotificationAbstract implements C2DMNotificationInterface, noProguardInterface {

}
