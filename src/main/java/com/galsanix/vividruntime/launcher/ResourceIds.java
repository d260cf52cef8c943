/*
 * Gives the view ids in the app's layouts, plus one array resource, stable Java names so other
 * code looks them up here instead of in R; each field only copies an id.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's id resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class ResourceIds {

	private ResourceIds() {
	}

	public static final int jacketView = R.id.jacketView;
	public static final int jacketProgress = R.id.jacketProgress;
	public static final int jacketTitle = R.id.jacketTitle;
	public static final int offerIcon = R.id.offerIcon;
	public static final int offerPayout = R.id.offerPayout;
	public static final int offerText = R.id.offerText;
	/**
	 * Unlike the other fields this is an R.array id, so it belongs with array resource lookups,
	 * not with findViewById.
	 */
	public static final int playhavenPrefixes = R.array.ggee_playhaven_prefixes;
	// purchase screens
	public static final int errorDialogRoot = R.id.errorDialogRoot;
	/**
	 * An id is only a number: findViewById on a view finds it only if that view's inflated layout
	 * declares it.
	 */
	public static final int errorMessage = R.id.errorMessage;
	public static final int errorCode = R.id.errorCode;
	public static final int primaryButton = R.id.primaryButton;
	public static final int secondaryButton = R.id.secondaryButton;
	public static final int paymentErrorDialogRoot = R.id.paymentErrorDialogRoot;
	public static final int itemList = R.id.itemList;
	public static final int itemListTitle = R.id.itemListTitle;
	public static final int cancelButton = R.id.cancelButton;
	public static final int termsLink = R.id.termsLink;
	public static final int contentLayout = R.id.contentLayout;
	public static final int paymentButton = R.id.paymentButton;
	public static final int coinButton = R.id.coinButton;
	public static final int messageLabel = R.id.messageLabel;
	public static final int closeButton = R.id.closeButton;
	public static final int purchaseButton = R.id.purchaseButton;
	public static final int infoText = R.id.infoText;
	public static final int contentView = R.id.contentView;
	public static final int webview = R.id.webview;
	public static final int progress = R.id.progress;
	public static final int itemName = R.id.itemName;
	public static final int itemPrice = R.id.itemPrice;
	public static final int itemImage = R.id.itemImage;
	public static final int itemDescription = R.id.itemDescription;
	public static final int coinBalance = R.id.coinBalance;
	public static final int buyButton = R.id.buyButton;
	public static final int cameraButton = R.id.cameraButton;
	public static final int galleryButton = R.id.galleryButton;
	// game menu splash
	public static final int splashImage = R.id.ggee_splash_image;
}
