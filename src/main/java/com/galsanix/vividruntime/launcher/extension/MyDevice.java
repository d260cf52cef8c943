/*
 * Reports device state to the runtime: carrier, IMEI and IMSI, cell, Wi-Fi and roaming status,
 * mute, and keyboard and navigation visibility. The constructor registers ConnectivityReceiver for
 * connectivity and headset-plug broadcasts and starts PhoneSignalListener for service state; stop
 * undoes both. Mute tracking lives in static fields shared with the static setters
 * setHeadsetPluged and setVolumeButtonPushed, so it holds across instances. Headset plug, volume
 * button, resume and getMutedState all read or update it and may notify Runtime.DeviceMutedChange.
 * Configuration changes are compared with stored keyboard and navigation states, and the runtime
 * is told of changes when that is enabled.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Deviceモジュール
 */
public class MyDevice extends AbstractMyExtension {
	/**
	 * Field initializers run after super(manager) returns, so getContext can be called here.
	 */
	private TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
	private PhoneSignalListener phoneSignalListener = null;
	private ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    private BroadcastReceiver connectivityReceiver = null;
    private AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    private Handler handler = new Handler();
    /**
     * muted, mutedEnable, volumeButtonPushed and headsetPlugged are static, so the static setters
     * can use them without an instance and their values outlive any instance.
     */
    private static boolean muted;
    private static int mutedEnable = 0;
    /**
     * Package-private flags. This class only stores them.
     */
    int cellEnable = 0;
    int wifiEnable = 0;
    /**
     * A per-instance flag that lets getMutedState post its notify task only once.
     */
    private boolean mutedNotified = false;    

    // setting paramter
    private int keyboardHiddenEnable = 0; 
    private int keyboardHiddenState = 0;
    private int navigationHiddenEnable = 0;
    private int navigationHiddenState = 0;    
    private static boolean volumeButtonPushed =false;
    private static boolean headsetPlugged =false;

    public MyDevice(ExtensionManager manager) {
       super(manager);
       
		// If any registration throws, the constructor returns early and skips the configuration
		// read, so both hidden states stay 0.
		try {
	        connectivityReceiver = new ConnectivityReceiver(this);
	        phoneSignalListener = new PhoneSignalListener();
	        telephonyManager.listen(phoneSignalListener,PhoneStateListener.LISTEN_SERVICE_STATE);
			final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
		getContext().registerReceiver(connectivityReceiver, filter);
			
		    // Silent and vibrate both count as muted.
		    muted = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
		}catch (final Exception e){
			LogUtil.error(e.getMessage());
			return;
		}
			
		try {  
			Configuration c =getContext().getResources().getConfiguration();
			LogUtil.info("Configuration: "+c);
			LogUtil.info("hardKeyboardHidden:"+c.hardKeyboardHidden);
			LogUtil.info("keyboard:"+c.keyboard);
			LogUtil.info("keyboardHidden:"+c.keyboardHidden);
			LogUtil.info("navigation:"+c.navigation);
			LogUtil.info("navigationHidden:"+c.navigationHidden);
			// This first snapshot is what the first configuration change is compared against.
			keyboardHiddenState = isKeyboardHidden(c);
			navigationHiddenState = isNavigationHidden(c);
			LogUtil.info("mKeyboardHiddenStatus:"+keyboardHiddenState);
			LogUtil.info("mNavigationHiddenStatus:"+navigationHiddenState);
		} catch (final Exception e) {
		}
       }

    private void addEventConfigChanged(final Configuration config) {
    	final int keyhidden = isKeyboardHidden(config);
    	final int newNavigationHidden = isNavigationHidden(config);

        // キーボード状態チェック
		if (keyboardHiddenEnable != 0) {
			LogUtil.debug("keyhidden:"+keyhidden);
			LogUtil.debug("mKeyboardHiddenStatus:"+keyboardHiddenState);
			if (keyboardHiddenState != keyhidden) { 
				// 変化時通知
				LogUtil.info("keyboard hidden addEvent:"+keyhidden);
				Runtime.DeviceKeyboardHiddenChange(keyhidden);
			} 	
	    }
		// navigationチェック
		if (navigationHiddenEnable != 0) {
			LogUtil.debug("newNavigationHidden:"+newNavigationHidden);
			LogUtil.debug("mNavigationHiddenStatus:"+navigationHiddenState);
			if (navigationHiddenState != newNavigationHidden) { 
				// 変化時通知
				LogUtil.debug("navigation hidden addEvent:"+newNavigationHidden);
				Runtime.DeviceNavigationHiddenChange(newNavigationHidden);
			} 
		}		
		keyboardHiddenState = keyhidden;
		navigationHiddenState = newNavigationHidden;
    }

