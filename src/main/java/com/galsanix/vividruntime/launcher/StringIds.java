package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's string resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class StringIds {

	private StringIds() {
	}

	public static final int USER_ID_ERROR = R.string.USER_ID_ERROR;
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
	public static final int yes = R.string.purchase_yes;
	public static final int no = R.string.purchase_no;
	public static final int paypal_app_id = R.string.paypal_app_id;
}
