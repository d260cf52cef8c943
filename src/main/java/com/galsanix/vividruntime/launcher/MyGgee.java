/*
 * Bridges int-returning API calls to the Android host, each giving 0 or a negative GGEE_* code
 * unless it returns data. setExtData supplies the root directory and app id from which config.xml
 * reads, icon paths and gallery file names are built, and setJacketView supplies the Jacket that
 * every jacket* call delegates to. Progress changes are posted to mHandler and surface resizing to
 * the Launcher's handler. Purchases reset the static purchase state, message PurchaseStartHandler
 * to start a purchase screen for result, then call waitActivityResult. result() maps the state set
 * by the static setters into mError, which the purchase call returns.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import iiH6uyDU.c9T0wypUch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status codes are the GGEE_* constants near the purchase section; jacketIsDrawBanner and
 * commonGetServiceId also return 1 or 2 as data, so those values are not errors.
 */
public class MyGgee {
	private Activity mActivity;
	Context mContext;
	private View mView;
	//同期させるキー
	private final String mUserIdKey = "userid";
	/**
	 * Passed alongside mUserIdKey to both the read and the write of the stored user number in
	 * commonGetUserNumber.
	 */
	private final String mUserIdSecret = "YOUR_USER_ID_SECRET";
	private String mAppID;
	private String mRootDir;
	private ConnectivityManager mConnect;
	private String mCookieURL;
	/**
	 * Read only by waitActivityResult; while true, the second wait on mArgView is skipped.
	 */
	private boolean mStop = false;
	/**
	 * Non-null only while a wait is in progress: waitActivityResult and surfaceSetFixedSize set it
	 * around a call and clear it afterwards, and result(), startActivityRelatedWithPurchase and
	 * SurfaceFixedSizeRunnable call a(...) on it if it is set at that moment.
	 */
	com.galsanix.vividruntime.a.r mArg = null;
	/**
	 * Set only during the second wait in waitActivityResult; focusChanged(true) and
	 * ArgViewTimerTask call a(false) on it if set.
	 */
	com.galsanix.vividruntime.a.r mArgView = null;
	private Jacket mJacket = null;
	private static final int GGEE_COMMON_KEY_LAYOUT_PARAM = 4096;
	/**
	 * Keys accepted by surfaceSetValues; any other key is rejected with GGEE_ERROR_NOT_SUPPORT.
	 */
	private static final int GGEE_SURFACE_KEY_MARGIN_COLOR = 135168;
	private static final int GGEE_SURFACE_KEY_CLEAR_COLOR = 135169;

	/**
	 * Each flag is a distinct power of two, so several can be ORed into one int.
	 */
	public static final int GGEE_LAYOUT_ALIGN_TOP = 1;
	public static final int GGEE_LAYOUT_ALIGN_LEFT = 2;
	public static final int GGEE_LAYOUT_ALIGN_RIGHT = 4;
	public static final int GGEE_LAYOUT_ALIGN_BOTTOM = 8;
	public static final int GGEE_LAYOUT_CENTER_VERTICAL = 16;
	public static final int GGEE_LAYOUT_CENTER_HORIZONTAL = 32;
	
	/**
	 * The context must be able to supply the connectivity service and, for the surface calls, must
	 * be a Launcher, because it is cast to one there. The activity starts purchase screens for
	 * result, and the view's visibility decides whether waitActivityResult waits a second time.
	 */
	public MyGgee( Activity activity, Context context, View view ){
		mActivity = activity;
		mContext = context;
		mView = view;
		mConnect = (ConnectivityManager)mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
	}
	
	public void setCookieURL( String cookieURL ){
		mCookieURL = cookieURL;
	}
	/**
	 * The app root mRootDir/mAppID is built from these two values, so call this before any
	 * config.xml read, purchase or gallery export.
	 */
	public void setExtData( String packageName, String rootDir ){
		mAppID = packageName;
		mRootDir = rootDir;
	}
	public void setJacketView( Jacket jacket ){
		mJacket = jacket;
	}
	public void stop(){
	}

	
	// 共通
	
