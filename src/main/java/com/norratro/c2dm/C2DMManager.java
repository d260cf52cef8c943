/*
 * A singleton that lazily finds the implementations of the three C2DM interfaces by trying fixed
 * lists of class names through reflection. Each getter creates the first listed class that loads,
 * instantiates and casts, then caches it in a field and returns the cached object on later calls.
 * If no class works, the getter logs the failure and returns null, so callers must cope with null.
 * Only one implementation per interface is ever used, even when several listed classes exist.
 */
package com.norratro.c2dm;

import com.norratro.utils.android.LogUtil;

/**
 * C2DM関連の各インターフェースの実装を、クラス名から生成して
 * 管理するクラス。<br>
 * 
 */
public final class C2DMManager {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking; the getters do not
	 * synchronize access to the lazy fields.
	 */
	private static C2DMManager instance = new C2DMManager();

	public static C2DMManager getInstance() {
		return instance;
	}

	private C2DMManager() {
	}

	/**
	 * List order sets priority: the first class present and creatable in the app wins.
	 */
	private static final String[] serviceClassNames = { "com.norratro.C2DMServiceGgee",
			"com.norratro.C2DMServiceSocial", "com.norratro.ticket.c2dm.C2DMServiceTicket",
			"com.norratro.c2dm.gamecenter.C2DMServiceGamecenter" };

	private static final String[] notificationClassNames = {
			"com.norratro.C2DMNotificationGgee", "com.norratro.C2DMNotificationSocial",
			"com.norratro.ticket.c2dm.C2DMNotificationTicket",
			"com.norratro.c2dm.gamecenter.C2DMNotificationGamecenter" };

	private static final String[] externalClassNames = { "com.norratro.C2DMExternalGgee",
			"com.norratro.C2DMExternalSocial", "com.norratro.ticket.c2dm.C2DMExternalTicket",
			"com.norratro.c2dm.gamecenter.C2DMExternalGamecenter" };
	
	private C2DMServiceInterface service = null;
	private C2DMNotificationInterface notification = null;
	private C2DMExternalInterface external = null;

	/**
	 * クラス名の一覧から最初に生成できたC2DMServiceInterfaceを返す。<br>
	 * @return 生成できたC2DMServiceInterface、なければnull
	 */
	public final C2DMServiceInterface getServiceInterface() {
		if (service == null) {
			int num = serviceClassNames.length;
			for (int idx = 0; idx < num; idx++) {
				try {
					Class<?> classs = Class.forName(serviceClassNames[idx]);
					// A missing class, an inaccessible no-arg constructor or a failed cast throws,
					// and the loop moves on to the next name.
					service = (C2DMServiceInterface) classs.newInstance();
					if(service != null) {
						LogUtil.d("C2DMManager set service interface:"
								+ service.getClass().getName());
						break;
					}
				} catch (Exception e) {

				}
			}
			// After a full failure the field stays null, so the next call searches the whole list
			// again.
			if(service == null) {
				LogUtil.d("C2DMManager set service interface fail");				
			}
		}
		return service;
	}

	/**
	 * クラス名の一覧から最初に生成できたC2DMNotificationInterfaceを返す。<br>
	 * @return 生成できたC2DMNotificationInterface、なければnull
	 */
	public final C2DMNotificationInterface getNotificationInterface() {
		if (notification == null) {
			int num = notificationClassNames.length;
			for (int idx = 0; idx < num; idx++) {
				try {
					Class<?> classs = Class.forName(notificationClassNames[idx]);
					notification = (C2DMNotificationInterface) classs.newInstance();
					if(notification != null) {
						LogUtil.d("C2DMManager set notification interface:"
								+ notification.getClass().getName());
						break;
					}
				} catch (Exception e) {
				}
			}
			if(notification == null) {
				LogUtil.d("C2DMManager set notification interface fail");				
			}
		}
		return notification;
	}

	/**
	 * クラス名の一覧から最初に生成できたC2DMExternalInterfaceを返す。<br>
	 * @return 生成できたC2DMExternalInterface、なければnull
	 */
	public final C2DMExternalInterface getExternalInterface() {
		if (external == null) {
			int num = externalClassNames.length;
			for (int idx = 0; idx < num; idx++) {
				try {
					Class<?> classs = Class.forName(externalClassNames[idx]);
					external = (C2DMExternalInterface) classs.newInstance();
					if(external != null) {
						LogUtil.d("C2DMManager set external interface:"
								+ external.getClass().getName());
						break;
					}					
				} catch (Exception e) {

				}
			}
			if(external == null) {
				LogUtil.d("C2DMManager set external interface fail");				
			}
		}
		return external;
	}

}
