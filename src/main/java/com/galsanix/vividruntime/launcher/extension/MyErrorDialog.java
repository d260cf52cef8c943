/*
 * Turns a numeric load error code into a blocking error dialog with optional update, inquiry and
 * mail actions. setCode picks the message, buttons and intents for the code, then show posts
 * ShowInquiryTask to the handler and waits on waitIndicator until the dialog finishes, unless
 * inquiry mode is on. showDialog builds the AlertDialog on the handler's thread from mMessage,
 * mPositiveButton and mInquiry, and stop dismisses it and releases the waiting caller. setMessage
 * should come before setCode, because the unexpected-error path reads the stored detail text when
 * it builds the mail body.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.IntentReceiverActivity;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.GgeeConfig;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.android.LogUtil;

import java.io.File;

public class MyErrorDialog extends AbstractMyExtension
{

	private AlertDialog mDialog = null;

	/**
	 * When true, the dialog also gets neutral and negative buttons; every mail intent setup sets
	 * it.
	 */
	private boolean mInquiry = false;

	/**
	 * When true, the dialog gets a positive button.
	 */
	private boolean mPositiveButton = false;
	
	private String mMessage;
	
	/**
	 * Holds the detail text from setMessage across calls; it is added, encoded, only to the mail
	 * body of unexpected errors.
	 */
	private String m_detail_message = "";

	Intent		mailIntent;
	Intent		launchIntent;

	com.norratro.utils.android.WaitLock		waitIndicator = null;
	
	private final Handler mHandler = new Handler();

	public MyErrorDialog(ExtensionManager manager)
	{
		super(manager);
	}

	private String formatErrorCode(int errCode)
	{
		// Gives eight lowercase hex digits, zero padded: 0xE030500 becomes "0e030500".
		return String.format("%08x", errCode); 
	}

	private void setApkUpdateMessage(int code)
	{
		mPositiveButton = true;
		LogUtil.info("setApkUpdateMessage");
		// Non-market builds open the download URL from resources; market builds open the market
		// details page for this package name.
		if( !GgeeConfig.isMarketBuild(getContext()) )
		{
			mMessage = getContext().getString(StringIds.apkUpdateMessage).replaceAll("%%application_name%%", getContext().getString( StringIds.applicationName ));
			String apk_download_url = getContext().getString(StringIds.apkDownloadUrl);
			LogUtil.info("apk download url:" + apk_download_url);
			launchIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( apk_download_url ) );
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else
		{
			mMessage = getContext().getString(StringIds.marketUpdateMessage).replaceAll("%%market_name%%", AppConfig.getInstance().getMarketName());
			launchIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( GgeeConfig.getMarket().getDetailsUrl() + getContext().getPackageName() ) );
		}
	}

	private void setInquiryMessage(int code)
	{
		mPositiveButton = true;
		LogUtil.info("setInquiryMessage");
		// Non-market builds launch IntentReceiverActivity in this app; market builds launch the
		// TicketLoader class by name in this package.
		if( !GgeeConfig.isMarketBuild(getContext()) )
		{
			mMessage = getContext().getString(StringIds.inquiryMessage).replaceAll("%%application_name%%", getContext().getString( StringIds.applicationName ));

			launchIntent = new Intent(Intent.ACTION_MAIN, null, getContext(), IntentReceiverActivity.class);
		}
		else
		{
			mMessage = getContext().getString(StringIds.marketInquiryMessage);
			launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.setClassName( getContext().getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader" );
		}
		mMessage += "\n\n";
		// For 0xE030500 this appends "error code : 0x0e030500" after a blank line.
		mMessage += "error code : 0x" + formatErrorCode(code);

		setMailIntent(code);
	}

	private void setMailIntent( int code )
	{
		setMailIntent(code, false);
	}

	private void setMailIntent( int code, boolean detail_flag )
	{
		mInquiry = true;
		
		String version = "";
		try
		{
           	version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).versionName;
		}catch (Exception e){
			// If package info can't be read, the version line shows this text instead.
			version = " Version undefined";
		}
		String body = "";
		body += "\n\n\n";
		body += getContext().getString(StringIds.mailBodyHeader) + "\n";
		body += "load error" + "\n";
		body += getContext().getString(StringIds.mailErrorCode, formatErrorCode(code)) + "\n";
		body += "Loader Version: " + version + "\n";
		body += "Model: " + Build.MODEL + "\n";
		body += "Android: " + Build.VERSION.RELEASE + "\n";

		if( detail_flag == true )
		{
			// getBytes uses the platform default charset before the text is encoded.
			byte[] body_byte = m_detail_message.getBytes();
			com.norratro.utils.Encoder encoder = new com.norratro.utils.Encoder();
			String detail_encode = encoder.encode( body_byte );

			body += "message: " + detail_encode + "\n";
		}
		
		Uri mailUri = Uri.parse("mailto:"+PurchaseConfig.getInstance().getInquiryMailAddress());

		mailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);

		// The subject is the application name or the app ID, depending on configuration.
		if( AppConfig.getInstance().useApplicationNameSubject() )
		{
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(StringIds.applicationName));
		}else{
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, getAppID());
		}
		mailIntent.putExtra(Intent.EXTRA_TEXT, body);
		mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private void setUnexpectedMessage(int code)
	{
		LogUtil.info("setUnexpectedMessage");
		mMessage = getContext().getString(StringIds.unexpectedErrorMessage);
		mMessage += "\n";
		mMessage += "load error" + "\n";
		mMessage += getContext().getString(StringIds.errorCodeFormat, formatErrorCode(code));

		// Unlike the inquiry path, mPositiveButton stays false here, so this dialog shows only the
		// neutral and negative buttons.
		setMailIntent( code, true );
	}


	private void show()
	{
		// In inquiry mode nothing is shown and the call returns at once.
		if( AppConfig.getInstance().isInquiryMode() )
		{
			LogUtil.info("Activity RuntimeQuit MODE_INQUIRY");
		}
		else
		{
			waitIndicator = new com.norratro.utils.android.WaitLock();
			mHandler.post(
				new ShowInquiryTask(this)
			);
			// block until the dialog has been answered
			waitIndicator.await();
			// Cleared after the wait, so stop and the failure path release a lock only while a
			// caller waits on it.
			waitIndicator = null;
		}
	}

	final void showDialog()
	{
		try
		{
			LogUtil.info("showDialog start mInquiry:" + mInquiry);
			final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

			com.norratro.utils.android.DialogUtil.applyStyle(builder);

			builder.setMessage(mMessage);

			mDialog = builder.create();
			
			mDialog.setCancelable(false);

			InquiryClickListener listener = new InquiryClickListener(this);
			if( mPositiveButton )
			{
				 mDialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(StringIds.positiveButton), listener);
			}
			if( mInquiry )
			{
				mDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(StringIds.neutralButton), listener);
				mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(StringIds.negativeButton), listener);
			}
			mDialog.show();
		}
		catch( Exception e )
		{
			LogUtil.error("showDialog error:"+e.toString(),e);
			// Releases the caller blocked in show when the dialog can't be built.
			if(waitIndicator!=null){
				waitIndicator.release(true);
			}
		}
	}

	@Override
	public void stop()
	{
		
		if(mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		if(waitIndicator!=null){
			waitIndicator.release(false);
		}
	}

	@Override
	public void focusChanged(boolean hasFocus)
	{
	}

	public void setCode(int code)
	{
		LogUtil.info("setMessage:" + Integer.toHexString(code));

		// Zero means no error: nothing is reset, shown or deleted.
		if( code == 0 )
		{
			return;
		}
		// Each code picks its own buttons and intents: none are kept from an earlier code.
		mPositiveButton = false;
		mInquiry = false;
		launchIntent = null;
		mailIntent = null;

		try
		{
			switch(code)
			{
				case 0xE030500:
				case 0xE030700:
				case 0xE030800:
				case 0xE030900:
				case 0xE030A00:
				case 0xE030B00:
				case 0xE03FE00:
				case 0xE03FF00:
					setInquiryMessage(code);
					break;
				case 0xE030100:
					setApkUpdateMessage(code);
					break;
				// These codes show a fixed message with only a positive button and no intents.
				case 0xE030C00:
					mMessage = getContext().getString(StringIds.errorMessageC00);
					mPositiveButton = true;
					break;
				case 0xE030D00:
				case 0xE030E00:
					mMessage = getContext().getString(StringIds.errorMessageD00);
					mPositiveButton = true;
					break;

				// Any other code, 0xE041000 among them, gets the unexpected-error message and a
				// mail intent with the detail text.
				default:
					setUnexpectedMessage(code);
					break;
			}
		}
		catch( Exception e )
		{
			// Resource lookups can throw, and this fallback still sets a message and a mail
			// intent.
			setUnexpectedMessage(code);
		}
		
		// On the avatar platform, every error except 0xE041000 deletes the app's config.xml, found
		// under the base path plus the app directory, before the dialog appears.
		if( AppConfig.getInstance().isAvatarPlatform() && code!= 0xE041000)
		{
			LogUtil.error( "avatar platform config delete");
			
			String config_xml_path = AppConfig.getInstance().getBasePath() + AppConfig.getInstance().getAppDirectory() + "/config.xml";
			File file_config_xml_del = new File( config_xml_path );
			file_config_xml_del.delete();
		}
		
		show();
	}
	
	public void setMessage(String error_message)
	{
		LogUtil.info("setMessage:" + error_message);
		m_detail_message = error_message;
	}
}