	private String getCPUFeatures() {
		String features ="";
		try {
			// Reads the whole file and logs each line. If several lines start with Features, the
			// last one wins.
			final FileInputStream fstream=new FileInputStream(new File("/proc/cpuinfo"));
			final BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
			String strLine;
			features ="";
			while ((strLine=br.readLine())!=null){
				if(strLine.startsWith("Features")) {
					// Keeps the text after the first colon, leading space included. A line with no
					// colon gives indexOf -1 plus 1, which is 0, so the whole line is kept.
					features =strLine.substring(strLine.indexOf(':')+1);
				}
				LogUtil.info(strLine);
			}
			br.close();
		} catch (final Exception e){
			// On any error the result stays empty.
			LogUtil.info("getFeatures error ["+e.toString()+"]");
		}
		return features ;
	}        
	
	public static final boolean getHeadsetPluged(){
		return headsetPlugged;
	}
	
	// キーボード有無判定
	private int isKeyboardHidden(Configuration config){
		// Returns 1 whatever the configuration is. A keyboard change can then fire only while the
		// stored state is not 1, for example still 0 after the constructor returned early.
		return 1;
	}
	private int isNavigationHidden(Configuration config){
		try {
			// Any exception, including an unset checker, counts as not hidden.
			return Launcher.navigationChecker.getNavigationHidden(config);
		} catch (Exception e) {
			LogUtil.debug("isNavigationHidden not xperia play");
			return Configuration.NAVIGATIONHIDDEN_NO;
		}
	}

    public static final void setHeadsetPluged(boolean plugged,Context context){
    	// Stored before the volume-button check, so getMutedState and resume see it even when no
    	// notification is sent.
    	headsetPlugged = plugged;
    	LogUtil.debug("setHeadsetPluged");
		// Once the volume button has been pushed, headset changes no longer report mute.
		if (volumeButtonPushed == false) {
	    	final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    	int nowMuted = 0;
	    	if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
	    		nowMuted = 1;
			if (mutedEnable != 0) {
				// Plugging in with a muted ringer reports 0 (unmuted), and unplugging with a muted
				// ringer reports 1. With a normal ringer nothing is sent. muted changes only while
				// notification is enabled.
				if (plugged == true) {
					if (nowMuted == 1) {
						LogUtil.debug("DeviceMutedChange:0");
			        	Runtime.DeviceMutedChange(0);
			        	muted = false;
					}					
				} else {
					if (nowMuted == 1) {
						LogUtil.debug("DeviceMutedChange:1");
			        	Runtime.DeviceMutedChange(1);
			        	muted = true;
					}          				
				}				
			}        		
		}		
    }

    public static final void setVolumeButtonPushed(boolean pushed){
    	LogUtil.debug("setVolumeButtonPushed");
    	// Passing false does nothing. Nothing in this class sets the flag back to false, so once
    	// the button is pushed, mute reports stay suppressed.
    	if (pushed) {
    		volumeButtonPushed = pushed;
    		// ボタン押下時はmutedを解除
    		if (mutedEnable != 0 && muted == true) {
				LogUtil.debug("DeviceMutedChange:0");
	        	Runtime.DeviceMutedChange(0);
	        	muted = false;
			}          	
    	}
    }

	@Override
	public void configurationChanged() {
		final Configuration config = getContext().getResources().getConfiguration();
		LogUtil.debug("configurationChanged:"+config);
		addEventConfigChanged(config);
	}

	@Override
	public void focusChange(boolean hasFocus) {
		// Calls resume whether focus was gained or lost.
		resume();
	}	    
    
	@Override
	public void focusChanged(boolean hasFocus) {
		// Acts only when focus is gained.
		if (hasFocus) {
			final Configuration config = getContext().getResources().getConfiguration();
			LogUtil.info("focusChanged:"+config);
			addEventConfigChanged(config);
		}
	}	
    
	/**
	 * キャリア名取得
	 */
	public String getCarrierName() {
		String r = null;
		try {
			// Returns null if the call throws.
			r = telephonyManager.getNetworkOperatorName();
		} catch (Exception ex) {		    
		    LogUtil.error("getLine1Number error ["+ex.toString()+"]"); 
		}
		return r;
	}
	
