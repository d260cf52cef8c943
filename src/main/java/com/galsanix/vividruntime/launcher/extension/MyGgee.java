/*
 * Maps numeric-coded calls from the app runtime onto Android and library services: a progress
 * display, several ad views, app and user info, the clipboard, toasts, saving to the gallery, the
 * jacket social screen, purchases, server URLs and surface resizing. Most methods return an int
 * status, 0 on success and negatives such as -2 when nothing handled the key, type or view, -5 for
 * a bad argument and -8 for a missing jacket or an uninitialised runtime. Views arrive through
 * SetLocalView, which fills the jacket and ad fields that the ad and jacket methods later dispatch
 * on, the ads through adType. UI work is posted to a Handler made with the instance, so it runs on
 * the constructing thread's looper while callers get their status at once. Activity results come
 * back through extActivityResult, which hands them to purchaseManager or to the runtime launcher.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.Jacket;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherViewManager;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.adview.AdControl;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.common.ServerConfig;
import com.norratro.common.ServiceInfo;
import com.norratro.purchase.PurchaseFlow;
import com.norratro.utils.XmlUtil;
import com.norratro.utils.android.SecureStorage;
import com.norratro.utils.android.Waiter;
import com.norratro.utils.service.CookieHelper;
import com.norratro.utils.service.FileExistenceChecker;
import com.norratro.utils.service.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GGEE系の拡張
 */
public class MyGgee extends AbstractMyExtension {
	//--------------------------------
	static ProgressBar progressBar = null;
	/**
	 * Static, so both views are shared by every instance and set only through setProgress;
	 * commonSetProgressVisibility tests just progressBar, while commonSetValues tests both before
	 * posting any UI work.
	 */
	static RelativeLayout progressLayout = null;
	//--------------------------------
	/**
	 * ジャケット
	 */
	private Jacket jacket = null;
	/**
	 * ユーザID取得用/保存のキー
	 */
	private final String userIdKey = "userid";
	/**
	 * ユーザID保存シークレットキー
	 */
	private final String storageKey = "YOUR_STORAGE_KEY";
	/**
	 * 決済
	 */
	private PurchaseFlow purchaseManager;
	/**
	 * アドウォール
	 */
	private com.norratro.adview.adwall.AdWall adWall = null;
	/**
	 * 広告
	 */
	private AdControl adBanner = null;
	/**
	 * AdSense広告
	 */
	private AdSense adSenseView = null;
	/**
	 * AdMob広告
	 */
	private com.norratro.adview.admob.AdMobView adMobView = null;
	/**
	 * 広告の種類
	 */
	private int adType = -1;
	/**
	 * 動画広告
	 */
	private com.norratro.adview.b.PlayhavenAd adMediaView = null;
	/**
	 * スポンサーペイバナー
	 */
	private com.norratro.adview.c.SponsorPayBanner sponsorPayBanner = null;
	/**
	 * 汎用処理用ハンドラ
	 */
	private final Handler handler = new Handler();
	/**
	 * ネットワーク確認のためのマネージャ
	 */
	private ConnectivityManager connectivityManager;
	/**
	 * サーフェイスのサイズの保持用
	 */
	private int surfaceWidth, surfaceHeight;

	// --------------------------------------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------------------------------------
	public MyGgee(ExtensionManager extensionManager) {
		super(extensionManager);
		// Kept for jacketGetSocialStatus, which asks NetworkUtil whether a connection is up before
		// the jacket makes its own request.
		connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// purchaseManager belongs to this MyGgee and its Launcher, whose activity gets the purchase
		// screens' results; the file-existence check runs with it.
		if(purchaseManager == null){
			// The request code set next is what extActivityResult compares against, so purchase
			// screen results are told apart from the jacket's social results.
			purchaseManager = new PurchaseFlow(getContext(), getActivity(), getView(), AppConfig.getInstance().getPurchaseConfig());
			purchaseManager.setRequestCode(PURCHASE_REQUEST_CODE);
			
			FileExistenceChecker.check(new FileCheckCallback(this));
		}
		
		// adWall, like purchaseManager, opens the wall from this MyGgee's Launcher.
		if(adWall == null){
			adWall = new com.norratro.adview.adwall.AdWall(getContext(),getActivity());
		}
	}
	
