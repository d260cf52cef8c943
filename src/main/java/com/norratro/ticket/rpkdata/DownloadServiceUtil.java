/*
 * Adapter that gives the MyDeviceUtil parent the Context, root directory and cookie URL it asks
 * for through the three overridden getters. The constructor starts and binds DownloadService,
 * passing the root directory and cookie URL as intent extras. It then creates the data directory.
 */
package com.norratro.ticket.rpkdata;

import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.extension.MyDeviceUtil;
import com.norratro.config.StoragePaths;
import com.norratro.utils.android.LogUtil;

import java.io.File;

/**
 * ダウンロードサービスクラスへのインターフェース提供モジュールラッパー
 * 
 */
public final class DownloadServiceUtil extends MyDeviceUtil 
{
	/**
	 * Androidアプリケーション
	 */
	private Context context;
	/**
	 * RootDIR
	 */
	private String rootDir;
	/**
	 * URL
	 */
	private String cookieUrl;

	/**
	 * 
	 * コンストラクタ
	 * 
	 * @param context Androidアプリケーション
	 * @param rootPath キャッシュデータのrootフォルダ名称
	 * @param url	cookieに記録する接続ドメイン
	 */
	public DownloadServiceUtil(Context context, String rootPath, String url) 
	{
		// Fields are set before the try block because getContext() is called inside it to build
		// the Intent.
		this.context = context;
		this.rootDir = rootPath;
		this.cookieUrl = url;
		
		try 
		{
			LogUtil.info("start bind service");
			
			// サービス起動
			Intent serviceIntent = new Intent(this.getContext(), DownloadService.class);
			
			// サービスに必要な情報を設定
			serviceIntent.putExtra("rootdirectory",rootDir);
			serviceIntent.putExtra("cookie_url", cookieUrl);
			
			// サービス起動
			this.getContext().startService(serviceIntent);
			// The service is started before it is bound, so it keeps running on its own rather
			// than only while bound. Binding uses the parent's connection with BIND_AUTO_CREATE.
			this.getContext().bindService(serviceIntent, this.getConnection(), Context.BIND_AUTO_CREATE);
			this.setServiceIt(serviceIntent);
			
			// データ保存先ディレクトリ作成
			new File(StoragePaths.dataDir).mkdirs();
		} 
		catch (Exception e) 
		{
			// Any failure is only logged and the object is still built. A failure before mkdirs
			// also skips creating the data directory.
			LogUtil.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 親クラスで実装する必要があるオーバライド
	 * @return Android アプリケーションクラスを返す
	 */
	@Override
	protected final Context getContext() 
	{
		return this.context;
	}
	
	/**
	 * 親クラスで実装する必要があるオーバライド
	 * @return cookieに記録する接続先のドメイン情報を返す
	 */
	@Override
	protected final String getCookieURL() 
	{
		return this.cookieUrl;
	}
	
	/**
	 * 親クラスで実装する必要があるオーバライド
	 * @return データ格納先rootディレクトリを返す
	 */
	@Override
	protected final String getRootDir()
	{
		return this.rootDir;
	}
}