	public int getCellState() {
		try {
			// WiMAX is checked first and may have no NetworkInfo (null). The mobile network is
			// checked next; a null mobile NetworkInfo throws and the method returns 0.
			final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);// wimax HSDPA
			if (info != null && info.isConnected())
				return 1;
			else {
				final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				return mobileInfo.isConnected() ? 1 : 0;
			}
		} catch (final Exception e) {		    
		    LogUtil.error("getCellState error ["+e.toString()+"]"); 
		}
		return 0;
	}

	
	/**
	 * IMEI取得
	 */
	public String getImei() { 
		// Joins the ID prefix and the device ID.
		return DeviceInfo.getIdPrefix(getContext()) +DeviceInfo.getDeviceId(getContext());
	}

	/**
	 * IMSI取得
	 */
	public String getImsi() {
		return DeviceInfo.getSubscriberId(telephonyManager);
	}

	/**
	 * キーボード状態取得
	 */
	public int getKeyboardHiddenState(){
		return keyboardHiddenState;
	}	
	
	/**
	 * ミュート状態取得
	 */
	public int getMutedState(){
		//setVolumeButtonPushed または headsetPluged が true の時はmuted状態を無視する
		if (volumeButtonPushed == true || headsetPlugged == true) {
			return 0;
		}
         try {
        	 final int ringerMode = audioManager.getRingerMode();

        	 // 初回のミュート検出時のみ通知処理を投げる
        	 if (!mutedNotified && ringerMode != AudioManager.RINGER_MODE_NORMAL) { 
         		mutedNotified = true;
         		handler.post(new MutedNotifyTask(this));
        	 }
         	
         	return ringerMode == AudioManager.RINGER_MODE_NORMAL ? 0 : 1;
         	
         } catch (final Exception ex) {		    
		    LogUtil.error("getMutedState error ["+ex.toString()+"]");
         }
         return 0;
	}

	public int getNavigationHiddenState(){
		return navigationHiddenState;
	}
	
	/**
	 * 電話番号取得
	 */
	public String getPhoneNumber() {
		String r = null;
		try {
			r = telephonyManager.getLine1Number();
		} catch (Exception ex) {		    
		    LogUtil.error("getLine1Number error ["+ex.toString()+"]"); 
		}
		return r;
	}
	
	/**
	 * プラットホーム情報取得
	 */
	public String getPlatformInfo() {
		String r = null;
		try {
			// For example "maker;model;;Android;release;ARM;abi; features". The field between
			// model and Android is always empty, and features keeps its leading space.
			r = Build.MANUFACTURER + ";"+Build.MODEL +";;Android;"+ Build.VERSION.RELEASE + ";ARM;" + Build.CPU_ABI+ ";"+ getCPUFeatures();
		} catch (Exception ex) {		    
		    LogUtil.error("getPlatformInfo error ["+ex.toString()+"]"); 
		}
		return r;
	}
	
	public int getRoamingState() { 
		try {
			// Any exception gives 0.
			return (telephonyManager.isNetworkRoaming()) ? 1 : 0;
		} catch (Exception e) {			  
		}
		return 0;

	}
 
	public int getWifiState() {
		try {
			LogUtil.info("getWifiState");
			final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A null NetworkInfo throws here and the method returns 0.
			LogUtil.info("info.isConnected():"+info.isConnected());
			return info.isConnected() ? 1 : 0;
		} catch (final Exception e) {		    
		    LogUtil.error("getWifiState error ["+e.toString()+"]"); 
		}
		return 0;
	}

	@Override
	public void resume() {
		LogUtil.debug("resume mMuted:"+muted);
		LogUtil.debug("mAudio.getRingerMode:"+audioManager.getRingerMode());
		// nowMuted means silent or vibrate.
		final boolean nowMuted = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
		LogUtil.debug("b:"+nowMuted+"isVolumeButtonPushed:"+volumeButtonPushed+" isHeadsetPluged:"+headsetPlugged);
        // Acts only on a real change with neither flag set. muted is updated even when
        // notification is off, so turning it on later does not replay an old change.
        if (!volumeButtonPushed && !headsetPlugged && (nowMuted != muted)) {
    		LogUtil.debug("muted change volume:"+nowMuted);
        	if (mutedEnable != 0) {
            	Runtime.DeviceMutedChange(nowMuted ? 1 : 0);
        	}
        	muted = nowMuted;
        }
    }
	
	/**
	 * セル状態通知設定
	 * @param enable 0:無効　1:有効
	 * @return 0:成功
	 */
	public int setCellEnable(final int enable) {
		// Stored only. The field is package-private for other classes in this package.
		cellEnable = enable;
		return 0;
	}

	/**
	 * キーボード状態変化通知機能設定
	 */
	public int setKeyboardHiddenEnable(final int enable) {
		keyboardHiddenEnable = enable;
		return 0;
	}
	
	/**
	 * ミュート状態変化通知設定
	 * @param enable 0:無効　1:有効
	 * @return 0:成功
	 */
	public int setMutedEnable(final int enable) {
		mutedEnable = enable;
		return 0;
	}
	
	/**
	 * ナビゲーション状態変化通知設定
	 * @param enable 0:無効　1:有効
	 * @return 0:成功
	 */
	public int setNavigationHiddenEnable(final int enable){
		navigationHiddenEnable = enable;
		return 0;
	}	
	

	
	public int setRoamingEnable(final int enable) {
		// Forwards the flag to the listener, which handles roaming.
		phoneSignalListener.SetRoamingflag(enable);
		return 0;
	}

	/**
	 * Wi-Fi状態通知設定
	 * @param enable 0:無効　1:有効
	 * @return 0:成功
	 */
	public int setWifiEnable(final int enable) {
		wifiEnable = enable;
		return 0;
	}
	

	@Override
	public void stop() {
		// Undoes the receiver and listener registered in the constructor.
		getContext().unregisterReceiver(connectivityReceiver);
		telephonyManager.listen(phoneSignalListener, PhoneStateListener.LISTEN_NONE);
	}		
}
