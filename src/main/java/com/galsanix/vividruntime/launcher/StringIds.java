/*
 * Gives the app's string resources stable Java names; each field holds only a resource id, which
 * code resolves to text through a Context. Several fields alias the same resource, so equal ids
 * mean the same text and changing one string changes every name bound to it.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's string resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class StringIds {

	private StringIds() {
	}

	/**
	 * USER_ID_ERROR keeps the resource's own name, without the ggee_ prefix the next block uses.
	 */
	public static final int USER_ID_ERROR = R.string.USER_ID_ERROR;


	public static final int jacketMenuTop = R.string.ggee_jacket_menu_top;
	public static final int jacketMenuReload = R.string.ggee_jacket_menu_reload;
	public static final int jacketMenuClose = R.string.ggee_jacket_menu_close;
	/**
	 * The next four fields are ordinary string resources, so their values change with the
	 * resources and not with this code.
	 */
	public static final int sponsorPayAppId = R.string.ggee_sponsorpay_app_id;
	public static final int sponsorPayAppKey = R.string.ggee_sponsorpay_app_key;
	public static final int playhavenToken = R.string.ggee_playhaven_token;
	public static final int playhavenPlacement = R.string.ggee_playhaven_placement;
	public static final int APP_LABEL = R.string.ggee_c2dm_app_label;
	public static final int TOAST_MESSAGE = R.string.ggee_c2dm_toast_message;
	public static final int TOAST_ARGUMENT = R.string.ggee_c2dm_toast_argument;

	// purchase screens
	public static final int itemListTitleFormat = R.string.itemListTitleFormat;
	public static final int chargeCoinMessage = R.string.chargeCoinMessage;
	public static final int purchaseErrorMessage = R.string.purchaseErrorMessage;
	public static final int paymentErrorMessage = R.string.paymentErrorMessage;
	public static final int errorAccessToken = R.string.errorAccessToken;
	public static final int errorOther = R.string.errorOther;
	public static final int errorCodeFormat = R.string.errorCodeFormat;
	public static final int support_mail_payment_id = R.string.support_mail_payment_id;
	public static final int support_mail_error_code = R.string.support_mail_error_code;
	public static final int support_mail_body = R.string.support_mail_body;
	public static final int contactName = R.string.contactName;
	public static final int errorUnexpected = R.string.errorUnexpected;
	public static final int errorNetwork = R.string.errorNetwork;
	public static final int errorNotLoggedIn = R.string.errorNotLoggedIn;
	public static final int errorNotIdentified = R.string.errorNotIdentified;
	public static final int coinChargeSuccess = R.string.coinChargeSuccess;
	public static final int defaultGameName = R.string.defaultGameName;
	public static final int finish_confirm_message = R.string.finish_confirm_message;
	public static final int paypal_app_id = R.string.paypal_app_id;
	// dialog extensions (MyDialog, MyErrorDialog, MyPopup, MyTextInput)
	public static final int yes = R.string.yes;
	public static final int no = R.string.no;
	public static final int cancel = R.string.cancel;
	public static final int positiveButton = R.string.positiveButton;
	public static final int neutralButton = R.string.neutralButton;
	public static final int negativeButton = R.string.negativeButton;
	public static final int apkUpdateMessage = R.string.apkUpdateMessage;
	public static final int apkDownloadUrl = R.string.apkDownloadUrl;
	public static final int marketUpdateMessage = R.string.marketUpdateMessage;
	public static final int inquiryMessage = R.string.inquiryMessage;
	public static final int marketInquiryMessage = R.string.marketInquiryMessage;
	public static final int mailBodyHeader = R.string.mailBodyHeader;
	public static final int mailErrorCode = R.string.mailErrorCode;
	public static final int unexpectedErrorMessage = R.string.unexpectedErrorMessage;
	public static final int errorMessageC00 = R.string.errorMessageC00;
	public static final int errorMessageD00 = R.string.errorMessageD00;
	public static final int S_UID_CHECK_DIFFERENT_UID_ERROR = R.string.S_UID_CHECK_DIFFERENT_UID_ERROR;
	public static final int S_PUSH_CHECK_EXPIRED_ERROR = R.string.S_PUSH_CHECK_EXPIRED_ERROR;
	public static final int S_REINSTALL_GGEE = R.string.S_REINSTALL_GGEE;
	public static final int S_REINSTALL_NOCC = R.string.S_REINSTALL_NOCC;
	public static final int S_MESSAGE_RELOAD_ERROR = R.string.S_MESSAGE_RELOAD_ERROR;
	public static final int S_MESSAGE_LOAD_ERROR_MESSAGE = R.string.S_MESSAGE_LOAD_ERROR_MESSAGE;
	public static final int S_DIALOG_OK = R.string.S_DIALOG_OK;
	public static final int S_DIALOG_CANCEL = R.string.S_DIALOG_CANCEL;
	/**
	 * applicationName and S_LABEL both read app_name.
	 */
	public static final int applicationName = R.string.app_name;
	public static final int S_LABEL = R.string.app_name;
	/**
	 * From here the S_ names reuse resources declared above: S_YES and S_NO are yes and no,
	 * S_APK_DOWNLOAD_URL is apkDownloadUrl, S_VER_CHECK_GGEE is marketUpdateMessage,
	 * S_VER_CHECK_NOCC is apkUpdateMessage, S_FEEDBACK_PREAMBLE is mailBodyHeader and
	 * S_FEEDBACK_LOAD_ERROR_MESSAGE is mailErrorCode. Retexting any of these changes both names.
	 */
	public static final int S_YES = R.string.yes;
	public static final int S_NO = R.string.no;
	public static final int S_APK_DOWNLOAD_URL = R.string.apkDownloadUrl;
	public static final int S_VER_CHECK_GGEE = R.string.marketUpdateMessage;
	public static final int S_VER_CHECK_NOCC = R.string.apkUpdateMessage;
	public static final int S_FEEDBACK_PREAMBLE = R.string.mailBodyHeader;
	public static final int S_FEEDBACK_LOAD_ERROR_MESSAGE = R.string.mailErrorCode;
	/**
	 * updateMessage and okButton have resources of their own, separate from marketUpdateMessage,
	 * apkUpdateMessage and S_DIALOG_OK.
	 */
	public static final int updateMessage = R.string.updateMessage;
	public static final int okButton = R.string.okButton;
	public static final int ERROR_COMMUNICATION = R.string.ERROR_COMMUNICATION;
	// game menu
	public static final int backConfirmMessage = R.string.ggee_menu_back_confirm;
}