	/**
	 * Returns -1 until setProgress has supplied a bar; otherwise the change is posted and 0 comes
	 * back before it runs. Only 1 shows the layout, and 0, 2 or any other value hides it with GONE
	 * so it takes no space.
	 */
	public int commonSetProgressVisibility(final int isVisible){
		com.norratro.utils.android.LogUtil.info("commonSetProgressVisibility isVisible:" + isVisible);
		
		if(progressBar == null){
			return -1;
		}
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressLayout.setVisibility((isVisible == 1 ? View.VISIBLE : View.GONE));
			}
		});
		return 0;
	}
	
	/**
	 * Passing a null bar makes both progress methods return -1 again, for every instance at once.
	 */
	public static void setProgress(RelativeLayout layout, ProgressBar bar) {
		progressLayout = layout;
		progressBar = bar;
	}
	

	/**
	 * Only key 4096 is handled: it posts progressBar.setProgress(value) and returns 0, or returns
	 * -1 when either progress view is missing. Every other key returns -2 without touching the UI,
	 * and the value is handed to the bar unchanged, so its range is the bar's own.
	 */
	public int commonSetValues(final int key, final int value) {
		com.norratro.utils.android.LogUtil.debug("commonSetValues key:" + key + " value:" + value);

		int ret = -2;
		switch (key) {
		case 4096:
			if(progressLayout == null || progressBar == null){
				return -1;
			}
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setProgress(value);
				}
			});
			ret = 0;
			break;

		default:
			break;
		}

		return ret;
	}
	
	
	//---------------------------------
	//	AdView
	//---------------------------------
	public int adViewGetBannerRect(int rect[]) {
		// Fills rect through the current banner for types 1, 3 and 6 and returns that banner's
		// status; the wall and video types, an unset adType of -1, or a missing view give -2 and
		// leave rect as it was.
		com.norratro.utils.android.LogUtil.debug("adViewGetBannerRect");
		int ret = -2;
		switch (adType) {
		case 1:
		case 3:
			if (adBanner != null) {
				ret = adBanner.getAdBounds(rect);
			}
			break;
		case 6:
			if (sponsorPayBanner != null) {
				ret = sponsorPayBanner.getAdBounds(rect);
			}
			break;
		}

		return ret;
	}

	/**
	 * The wall and video types 2, 4, 5 and 7 have no banner state and report 0; banner types ask
	 * their view, and an unset adType or a missing view returns -2.
	 */
	public int adViewGetVisibility() {
		com.norratro.utils.android.LogUtil.debug("adViewGetVisibility");
		int ret = -2;
		switch (adType) {
		case 1:
		case 3:
			if (adBanner != null) {
				ret = adBanner.getAdVisibility();
			}
			break;
		case 2:
		case 4:
		case 5:
		case 7:
			ret = 0;
			break;
		case 6:
			if (sponsorPayBanner != null) {
				ret = sponsorPayBanner.getAdVisibility();
			}
			break;
		}
		return ret;
	}

	public int adViewSetRewardCallback() {
		com.norratro.utils.android.LogUtil.debug("adViewSetRewardCallback");
		// A static call on PlayhavenAd, so no video ad needs to exist yet, and the method returns
		// 0 in all cases.
		com.norratro.adview.b.PlayhavenAd.enableRewards();
		return 0;
	}

	/**
	 * 1 and 3 (banner), 2 and 7 (ad wall), 4 and 5 (video ad, slot 0 video and 1 rewarded video)
	 * and 6 (SponsorPay banner) are accepted. adType changes only when the target view exists and,
	 * for 1 (AdSense) and 3 (AdMob), only when that banner's setType returns 0; it then becomes
	 * adBanner. Otherwise the previous type stays.
	 */
	public int adViewSetType(int type) {
		com.norratro.utils.android.LogUtil.debug("adViewSetType type:" + type);

		int ret = -2;
		switch (type) {
		case 1:
		case 3:
			// Type 3 picks adMobView and 1 picks adSenseView; the one not chosen stays registered
			// and can be selected by a later call.
			AdControl banner = type == 3 ? adMobView : adSenseView;
			if (banner == null) {
				break;
			}
			// The banner may refuse the type; its nonzero result is passed back and adType and
			// adBanner keep their previous values.
			ret = banner.setType(type);
			if (ret == 0) {
				adType = type;
				adBanner = banner;
			}
			break;
		case 6:
			if (sponsorPayBanner == null) {
				break;
			}
			// Unlike types 1 and 3, no call is made on the banner; from here on adViewSetValues,
			// adViewSetVisibility and the getters route to sponsorPayBanner.
			adType = type;
			ret = 0;
			break;
		case 4:
		case 5:
			// A new PlayhavenAd is built only when switching from another type, including between
			// 4 and 5, with slot type - 4, so 4 gives 0 and 5 gives 1; repeating the same type
			// keeps the existing ad.
			if (adType != type) {
				adMediaView = new com.norratro.adview.b.PlayhavenAd(getActivity(), type - 4);
			}
		// Cases 4 and 5 have no break and fall through here, sharing the adType update and the 0
		// result.
		case 2:
		case 7:
			adType = type;
			ret = 0;
			break;
		}
		return ret;
	}

	public int adViewSetValues(int key, int value) {
		// Forwards key and value to the view that adType selects; the wall types 2 and 7 take no
		// values and return -2, as does a missing view.
		com.norratro.utils.android.LogUtil.debug("adViewSetValues key:" + key + " value:" + value);
		int ret = -2;
		switch (adType) {
		case 1:
		case 3:
			if (adBanner != null) {
				ret = adBanner.setAdValues(key, value);
			}
			break;
		case 6:
			if (sponsorPayBanner != null) {
				ret = sponsorPayBanner.setAdValues(key, value);
			}
			break;
		case 4:
		case 5:
			if (adMediaView != null) {
				ret = adMediaView.setAdValue(key, value);
			}
			break;
		}
		return ret;
	}

	public int adViewSetVisibility(int visibility) {
		// Banners get the visibility passed on unchanged; for video and wall types only 1 does
		// anything, showing the video or opening the wall, and any other value returns -2 without
		// hiding anything.
		com.norratro.utils.android.LogUtil.debug("adViewSetVisibility visibility:" + visibility);
		int ret = -2;
		switch (adType) {
		case 1:
		case 3:
			if (adBanner != null) {
				ret = adBanner.setAdVisibility(visibility);
			}
			break;
		case 4:
		case 5:
			if ((visibility == 1) && (adMediaView != null)) {
				ret = adMediaView.show();
			}
			break;
		case 2:
		case 7:
			if (visibility == 1) {
				// Type 2 opens wall mode 1 and type 7 wall mode 2.
				int adwall_type = (adType == 2 ? 1 : 2);

				com.norratro.utils.android.LogUtil.info("AdWall.getAppID()=" + getAppID());
				com.norratro.utils.android.LogUtil.info("AdWall.getCookieURL()=" + getCookieURL());
				
				// Returns 0 once show returns, whatever the wall then does.
				adWall.show(getAppID(), getCookieURL(), adwall_type);
				ret = 0;
			}
			break;
		case 6:
			if (sponsorPayBanner != null) {
				ret = sponsorPayBanner.setAdVisibility(visibility);
			}
			break;
		}
		return ret;
	}
	
	//---------------------------------
	//	Common
	//---------------------------------
	public int commonGetServiceId() {
		com.norratro.utils.android.LogUtil.debug("commonGetServiceId");
		return ServiceInfo.getInstance().getServiceId();
	}

	/**
	 * Same value as getAppID, which also names the folder holding the config.xml read by the
	 * methods below.
	 */
	public String commonGetAppId() {
		return getAppID();
	}

	/**
	 * Reads the version attribute of the application element in root/appID/config.xml;
	 * commonGetAppBuildNumber and commonIsSLESCompatibility read other attributes of the same
	 * file.
	 */
	public String commonGetAppVersion() {
		return XmlUtil.getAttribute(getRootDir() + "/" + getAppID() + "/config.xml", "application", "version");
	}
	
	public String commonGetAppBuildNumber() {
		return XmlUtil.getAttribute(getRootDir() + "/" + getAppID() + "/config.xml", "application", "build");
	}

	/**
	 * Returns the user number held in SecureStorage, or fetches it from the user-number URL and
	 * stores it so later calls skip the network. Any failure gives an empty string; a stat other
	 * than ok or a thrown exception also shows the communication error dialog, while an HTTP error
	 * or an empty userNo only logs.
	 */
	public String commonGetUserNumber() {
		String ret = "";
		String url = "";

		try {
			ret = SecureStorage.load(getContext(), userIdKey, storageKey);
			// Only a non-empty stored value is returned directly; otherwise the number is fetched
			// below.
			if (0 != ret.length()) {
				return ret;
			}
			url = com.norratro.common.ServiceUrls.getUserNumberUrl();

			CookieHelper.setCookie(com.norratro.common.ServiceUrls.getBaseUrl(), getCookieURL());

			// 単純にデータを取得
			int method = 0;
			int type = 2;
			MyHttp http = new MyHttp(0);

			http.setUserPtr(-1);
			http.setContext(getContext());

			http.init(url, method, type, 0);
			// 送信
			http.connectRun();
			// データ取得
			int res_num = http.getResponseCode();
			// Integer division keeps only the status class: 200 to 299 give 2 and go on, while 302
			// gives 3 and 404 gives 4 and fail.
			if ((2 != res_num / 100)) {
				com.norratro.utils.android.LogUtil.error("getUserId HTTP request error");
				ret = "";
			} else {

				byte data_buff[] = http.getBody();
				String jsondata = new String(data_buff, "UTF-8");

				com.norratro.utils.android.LogUtil.debug("jsondata:" + jsondata);

				// getString throws JSONException when stat or userNo is missing, and the catch
				// below then returns an empty string and shows the error dialog.
				JSONObject json = new JSONObject(jsondata);
				String stat = json.getString("stat");
				ret = json.getString("userNo");

				com.norratro.utils.android.LogUtil.debug("stat:" + stat);
				com.norratro.utils.android.LogUtil.debug("userNo:" + ret);

				if (!stat.equals("ok")) {
					com.norratro.utils.android.LogUtil.debug("stat error");
					ret = "";
					com.norratro.utils.android.DialogUtil.showMessage(handler, getContext(), StringIds.ERROR_COMMUNICATION, null);
				} else {
					if (0 == ret.length()) {
						com.norratro.utils.android.LogUtil.info("userNo error");
						ret = "";
					} else {
						// Written only after stat is ok and the number is non-empty, so the
						// storage never holds an empty or rejected number for the first branch to
						// return.
						SecureStorage.save(getContext(), userIdKey, ret, storageKey);
					}
				}
			}
		} catch (Exception e) {
			com.norratro.utils.android.LogUtil.error("getUserId e:" + e.toString());
			ret = "";
			com.norratro.utils.android.DialogUtil.showMessage(handler, getContext(), StringIds.ERROR_COMMUNICATION, null);
		}
		return ret;
	}

	/**
	 * Returns 1 or 0 from the platformversion and sdkversion attributes of config.xml; a value
	 * Integer.decode cannot read counts as 0, and any other exception leaves the result 0.
	 */
	public int commonIsSLESCompatibility() {
		int compatible = 0;
		try {
			// ここにプラットフォームとSDKのバージョンの取得を行う
			String platformVersion = XmlUtil.getAttribute(getRootDir() + "/" + getAppID() + "/config.xml", "application", "platformversion");
			String sdkVersion = XmlUtil.getAttribute(getRootDir() + "/" + getAppID() + "/config.xml", "application", "sdkversion");

			int platform = 0;
			int sdk = 0;
			try {
				// Integer.decode reads decimal, 0x hex and leading-zero octal, so "0x200" and
				// "512" give the same number.
				platform = Integer.decode(platformVersion);
			} catch (Exception e1) {
				platform = 0;
			}
			try {
				sdk = Integer.decode(sdkVersion);
			} catch (Exception e1) {
				sdk = 0;
			}

			com.norratro.utils.android.LogUtil.info("platform version : " + platform);
			com.norratro.utils.android.LogUtil.info("sdk      version : " + sdk);

			// With a nonzero platform only sdk 0x200 is compatible; with platform 0 every sdk
			// except 0x201 is. So platform 0 with a missing sdk (0) gives 1, and platform 3 with
			// sdk 0x201 gives 0.
			if (0 != platform) {
				if (sdk == 0x200) {
					compatible = 1;
				}
			} else {
				if (sdk != (0x200 + 1)) {
					compatible = 1;
				}
			}
		} catch (Exception e) {
			com.norratro.utils.android.LogUtil.error("commonIsSLESCompatibility error e:" + e.toString());
		}
		com.norratro.utils.android.LogUtil.info("commonIsSLESCompatibility ret:" + compatible);
		return compatible;
	}

	/**
	 * A null text returns -5; otherwise 0 is returned once the attempt is made, and an error
	 * thrown by the clipboard is only logged. The older android.text.ClipboardManager takes plain
	 * text only.
	 */
	public int commonSetClipboardText(String text) {
		com.norratro.utils.android.LogUtil.debug("setClipboardText text:" + text);
		int ret = -5;
		if (null == text) {
			return ret;
		}

		try {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} catch (Exception e) {
			com.norratro.utils.android.LogUtil.error("setClipboardText error:" + e);
		}

		ret = 0;

		return ret;
	}

	public int commonGalleryAddFile(byte[] file, String ext) {
		// file.length is read for the log first, so a null array throws here before addGalleryFile
		// runs.
		com.norratro.utils.android.LogUtil.debug("commonGalleryAddFile :  size:" + file.length + " ext:" + ext);

		return addGalleryFile(getContext(), file, ext);
	}

	public int commonShowToast(final String text, final int time) {
		com.norratro.utils.android.LogUtil.debug("commonShowToast msg:" + text + " duration:" + time);

		// Time 0 maps to LENGTH_SHORT and 1 to LENGTH_LONG; a null text or any other time returns
		// -5 before anything is posted, and 0 returns without waiting for the toast.
		if ((null == text) || ((time != 0) && (time != 1))) {
			return -5;
		}

		final int toastLength = (time == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);

		if (text != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), text, toastLength).show();
				}
			});
		}
		return 0;
	}


	//---------------------------------
	//	Jacket
	//---------------------------------
	// ジャケットに出している表示
	public int jacketDrawBanner(int iFlg) {
		// Every jacket method returns -8 until SetLocalView has registered a Jacket. Any nonzero
		// flag turns banner drawing on; only 0 turns it off.
		com.norratro.utils.android.LogUtil.debug("jacketDrawBanner value:" + iFlg);
		if (jacket == null) {
			return -8;
		}

		jacket.setDrawBanner((iFlg == 0 ? false : true));
		return 0;
	}

	/**
	 * rect is filled by the jacket and 0 is returned whatever it wrote; only a missing jacket
	 * changes the result.
	 */
	public int jacketGetBannerRect(int[] rect) {
		com.norratro.utils.android.LogUtil.debug("jacketGetBannerRect");
		if (jacket == null) {
			return -8;
		}
		jacket.getBannerRect(rect);
		return 0;
	}

	/**
	 * Checks run in order: jacket present (-8), network connected (-6), then the jacket's own
	 * social status request (-7); 0 comes back only when all three pass.
	 */
	public int jacketGetSocialStatus() {
		com.norratro.utils.android.LogUtil.debug("jacketGetSocialStatus");
		if (jacket == null) {
			return -8;
		}

		// ネットワークの確認
		boolean isNetCanUse = NetworkUtil.isConnected(connectivityManager);
		if (!isNetCanUse) {
			com.norratro.utils.android.LogUtil.debug("network connect error");
			return -6;
		}

		// 自前の通信を呼び出します。
		if (!jacket.checkSocialStatus()) {
			return -7;
		}

		com.norratro.utils.android.LogUtil.debug("jacketGetSocialStatus ok");
		return 0;
	}

	public int jacketIsDrawBanner() {
		com.norratro.utils.android.LogUtil.debug("jacketIsDrawBanner");
		if (jacket == null) {
			return -8;
		}

		return jacket.isDrawBanner() ? 1 : 0;
	}

	// ジャケットに設定を行う関数
	public int jacketSetValues(int key, int value) {
		// The jacket's result is returned unchanged, so the meaning of each key and the status
		// codes are the jacket's.
		com.norratro.utils.android.LogUtil.debug("jacketSetValues key:" + key + " value:" + value);
		if (jacket == null) {
			return -8;
		}

		return jacket.setValues(key, value);
	}

	//---------------------------------
	// Jacket Social
	//---------------------------------
	public int GgeeJacketDirectSocial(String targetUserCode){
		// An empty code is replaced by this app's ID before the jacket check, while a null code
		// throws on length().
		if(targetUserCode.length() == 0){
			targetUserCode = getAppID();
		}
		
		com.norratro.utils.android.LogUtil.debug("GgeeJacketDirectSocial id:" + targetUserCode);

		// ジャケットが登録されていない場合はエラー
		if (jacket == null) {
			return -8;
		}

		jacket.openSocial(targetUserCode);

		return 0;
	}
	public int GgeeJacketRequestNavigateTo(int targetPageCode, String targetUserCode) {
		// Page codes 1 (mini-mail) and 2 (hashtag) need JSON with userNo or hashId, otherwise -5.
		// Code 3 is my page. Code 4 is a user page, falling back to my page when the text is empty
		// or lacks userNo. Code 0 leaves the query null, code 5 opens the navigate URL, and any
		// other code returns -5 before the social view opens.
		com.norratro.utils.android.LogUtil.debug("GgeeJacketRequestNavigateTo:" + targetPageCode + targetUserCode);
		// ret_value stays 0 throughout; every failure leaves through an early return instead.
		int ret_value = 0;
		
		// ジャケットが登録されていない場合はエラー
		if (jacket == null) {
			return -8;
		}
		
		String url = null;

		try {
			switch (targetPageCode) {
			case 0:
				break;
			// Code 5 opens the social screen at the navigate URL, and no other.
			case 5:
				jacket.openUrl(com.norratro.common.ServiceUrls.getNavigateUrl());
				return ret_value;
			case 2: {
				// new JSONObject throws JSONException on text that is not a JSON object, and the
				// outer catch turns that into -5; code 1 below behaves the same.
				JSONObject json = new JSONObject(targetUserCode);
				url = "targetPageCode=HASHTAG&hashId=" + json.getString("hashId");
			}
				break;
			case 3: {
				url = "targetPageCode=MYPAGE";
			}
				break;
			case 4: {
				if (0 != targetUserCode.length()) {
					// For example {"userNo":"12"} gives targetPageCode=USERPAGE&userNo=12, while
					// {} keeps MYPAGE; text that is not JSON still throws to the outer catch and
					// returns -5.
					JSONObject json = new JSONObject(targetUserCode);
					url = "targetPageCode=MYPAGE";
					try {
						url = "targetPageCode=USERPAGE&userNo=" + json.getString("userNo");
					} catch (JSONException e) {
						// userNoが無い場合はマイページのまま
					}
				} else {
					url = "targetPageCode=MYPAGE";
				}
			}
				break;
			case 1: {
				JSONObject json = new JSONObject(targetUserCode);
				url = "targetPageCode=MINIMAIL&userNo=" + json.getString("userNo");
			}
				break;
			default:
				return -5;
			}
			
			// Set before openSocial, which opens with this app's ID whatever code was chosen; for
			// code 0 the stored query is null.
			jacket.setNavigateQuery(url);
			jacket.openSocial(getAppID());

		} catch (JSONException e) {
			return -5;
		}

		return ret_value;
	}

	
	//---------------------------------
	//	BillingV
	//---------------------------------
	public String purchaseisPurchasedGetOrderDate() {
		// The three purchaseisPurchasedGet getters delegate straight to purchaseManager with no
		// RuntimeState check, unlike the int purchase calls that return -8.
		return purchaseManager.getPurchasedOrderDate();
	}

	public boolean purchaseisPurchasedGetPurchased() {
		return purchaseManager.getPurchased();
	}

	public String purchaseisPurchasedGetItemCode() {
		return purchaseManager.getPurchasedItemCode();
	}

	/**
	 * Like each int purchase method below, returns -8 until RuntimeState reports the runtime
	 * initialised, and otherwise passes arguments and result through unchanged.
	 */
	public int purchaseisPurchased(String bcc, String ICode) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.isPurchased(bcc, ICode);
	}

	public int purchaseGetPurchaseOption(String bcc) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.getPurchaseOption(bcc);
	}

	public int purchaseGetPurchaseHistory(String bcc, String ICode, String oDate, int oNumber) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.getPurchaseHistory(bcc, ICode, oDate, oNumber);
	}

	/**
	 * Read without the initialisation check, as are the WebAPI output getters below.
	 */
	public String purchaseGetItemPaymentHistoryGetXML() {
		return purchaseManager.getItemPaymentHistoryXml();
	}

	public int purchaseStart(String bcc, String ICode) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.startPurchase(bcc, ICode);
	}

	public int purchaseGetItemList(String bcc) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.getItemList(bcc);
	}

	public int purchaseGetItemInfo(String bcc, String ICode) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.getItemInfo(bcc, ICode);
	}


	//---------------------------------
	//	getPurchase状態getメソッド
	//---------------------------------
	public int getPurchaseWebAPIOutputCoinStatus(){
		// Delegates to purchaseManager without the RuntimeState check the purchase calls make.
		return purchaseManager.getWebApiOutputCoinStatus();
	}
	
	public String getPurchaseWebAPIOutputBody(){
		return purchaseManager.getWebApiOutputBody();
	}
	
	public String getPurchaseWebAPIOutputCoinBalance(){
		return purchaseManager.getWebApiOutputCoinBalance();
	}
	
	public String getPurchaseWebAPIOutputPaymentId(){
		return purchaseManager.getWebApiOutputPaymentId();
	}

	//---------------------------------
	//	BillingV2
	//---------------------------------
	public int purchaseStartCoinCharge(String bcc, String purchase_id, int number) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}
		return purchaseManager.startCoinCharge(bcc, purchase_id, number);
	}

	public int purchaseStartCoinSelect(String bcc, String purchase_id) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.startCoinSelect(bcc, purchase_id);
	}

	public int purchaseStartSetItemCode(String bcc, String item_code, String item_name) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.startSetItemCode(bcc, item_code, item_name);
	}

	public void purchaseShowTerms() {
		// Shows the terms without the initialisation check the neighbouring calls make.
		purchaseManager.showTerms();
	}

	public int purchaseGetCoinList(String bcc, String purchase_id, String item_code) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.getCoinList(bcc, purchase_id, item_code);
	}

	public int purchaseSetBackgroundImage(byte[] data, long offset, int length) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.setBackgroundImage(data, offset, length);
	}

	public int purchaseGetPaymentId(String bcc, String item_code) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}
		return purchaseManager.requestPaymentId(bcc, item_code);
	}

	public int purchaseCompleteItemPurchase(String param, String token, String sf_url) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}
		return purchaseManager.completeItemPurchase(param, token, sf_url);
	}

	public int purchaseGetUserCoinBalance(String bcc) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}
		return purchaseManager.getUserCoinBalance(bcc);
	}

	public int purchaseSetBackgroundImageFile(String filePath, long offset, long size, String xPoints, int length) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}

		return purchaseManager.setBackgroundImageFile(filePath, offset, size, xPoints, length);
	}

	public int purchaseStartSetItemList(String bcc_id, String package_code, String param) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}
		return purchaseManager.startSetItemList(bcc_id, package_code, param);
	}

	public int purchaseStartItemPurchase(String bcc_id, String packageCode) {
		if (!com.galsanix.vividruntime.runtime.RuntimeState.getInstance().isInitialized()) {
			return -8;
		}
		return purchaseManager.startItemPurchase(bcc_id, packageCode);
	}

	//---------------------------------
	//	BillingV2 を getを使用します。
	//---------------------------------
	public String getItemCode() {
		// A static call on PurchaseFlow, so the value is read from the class and not from this
		// instance's purchaseManager; getPaymentId works the same way.
		return PurchaseFlow.getItemCode();
	}

	public String getPaymentId() {
		return PurchaseFlow.getPaymentId();
	}

	//---------------------------------
	//	View設定
	//---------------------------------
	// Local にViewを設定する場合の処理
	@Override
	public void SetLocalView(View view) {
		// Jacket is tested first, AdMobView (an AdSense) before AdSense, and views of any type not
		// listed are ignored.
		if (view instanceof Jacket) {
			setJacketView((Jacket) view);
		} else if (view instanceof com.norratro.adview.admob.AdMobView) {
			setAdMobView((com.norratro.adview.admob.AdMobView) view);
		} else if (view instanceof AdSense) {
			setAdSenseView((AdSense) view);
		} else if (view instanceof com.norratro.adview.c.SponsorPayBanner) {
			setAdSponsorPayBanner((com.norratro.adview.c.SponsorPayBanner) view);
		}
	}

	public void setJacketView(Jacket view) {
		jacket = view;
	}

	public void setAdSenseView(AdSense view) {
		adSenseView = view;
		
		// The first banner registered becomes adBanner; a later one is only stored until
		// adViewSetType selects it.
		if (adBanner == null) {
			adBanner = adSenseView;
		}
		adType = 1;
	}

	public void setAdMobView(com.norratro.adview.admob.AdMobView view) {
		adMobView = view;
		if (adBanner == null) {
			adBanner = adMobView;
		}
		// adType becomes 1 even for an AdMobView, so the ad methods use adBanner at once, without
		// a setType call on it.
		adType = 1;
	}

	public void setAdSponsorPayBanner(com.norratro.adview.c.SponsorPayBanner view) {
		// Only stored; adViewSetType(6) must still be called before the ad methods route to it.
		sponsorPayBanner = view;
	}
	
	//---------------------------------
	//	StartActivityResult
	//---------------------------------
	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data){
		// Purchase results go to purchaseManager whatever their result code; social results act
		// only for codes 131078 and 131075, reading the appid extra, and any other result is
		// ignored.
		if(requestCode == PURCHASE_REQUEST_CODE){
			purchaseManager.onActivityResult(resultCode, data);
		} else if (requestCode == Jacket.REQUEST_SOCIAL && resultCode == 131078) {
			// the social screen's game launch (appid) and store launch go to the engine
			com.galsanix.vividruntime.launcher.Runtime.launchRuntime(data.getStringExtra("appid"));
		} else if (requestCode == Jacket.REQUEST_SOCIAL && resultCode == 131075) {
			com.galsanix.vividruntime.launcher.Runtime.launchMarket(data.getStringExtra("appid"));
		}
	}

	@Override
	public void setOrientation(String orientation) {
		// Passed to PurchaseFlow through a static call, not to this instance's purchaseManager.
		PurchaseFlow.setOrientation(orientation);
	}

	@Override
	public void stop() {
		com.norratro.utils.android.LogUtil.debug("stop");
	}
	
	//---------------------------------
	//	Network
	//---------------------------------
	public int networkGetServerEnvironmentId(){
		com.norratro.utils.android.LogUtil.info("networkGetServerEnvironmentId");
		int ret = ServerConfig.getInstance().getEnvironmentId();
		com.norratro.utils.android.LogUtil.info("networkGetServerEnvironmentId ret:" + ret);
		return ret;
	}
	
	/**
	 * url_type 0 to 4 pick the gold sync, status sync, friend register, balance and hashtag URLs
	 * for the service; any other type returns an empty string.
	 */
	public String networkGetUri(int service_id, int url_type){
		String url = "";
		
		switch (url_type) {
		case 3: 			url = ServerConfig.getInstance().getBalanceUrl(service_id);	break;
		case 2:  			url = ServerConfig.getInstance().getFriendRegisterUrl(service_id);	break;
		case 0: 			url = ServerConfig.getInstance().getGoldSyncUrl(service_id);	break;
		case 4:  			url = ServerConfig.getInstance().getHashtagUrl(service_id);	break;
		case 1: 			url = ServerConfig.getInstance().getStatusSyncUrl(service_id);	break;
		default:
			break;
		}
		
		com.norratro.utils.android.LogUtil.info("networkGetUri ret:" + url);
		return url;
	}
	
	//---------------------------------
	//	surface関係
	//---------------------------------
	Waiter waiter = null;
	/**
	 * Both colours start at 0xFF000000 and change only through surfaceSetValues keys 135168 and
	 * 135169.
	 */
	int fontColor = 0xFF000000;
	int borderColor = 0xFF000000;

	/*
	 * 幅と高さを要求解像度に直します。 @param w サーフェイスの幅 @param h サーフェイスの高さ @return
	 * 成功時は0、失敗時は-1
	 */
	public int surfaceSetFixedSize(int w, int h) {
		// Returns -1 while another call is inside its wait, since waiter is non-null only during
		// the sleep, or when the main view is missing. Otherwise it hides the main view, resizes,
		// waits, schedules the view to reappear and the cover to hide, and returns 0.
		com.norratro.utils.android.LogUtil.debug("surfaceSetFixedSize w:" + w + " h:" + h);
		if ((null != waiter)) {
			// 競合しているので駄目です
			return -1;
		}

		// メインビュー(ID 6)が無い場合は失敗
		if (null == LauncherViewManager.getInstance().getView(Launcher.VIEW_MAIN)) {
			return -1;
		}

		// 間に合わせです、一時的に隠します
		handler.post(new Runnable() {
			public void run() {
				LauncherViewManager.getInstance().getView(Launcher.VIEW_MAIN).setVisibility(View.INVISIBLE);
			}
		});
		// Posted after the hide, so the resize applies the new size while the main view is
		// already invisible.
		handler.postDelayed(new GgeeSurfaceResizer(this, w, h), 1);

		final Runnable run = new Runnable() {
			public void run() {
				LauncherViewManager.getInstance().getView(Launcher.VIEW_MAIN).setVisibility(View.VISIBLE);
			}
		};
		// The calling thread blocks here, at most 500 ms, while the hide and the resize run on the
		// handler's thread. The view is made visible again 500 ms after this sleep ends.
		waiter = new Waiter();
		waiter.sleep(500);
		waiter = null;
		handler.postDelayed(run, 500);
		// Posted with the same delay just after the runnable that shows the main view, so it runs
		// after that one.
		handler.postDelayed(new CoverHider(this), 500);
		return 0;
	}

	/*
	 * サーフェイスの縮小や拡大を行います。
	 * 
	 * @param w サーフェイスの幅
	 * 
	 * @param h サーフェイスの高さ
	 * 
	 * @return surfaceSetFixedSize の結果
	 */

	public int surfaceSetScale(int w, int h, int scale) {
		// surfaceWidth and surfaceHeight are stored even when the resize is then refused; scale is
		// only logged.
		com.norratro.utils.android.LogUtil.debug("ggeeSurfaceSetScale width:" + w + " height:" + h + " type:" + scale);

		surfaceWidth = w;
		surfaceHeight = h;

		return surfaceSetFixedSize(surfaceWidth, surfaceHeight);
	}

	/*
	 * 文字関係の値を設定します。 @param parameterId 引数ID @param value 引数値 @return 成功時は0、
	 * 不明な引数IDの場合は-2
	 */
	public int surfaceSetValues(int parameterId, int value) {
		// Key 135168 sets fontColor and 135169 sets borderColor; any other key returns -2 and
		// leaves both unchanged.
		com.norratro.utils.android.LogUtil.debug("surfaceSetValues key:" + parameterId + " value:" + value);
		int ret = 0;

		switch (parameterId) {
		case 135168:
			fontColor = value;
			break;
		case 135169:
			borderColor = value;
			break;
		default:
			ret = -2;
			break;
		}

		return ret;
	}


	//---------------------------------
	//	共通処理郡
	//---------------------------------
	//
	private static final int PURCHASE_REQUEST_CODE = 65542;

    private static String getMIMEType(String url)
    {
        // The name is URL-encoded before MimeTypeMap reads its extension, which is then
        // lower-cased, so "a.PNG" gives png and then image/png.
        String ext = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(url)).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // An unknown or missing extension yields an empty string rather than null for the
        // MIME_TYPE column.
        if (type == null) {
        	type = "";
        }
        return type;
    }

	/**
	 * Builds external storage/DCIM/100_GGEE/applicationId-yyyyMMddHHmmss plus ext, creating the
	 * folder if needed, and returns the first name not taken. ext is appended as given, so it must
	 * carry its dot, e.g. ".png". A failed mkdirs, or all 100 names taken, throws IOException.
	 */
	private static String makeGalleryAddFilePath(long currTime, String ext) throws IOException {
		String strRoot = android.os.Environment.getExternalStorageDirectory().getPath();
		// DIRECTORY_DCIM exists only from FROYO on, so older devices use the literal folder name.
		String strDCIM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? android.os.Environment.DIRECTORY_DCIM: "DCIM";
		// The pattern has second precision, so saves within the same second share a stem and
		// depend on the numbered suffixes below.
		String strDateTime =  new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(currTime));
		String strAppID = AppConfig.getInstance().getApplicationId();
		
		String strGalleryAddFilePath = strRoot + "/" + strDCIM + "/" + 
								"100_GGEE" + "/";
		String strAddFileName =  strAppID + "-" + strDateTime;
		
        File dir = new File(strGalleryAddFilePath);
        if ( dir.isDirectory() == false ) {
            if (!dir.mkdirs()) {
            	com.norratro.utils.android.LogUtil.error("Can't create output directory.");
                throw new IOException();
            }
        }

        // Try 0 uses the bare stem; tries 1 to 99 add _1 to _99 before the extension, so a third
        // save in one second becomes stem_2.png.
        for (int i = 0; 100 > i; i++) {
            String filePath = strGalleryAddFilePath + strAddFileName +
            	( (0 == i) ? "" : ("_"+i) ) +
            	ext;
            File file = new File(filePath);
            if(file.exists() == false) {
            	com.norratro.utils.android.LogUtil.debug("Output path: " + filePath);
                return file.getPath();
            }
        }
        com.norratro.utils.android.LogUtil.error("100 or more files is output in same time.");
        throw new IOException();
    }

    /**
     * Writes the bytes to a new file from makeGalleryAddFilePath, then registers it in the media
     * store's external images table. A file error or a null insert result returns -4 and success
     * returns 0. currTime feeds both the file name and DATE_TAKEN, so the two agree.
     */
    public static int addGalleryFile(Context context, byte[] file, String ext){
    	long currTime = System.currentTimeMillis();
        File imageOutFile = null;

        try {
            imageOutFile = new File(makeGalleryAddFilePath(currTime, ext));
			imageOutFile.createNewFile();
		} catch (Exception e) {
			com.norratro.utils.android.LogUtil.error("File I/O error " + e);
            return -4;
		}
        
        FileOutputStream imageFileOS = null;
        try {
			imageFileOS = new FileOutputStream(imageOutFile);
			imageFileOS.write(file);
			imageFileOS.close();
		} catch (Exception e) {
			// A partly written file is closed and deleted so no broken image stays behind, and
			// -4 is returned.
			try { if (imageFileOS != null) imageFileOS.close(); } catch (IOException e2) { }
			imageOutFile.delete();
			com.norratro.utils.android.LogUtil.error("File I/O error " + e);
			return -4;
		}

        // contentをContentResolverに登録し、URIを取得する
        ContentResolver contentResolver = context.getContentResolver();
        // Sized for the seven values put below, counting DATA or RELATIVE_PATH as one.
        ContentValues contentValues = new ContentValues(7);
        contentValues.put(MediaStore.Images.Media.TITLE, imageOutFile.getName());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageOutFile.getName());
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, currTime);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, getMIMEType(imageOutFile.getName()));
        contentValues.put(MediaStore.Images.Media.ORIENTATION, 0);
        // From API level 29 the media store refuses a path (DATA) and takes the folder instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.ImageColumns.DATA, imageOutFile.getPath());
        } else {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_DCIM + "/100_GGEE");
        }
        // Read after the stream has been closed, so the size is the full byte count written.
        contentValues.put(MediaStore.Images.ImageColumns.SIZE, imageOutFile.length());
        {
        	Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        	// A null uri means the media store did not take the row; the written file stays on
        	// disk, but -4 is returned.
        	if (uri == null) {
        		return -4;
        	}
        	com.norratro.utils.android.LogUtil.debug("contentResolver uri=" + uri.getPath());
        }
        
        return 0;
	}
}
