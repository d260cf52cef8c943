package com.norratro.facebook;

import android.app.Activity;

import com.norratro.utils.android.LogUtil;

/**
 * "Facebook"マネージャークラス
 * 
 */
public final class FacebookManager
{
	/** 実装クラス（優先度順） */
	private static final String[] implementationClassNames =
	{
		"com.norratro.ticket.facebook.FacebookApiTicket",
		"com.norratro.facebook.FacebookApiError" 
	};

	/** 唯一のインスタンス */
	private static FacebookManager instance = new FacebookManager();

	/** "Facebook"API */
	private FacebookApiInterface api = null;

	/** the activity the API was built for */
	private Activity apiActivity = null;

	/**
	 * このクラスのインスタンスを返す
	 * @return このクラスのインスタンス
	 */
	public static FacebookManager getInstance()
	{
		return instance;
	}
	
	/**
	 * 外部からインスタンス化できないようにする
	 */
	private FacebookManager()
	{
	}

	/**
	 * 実装するクラスの優先度にそってインスタンスを生成し、取得する<br>
	 * @param activity アクティビティ
	 * @return 実装クラスがあればインスタンスを、なければnullを返す
	 */
	public final FacebookApiInterface obtainApi(Activity activity)
	{
		// Created once per activity and cached: a call from another activity (a new game screen)
		// builds the API anew, so its dialogs go to the living window.
		if (api == null || apiActivity != activity)
		{
			api = null;
			apiActivity = activity;
			// Classes are tried in priority order, and the first whose (Activity) constructor
			// succeeds is kept. A missing class or a throwing constructor is logged and the next
			// one is tried. If none can be built, null is returned.
			for (String className : implementationClassNames)
			{
				try
				{
					api = (FacebookApiInterface)Class.forName(className).getConstructor(Activity.class).newInstance(activity);
					if (api == null)
					{
						continue;
					}
					
					LogUtil.info("FacebookManager setInterface:" + api.getClass().getName());
					break;
				}
				catch(Exception e)
				{
					LogUtil.info("FacebookManager setInterface error:"+e.getCause());
				}
			}
			if(api==null) LogUtil.info("FacebookManager setInterface fail");
		}

		return api;
	}
}
