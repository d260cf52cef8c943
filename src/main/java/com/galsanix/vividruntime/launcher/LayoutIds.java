/*
 * Gives the app's layout resource ids stable Java names so other code refers to them here instead
 * of in R; each field only copies the id of one layout file.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's layout resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class LayoutIds {

	private LayoutIds() {
	}

	public static final int jacket = R.layout.jacket;
	public static final int jacketAlt = R.layout.jacket_alt;
	public static final int sponsorPayBanner = R.layout.ggee_sponsorpay_banner;
	// purchase screens
	public static final int errorDialog = R.layout.purchase_error_dialog;
	public static final int paymentErrorDialog = R.layout.purchase_payment_error_dialog;
	/**
	 * The list, info and coin screens each have a portrait and a landscape layout; which one to
	 * inflate is left to the caller.
	 */
	public static final int itemListPortrait = R.layout.item_list_portrait;
	public static final int itemListLandscape = R.layout.item_list_landscape;
	/**
	 * itemListLoading and chargeCoinLoading both point at the same purchase_loading layout, so
	 * editing that one layout changes both loading screens.
	 */
	public static final int itemListLoading = R.layout.purchase_loading;
	public static final int itemListRow = R.layout.item_list_row;
	public static final int itemInfoPortrait = R.layout.item_info_portrait;
	public static final int itemInfoLandscape = R.layout.item_info_landscape;
	public static final int chargeCoinPortrait = R.layout.charge_coin_portrait;
	public static final int chargeCoinLandscape = R.layout.charge_coin_landscape;
	public static final int chargeCoinLoading = R.layout.purchase_loading;
	public static final int listItem = R.layout.purchase_list_item;
	public static final int webview_layout = R.layout.purchase_webview;
	public static final int choiceDialog = R.layout.choice_dialog;
	public static final int socialInAppBilling = R.layout.social_in_app_billing;
}