	public int commonSetProgressVisibility( int isVisible ){
		// mProgress is static and set by setProgress, so it is shared across instances. The
		// visibility change runs later on mHandler's thread, so GGEE_SUCCESS only means it was
		// queued.
		if( mProgress == null ){
			return GGEE_ERROR_SYSTEM;
		}
		mHandler.post( new ProgressVisibilityRunnable( this, isVisible ) );		
		return GGEE_SUCCESS;
	}
	
	// プログレス表示の配置設定
	// i_key   [in] 共通条件キー
	// i_value [in] 共通条件の値
	// 戻り値  0         正常終了
	//         他        エラー番号
	public int commonSetValues( int key , int value ){
		// Only GGEE_COMMON_KEY_LAYOUT_PARAM (4096) is handled; any other key returns
		// GGEE_ERROR_NOT_SUPPORT with no side effect.
		switch( key ){
		case GGEE_COMMON_KEY_LAYOUT_PARAM:
			if( mLayout == null || mProgress == null ){
				return GGEE_ERROR_SYSTEM;
			}
			mHandler.post( new LayoutValueRunnable( this, value ) );
			break;
		default:
			return GGEE_ERROR_NOT_SUPPORT;
		}
		return GGEE_SUCCESS;
	}
	//ソーシャルステータスの取得
	public int jacketGetSocialStatus() {
		// Checks run in order: no jacket gives -8, then a.p.a(mConnect) returning false gives -6,
		// then no social login gives -7.
		if( mJacket == null ){
			return GGEE_ERROR_NO_DEFINED;
		}
		if( !com.galsanix.vividruntime.a.p.a( mConnect ) ){
			return GGEE_ERROR_NETWORK;
		}
		if( !mJacket.isSocialLogin() ){
			return GGEE_ERROR_NO_MEMBERSHIP;
		}
		return GGEE_SUCCESS;
	}
	//メニューバナーの状態取得
	public int jacketIsDrawBanner() {
		// On success this returns 1 or 0 as a boolean, so the -8 error is the only negative
		// result.
		if( mJacket == null ){
			return GGEE_ERROR_NO_DEFINED;
		}
		boolean isDraw = mJacket.isDrawBanner();
		return isDraw ? 1 : 0;
	}
	//ダイレクトソーシャルの実行
	public int GgeeJacketDirectSocial( String cpAppId ) {
		// cpAppId must be non-null because length() is called before any check; an empty string
		// falls back to mAppID.
		if( cpAppId.length() == 0 ){
			cpAppId = mAppID;
		}
		if( mJacket == null ){
			return GGEE_ERROR_NO_DEFINED;
		}
		mJacket.directSocial( cpAppId );
		return GGEE_SUCCESS;
	}
	//メニューバナーの描画境界値を取得する
	public int jacketGetBannerRect( int[] rect ) {
		// The result is written into the caller's rect array rather than returned.
		if( mJacket == null ){
			return GGEE_ERROR_NO_DEFINED;
		}
		mJacket.getBannerRect( rect );
		return GGEE_SUCCESS;
	}
	//裏ディレクトリを定数で指定して指定したURLへ強制遷移させる
	public int GgeeJacketRequestNavigateTo( int code , String param ) {
		if( mJacket == null ){
			return GGEE_ERROR_NO_DEFINED;
		}
		String postdata = "";
		// The code chooses the target page, and the resulting post data is handed to the jacket.
		// Example: code 2 with param {"hashId":"7"} gives targetPageCode=HASHTAG&hashId=7.
		switch( code ){
		case 3:
			postdata = "targetPageCode=MYPAGE";
			break;
		// With a non-empty param, invalid JSON is an error, but valid JSON without userNo keeps
		// MYPAGE. For example {} stays on MYPAGE, while {"userNo":"12"} gives
		// targetPageCode=USERPAGE&userNo=12.
		case 4:
			postdata = "targetPageCode=MYPAGE";
			if( !param.isEmpty() ){
				JSONObject json = null;
				try {
					json = new JSONObject( param );
				} catch ( JSONException e ) {
					return GGEE_ERROR_BAD_ARGUMENT;
				}
				try {
					postdata = "targetPageCode=USERPAGE"+"&userNo="+json.getString("userNo");
				} catch ( JSONException e ) {
					// userNoが無ければマイページのまま
				}
			}
			break;
		// userNo is required here: bad JSON and a missing key both return GGEE_ERROR_BAD_ARGUMENT.
		case 1:
			JSONObject json = null;
			try {
				json = new JSONObject( param );
				postdata = "targetPageCode=MINIMAIL"+"&userNo="+json.getString("userNo");
			} catch ( JSONException e ) {
				return GGEE_ERROR_BAD_ARGUMENT;
			}
			break;
		case 2:
			// This reuses the json declared under case 1, since all cases of a switch share one
			// scope.
			json = null;
			try {
				json = new JSONObject( param );
				postdata = "targetPageCode=HASHTAG"+"&hashId="+json.getString("hashId");
			} catch ( JSONException e ) {
				return GGEE_ERROR_BAD_ARGUMENT;
			}
			break;
		// Codes other than 1 to 4 are rejected before the jacket is touched.
		default:
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		// Post data is set first, then directSocial is called with this app's own id rather than a
		// caller-supplied one.
		mJacket.setJacketAddPostdata( postdata );
		mJacket.directSocial( mAppID );
		return GGEE_SUCCESS;
	}
	//メニューバナーを設定変更する
	public int jacketDrawBanner( int draw ) {
		if( mJacket == null ){
			return GGEE_ERROR_NO_DEFINED;
		}
		// Any non-zero value means draw.
		mJacket.drawBanner( ( draw == 0 ) ? false : true );
		return GGEE_SUCCESS;
	}
	//ソーシャル設定項目の定数を指定して、設定変更する
	public int jacketSetValues( int key , int value ) {
		if( mJacket == null ){
			return GGEE_ERROR_NO_DEFINED;
		}
		// The jacket's own status code is returned unchanged.
		return mJacket.setValues( key, value );
	}

	// ビルドバージョンを取得する(アプリのバージョン)
	public String commonGetAppBuildNumber() {
		// The config.xml path under mRootDir/mAppID is passed with "application" and "build".
		// commonGetAppVersion and commonGetSdkVersion make the same call with "version" and
		// "sdkversion".
		return com.galsanix.vividruntime.a.p.a( mRootDir + "/" + mAppID + "/config.xml", "application", "build" );
	}
	// サービスIDを取得する
	public int commonGetServiceId(){
		// Returns 0 when this class name begins with the app package name, otherwise 2. Example:
		// package "com.galsanix.vividruntime" gives 0.
		return ( MyGgee.class.getName().startsWith(mContext.getPackageName() ) ) ? 0 : 2;
	}
	// AppIDを取得する
	public String commonGetAppId(){
		return mAppID;
	}
	// config.xmlのSDKバージョンを取得する
	public int commonGetSdkVersion(){
		// This default is returned when the lookup or parse throws. Integer.decode accepts
		// decimal, 0x hex or leading-zero octal, so "0x200" gives 512 and "10" gives 10.
		int ret = 512;
		
		try{
			String sdkversion;
			sdkversion = com.galsanix.vividruntime.a.p.a( mRootDir + "/" + mAppID + "/config.xml", "application", "sdkversion" );
			ret = Integer.decode( sdkversion );
		}catch( Exception e ){
		}
		
		return ret;
	}

	// アプリのバージョンを取得する.
	public String commonGetAppVersion() {
		return com.galsanix.vividruntime.a.p.a( mRootDir + "/" + mAppID + "/config.xml", "application", "version" );
	}
	// useridを取得する
	public String commonGetUserNumber() {
		String ret = "";
		
		try{
			// The stored value is tried first, so the network request below runs only while
			// nothing has been stored.
			ret = com.galsanix.vividruntime.a.p.a( mContext, mUserIdKey, mUserIdSecret );
			if( ret.length() == 0 ){
				try{
					// CookieSyncManager.getInstance throws until createInstance has been called,
					// so the first use creates the instance for this context.
					CookieSyncManager.getInstance();
				}catch( Exception e ){
					CookieSyncManager.createInstance( mContext );
				}
				com.galsanix.vividruntime.a.u.a( "https://api.game-service.example/app/1.0.0/api/", mCookieURL );
				
				MyHttp http = new MyHttp( 0 );
				http.setUserPtr( -1 );
				http.setContext( mContext );
				http.init( "https://api.game-service.example/app/1.0.0/api/user.getUserNo", 0, 2, 0 );
				http.connectRun();
				
				// Integer division accepts every 2xx code; for example, 200 and 204 both give 2.
				if( http.getResponseCode() / 100 == 2 ){
					String data = new String( http.getBody(), "UTF-8" );
					
					JSONObject json = new JSONObject( data );
					String stat = json.getString( "stat" );
					String no = json.getString( "userNo" );
					
					// Only stat "ok" with a non-empty userNo is returned and stored; other replies
					// leave ret empty. A missing stat or userNo key throws JSONException, which
					// the outer catch turns into an empty string.
					if( !stat.equals( "ok" )){
					}else if( no.length() == 0 ){
					}else{
						ret = no;
						com.galsanix.vividruntime.a.p.b( mContext, mUserIdKey, no, mUserIdSecret );
					}
				}
			}
		}catch( Exception e ){
			// Any failure, including in the stored lookup, yields an empty string rather than an
			// error code.
			ret = "";
		}
		return ret;
	}
	// カメラロールにファイルを書き出す.
	public int commonGalleryAddFile( String realPath, long inOffset, long inSize, String inExt ){
		// A single timestamp feeds both the file name and DATE_TAKEN, so the two match.
		final long unixTime = System.currentTimeMillis();
		String dcim_folder;
		
		{
			String root_dir = Environment.getExternalStorageDirectory().getPath();
			// Environment.DIRECTORY_DCIM exists from API level 8; older versions use the literal
			// folder name.
			if( android.os.Build.VERSION.SDK_INT  >= 8 ){
				dcim_folder = android.os.Environment.DIRECTORY_DCIM;
			}else{
				dcim_folder = "DCIM";
			}
			dcim_folder = root_dir + "/" + dcim_folder;
		}

		String date = new SimpleDateFormat( "yyyyMMddHHmmss" ).format( new Date( unixTime ) );
		String pkg = mAppID;
		String destdir = dcim_folder + "/" + "100_GGEE" + "/";
		// The name is mAppID, a dash, a 14-digit yyyyMMddHHmmss stamp, then inExt as given, so
		// inExt needs its leading dot for getMIMEType to find an extension (for example ".png").
		String fname = pkg + "-" + date + inExt;
		String path = "";
		File file = new File( realPath );
		// Offset and size are narrowed to int, so values above Integer.MAX_VALUE wrap.
		int offset = (int)inOffset;
		int inSize_local = (int)inSize;
		if( !file.isFile() ){
			path = "File not found: " + realPath;
			return GGEE_ERROR_FILE_IO;
		}
		// A size of 0 is replaced by the value c9T0wypUch.lcCgPCnwhRKB returns for the source
		// file.
		if( inSize_local == 0 ){
			inSize_local = (int)c9T0wypUch.lcCgPCnwhRKB( file );
		}
		File gallery_dir = new File( destdir );
		try{
			// This succeeds if the directory already exists or mkdirs creates it.
			if( !(gallery_dir.isDirectory() || gallery_dir.mkdirs())){
				return GGEE_ERROR_FILE_IO;
			}
		}catch( Exception e ){
			path = "Failed to create output directory. " + e;
			return GGEE_ERROR_FILE_IO;
		}
		File outputFile = new File( destdir, fname );
		try{
			// An existing file is never overwritten. Names have one-second resolution, so two
			// exports with the same extension in the same second fail here.
			if( outputFile.exists() ) return GGEE_ERROR_FILE_IO;
			outputFile.createNewFile();
		}catch( Exception e ){
			path = "Fail to create output file." + e;
			return GGEE_ERROR_FILE_IO;
		}
		{
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try{
				final int BUF_SIZE = 1024 * 40;
				fis = new FileInputStream( realPath );
				fos = new FileOutputStream( destdir + "/" + fname );
				byte[] buff = new byte[BUF_SIZE];
				int result = 0;
				int remain = inSize_local;
				int readsize;
				fis.skip( offset );
				// The copy runs in chunks of at most 40960 bytes until the requested size is
				// written or the source ends. Example: inSize 100000 reads 40960, 40960, then
				// 18080.
				while( remain > 0 ){
					readsize = ( remain > buff.length ) ? buff.length : remain;
					result = fis.read( buff, 0, readsize );
					if( result == -1 ){
						break;
					}
					fos.write( buff, 0, result );
					remain -= result;
				}
				fos.close();
				fis.close();
				path = "inSize = " + inSize_local + " remain = " + remain;
				// If the source ended early, remain stays above 0 and the partial output is
				// deleted, so no truncated file is registered.
				if( remain != 0 ){
					outputFile.delete();
					return GGEE_ERROR_FILE_IO;
				}
			}catch( Exception e ){
				// Each stream is closed independently and the partial file is removed before
				// returning.
				try{ if( fos != null ) fos.close(); }catch( Exception e2 ){}
				try{ if( fis != null ) fis.close(); }catch( Exception e2 ){}
				outputFile.delete();
				path = "File I/O error " + e;
				return GGEE_ERROR_FILE_IO;
			}
		}
		// The copied file is then inserted into the external media store: "_data" holds its path
		// and SIZE holds the value c9T0wypUch gives for the copy.
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues( 7 );
		values.put( Media.TITLE, fname );
		values.put( Media.DISPLAY_NAME, fname );
		values.put( Media.DATE_TAKEN, Long.valueOf( unixTime ) );
		// getMIMEType gives an empty string when the extension is unknown.
		values.put( Media.MIME_TYPE, getMIMEType( fname ) );
		values.put( "orientation", 0 );
		values.put( "_data", outputFile.getPath() );
		values.put( Media.SIZE, c9T0wypUch.lcCgPCnwhRKB( outputFile ) );
		Uri resuri = cr.insert( Media.EXTERNAL_CONTENT_URI, values );
		path = "contentResolver uri=" + resuri.getPath();
		return GGEE_SUCCESS;
	}

	/**
	 * The size is stored in mW and mH and passed to surfaceSetFixedSize, whose code is returned.
	 */
	public int surfaceSetScale( int w, int h, int type ){
		mW = w;
		mH = h;
		return surfaceSetFixedSize( mW, mH );
	}
	
	/**
	 * These values are only stored; SurfaceFixedSizeRunnable reads mSurfaceMarginColor when it
	 * runs, so set the margin colour before surfaceSetFixedSize.
	 */
	public int surfaceSetValues( int key , int value ){
		switch( key ){
		case GGEE_SURFACE_KEY_MARGIN_COLOR:
			mSurfaceMarginColor = value;
			break;
		case GGEE_SURFACE_KEY_CLEAR_COLOR:
			mSurfaceClearColor = value;
			break;
		default:
			return GGEE_ERROR_NOT_SUPPORT;
		}
		return GGEE_SUCCESS;
	}

	public int surfaceSetFixedSize( int w, int h ){
		// mContext must be a Launcher, and all surface work is posted to the handler from
		// launcher.d().
		final Launcher launcher = (Launcher)mContext;
		final Handler handler = launcher.d();

		// Returns GGEE_ERROR_SYSTEM while another wait holds mArg, or when launcher.c(), the
		// margin view the runnable uses, is null.
		if( mArg != null ){
			return GGEE_ERROR_SYSTEM;
		}
		if( launcher.c() == null ){
			return GGEE_ERROR_SYSTEM;
		}
		// Posting order matters: the reset runs first, the fixed-size change 1 ms later, and
		// SurfaceDelayedRunnable after 500 ms.
		handler.post( new SurfaceResetRunnable( this ));
		final int width = w;
		final int height = h;
		handler.postDelayed( new SurfaceFixedSizeRunnable( this, width, height ), 1 );
		// mArg is set only while b() runs, so SurfaceFixedSizeRunnable's a(false) reaches it only
		// if it runs inside that window.
		mArg = new com.galsanix.vividruntime.a.r();
		mArg.b();
		mArg = null;

		handler.postDelayed( new SurfaceDelayedRunnable( this ), 500 );
		return GGEE_SUCCESS;
	} 
	
	/**
	 * The default is opaque black in ARGB, with alpha 0xff.
	 */
	int mSurfaceMarginColor = 0xff000000;
	int mSurfaceClearColor = 0xff000000;
	private int mW,mH;

	/**
	 * These fields are static, so one progress bar and layout are shared by all instances;
	 * setProgress must run before the progress and layout calls.
	 */
	static ProgressBar mProgress = null;
	static RelativeLayout mLayout = null;
	public static void setProgress( RelativeLayout layout, ProgressBar progress ){
		mLayout = layout;
		mProgress = progress;
	}

	/**
	 * Gaining focus calls a(false) on mArgView during the second wait in waitActivityResult;
	 * losing focus does nothing.
	 */
	public void focusChanged( boolean focusIn ){
		if( focusIn ){
			if( mArgView != null ){
				mArgView.a( false );
			}
		}
	}
	/**
	 * The handler is bound to the looper of the thread that constructs MyGgee, so that thread must
	 * have one; progress and layout runnables run there.
	 */
	private final Handler mHandler = new Handler();

	
	// 購入
	private static final String CLASS_NAME_ITEM_LIST_ACTIVITY = "com.galsanix.vividruntime.purchase.ItemListActivity";
	private static final String CLASS_NAME_ITEM_INFO_ACTIVITY = "com.galsanix.vividruntime.purchase.ItemInfoActivity";
	/**
	 * The outcome is set through the static setters below and read by result(); setPurchaseStart
	 * marks it UNKNOWN.
	 */
	public enum PurchaseResult{
		RESULT_OK,
		RESULT_CANCELED,
		UNKNOWN
	}
	/**
	 * Static purchase state is shared by all instances, and clearPurchaseParams resets it at the
	 * start of each purchase.
	 */
	private static PurchaseResult mPurchaseResult = PurchaseResult.RESULT_CANCELED;
	private static int mPurchaseErrorCode = 0;
	private static String mPaymentId = "";
	public static void setPurchaseStart(){
		mPurchaseResult = PurchaseResult.UNKNOWN;
	}
	/**
	 * Unlike setPaymentId, this stores the payment id even when it is null.
	 */
	public static void setPurchaseResultOk( String paymentId ){
		mPurchaseResult = PurchaseResult.RESULT_OK;
		
		mPaymentId = paymentId;
	}
	
	public static void setPurchaseErrorCode( int errorCode ){
		mPurchaseErrorCode = errorCode;
	}
	public static void setPaymentId( String paymentId ){
		if( paymentId != null ){
			mPaymentId = paymentId;
		}
	}
	public String getPaymentId(){
		return mPaymentId;
	}
	
	/**
	 * Negative values are errors. GGEE_ERROR_UNKWON is 0xffff8000, which as an int is -32768.
	 */
	private static final int GGEE_SUCCESS = 0x00000000;	
	private static final int GGEE_ERROR_SYSTEM = -1;
	private static final int GGEE_ERROR_NOT_SUPPORT = -2;
	private static final int GGEE_ERROR_OUTOFMEMORY = -3;
	private static final int GGEE_ERROR_FILE_IO = -4;
	private static final int GGEE_ERROR_BAD_ARGUMENT = -5;
	private static final int GGEE_ERROR_NETWORK = -6;
	private static final int GGEE_ERROR_NO_MEMBERSHIP = -7;
	private static final int GGEE_ERROR_NO_DEFINED = -8;
	private static final int GGEE_ERROR_CANCEL = -9;
	private static final int GGEE_ERROR_UNKWON = 0xffff8000;

	/**
	 * These are the message codes sent to PurchaseStartHandler; startActivityRelatedWithPurchase
	 * switches on them to choose the screen.
	 */
	private static final int HANDLER_MSG_GGEE_PURCHASE_START = 0;
	private static final int HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_LIST = 1;
	private static final int HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_CODE = 2;
	
	private String mAccessToken;
	private String mIconDir;
	private String mItemListJson;
	private static String mItemCode = "";

	/**
	 * Reset to GGEE_ERROR_SYSTEM for each purchase and overwritten only by result(), so a purchase
	 * whose result() never ran returns -1.
	 */
	private int mError = GGEE_ERROR_SYSTEM;
	
	/**
	 * Run before every purchase so that no token, item code or outcome carries over; mItemCode,
	 * mPaymentId and the result fields are static and shared.
	 */
	private void clearPurchaseParams(){
		mAccessToken = "";
		mIconDir = "";
		mItemListJson = "";
		mItemCode = "";
		mPaymentId = "";
		mPurchaseResult = PurchaseResult.RESULT_CANCELED;
		mPurchaseErrorCode = 0;
		mError = GGEE_ERROR_SYSTEM;
	}
	/**
	 * Example: with mRootDir "/r" and mAppID "app", both "icons" and "/icons" give
	 * "/r/app/icons/"; the trailing slash is added when missing.
	 */
	private String getAbsPath( String path ){
		String root = mRootDir + "/" + mAppID;
		if( path.startsWith( "/" ) ){
			path = root + path;
		}else{
			path = root + "/" + path;
		}
		if( !path.endsWith( "/" ) ){
			path = path + "/";
		}
		return path;
	}
	/**
	 * Example: "app-x.PNG" is unchanged by URL encoding, its extension is lowercased to "png", and
	 * the map gives image/png.
	 */
	private String getMIMEType( String fileName ){
		String ext = MimeTypeMap.getFileExtensionFromUrl( URLEncoder.encode( fileName ) ).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension( ext );
		return ( mime == null ) ? "" : mime;
	}
	
	/**
	 * Runs when PurchaseStartHandler handles a message. The common extras come from the fields set
	 * by the purchaseStart* call; action 0 or 1 opens the item list (1 also passes itemListJson),
	 * and action 2 opens item info with itemCode.
	 */
	final void startActivityRelatedWithPurchase( int action ){
		Intent i = new Intent();

		i.putExtra( "accessToken", mAccessToken );
		i.putExtra( "serviceId", commonGetServiceId() );
		i.putExtra( "iconDir", getAbsPath( mIconDir ) );
		// Only the exact string "portrait" sets the flag; null and any other value send false.
		if( "portrait".equals( mOrientation ) ){
			i.putExtra( "isOrientationPortrait", true );
		}else{
			i.putExtra( "isOrientationPortrait", false );
		}

		try{
			switch( action ){
			case HANDLER_MSG_GGEE_PURCHASE_START:
			{
				i.setClassName( mContext, CLASS_NAME_ITEM_LIST_ACTIVITY );
			}
				break;
			case HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_LIST:
			{
				i.setClassName( mContext, CLASS_NAME_ITEM_LIST_ACTIVITY );
				i.putExtra( "itemListJson", mItemListJson );
			}
				break;
			case HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_CODE:
			{
				i.setClassName( mContext, CLASS_NAME_ITEM_INFO_ACTIVITY );
				i.putExtra( "itemCode", mItemCode );
			}
				break;
			default:
				break;
			}

			mActivity.startActivityForResult( i, 0x10006 );
			
		}catch( Exception e ){
			// If starting the activity throws, mArg gets a(false) instead of the a(true) that
			// result() gives.
			if( mArg != null ){
				mArg.a( false );
			}
		}
	}
	
	public static void setItemCode( String itemcode ){
		if( itemcode != null ){
			mItemCode = itemcode;
		}
	}
	public String getItemCode(){
		return mItemCode;
	}
	
	/**
	 * Compared with "portrait" when the purchase intent is built.
	 */
	private String mOrientation;
	final private String ORIENTATION_PORTRAIT = "portrait";
	public void setOrientation( String orientation ){
		this.mOrientation = orientation;
	}
	/**
	 * Created along with MyGgee, so its messages run on the constructing thread's looper, the same
	 * one mHandler uses.
	 */
	private Handler mStartActivityHandler = new PurchaseStartHandler( this );
	/**
	 * Derives mError only from the static purchase state, then calls a(true) on mArg if a wait
	 * currently holds it.
	 */
	public void result( int requestCode, Intent data ){
		dx.a( "mPurchaseResult=" + mPurchaseResult );
		dx.a( String.format("mPurchaseErrorCode=0x%1$x", mPurchaseErrorCode ) );
		// Checks run in order: RESULT_OK, then UNKNOWN with no error code, then any other outcome
		// with code 0 as cancel, then the high 16 bits of the error code.
		if( mPurchaseResult == PurchaseResult.RESULT_OK ){
			// mItemCode is set only by purchaseStartSetItemCode or setItemCode, so an OK from a
			// list purchase counts as cancel unless setItemCode was called.
			if( mItemCode.length() == 0 ){
				mError = GGEE_ERROR_CANCEL;
			}else{
				mError = GGEE_SUCCESS;
			}
		}else if( mPurchaseResult == PurchaseResult.UNKNOWN &&
				mPurchaseErrorCode == 0 ){
			mError = GGEE_ERROR_UNKWON;
		}else if( mPurchaseErrorCode == 0 ){
			dx.a( "mError=GGEE_ERROR_CANCEL" );
			mError = GGEE_ERROR_CANCEL;
		}else if( (mPurchaseErrorCode & 0xffff0000) == 0x7fb00000 ){
			dx.a( "mError=GGEE_ERROR_NO_MEMBERSHIP" );
			mError = GGEE_ERROR_NO_MEMBERSHIP;
		}else if( (mPurchaseErrorCode & 0xffff0000) == 0x7ff00000 ){
			dx.a( "mError=GGEE_ERROR_NETWORK" );
			mError = GGEE_ERROR_NETWORK;
		}else if( mPurchaseErrorCode == 0x7fe00006 ){
			mError = GGEE_ERROR_CANCEL;
		}else{
			dx.a( "mError=GGEE_ERROR_UNKWON" );
			mError = GGEE_ERROR_UNKWON;
		}
		if( mArg != null ){
			mArg.a( true );
		}
	}

	// 購入画面の結果が返るまで待つ
	private void waitActivityResult(){
		// First wait: mArg is set while a() runs, so result() or a failed start can reach it, and
		// it is cleared afterwards.
		mArg = new com.galsanix.vividruntime.a.r();
		mArg.a();
		mArg = null;
		try{
			// The second wait on mArgView happens only when mStop is false and mView is not shown.
			// A daemon Timer calls a(false) on it after 500 ms, as focusChanged(true) does.
			if( mStop || mView.isShown() ){
			}else{
				new java.util.Timer( true ).schedule( new ArgViewTimerTask( this ), 500 );
				mArgView = new com.galsanix.vividruntime.a.r();
				mArgView.a();
				mArgView = null;
			}

		}catch( Exception e){
		}
	}
	
	/**
	 * The message starts the screen on the handler's thread while waitActivityResult runs on the
	 * caller's thread; the return value is whatever mError holds afterwards.
	 */
	public int purchaseStart( String accessToken, String iconDir ){
		// A null or empty token or iconDir returns GGEE_ERROR_BAD_ARGUMENT before any state
		// changes.
		if( accessToken == null || accessToken.length() == 0 ){
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		if( iconDir == null || iconDir.length() == 0 ){
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		clearPurchaseParams();
		mAccessToken = accessToken;
		mIconDir = iconDir;

		mStartActivityHandler.sendEmptyMessage( HANDLER_MSG_GGEE_PURCHASE_START );
		
		waitActivityResult();
		
		return mError;
	}
	/**
	 * Same flow as purchaseStart; the list JSON is passed to the list screen as itemListJson.
	 */
	public int purchaseStartSetItemList( String accessToken, String data, String iconDir ){
		if( accessToken == null || accessToken.length() == 0 ){
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		if( data == null || data.length() == 0 ){
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		if( iconDir == null || iconDir.length() == 0 ){
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		clearPurchaseParams();
		mAccessToken = accessToken;
		mItemListJson = data;
		mIconDir = iconDir;
		
		mStartActivityHandler.sendEmptyMessage(HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_LIST);
		
		waitActivityResult();
		
		return mError;
	}
	/**
	 * The item code goes into static mItemCode, which is also what lets result() treat an OK
	 * outcome as success.
	 */
	public int purchaseStartSetItemCode( String accessToken, String itemCode, String iconDir ){
		if( accessToken == null || accessToken.length() == 0 ){
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		if( itemCode == null || itemCode.length() == 0 ){
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		if( iconDir == null || iconDir.length() == 0 ){
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		clearPurchaseParams();
		mAccessToken = accessToken;
		mItemCode = itemCode;
		mIconDir = iconDir;
		
		mStartActivityHandler.sendEmptyMessage(HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_CODE);
		
		waitActivityResult();
		
		return mError;
	}
}
