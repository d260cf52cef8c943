package com.norratro.config;

/**
 * The purchase and support settings.
 */
public class PurchaseConfig {

	private static final PurchaseConfig instance = new PurchaseConfig();

	private final String supportMailAddress = "support@localhost";

	public static PurchaseConfig getInstance() {
		return instance;
	}

	/** The address that inquiries and error reports are mailed to. */
	public String getSupportMailAddress() {
		return supportMailAddress;
	}

	public String getInquiryMailAddress() {
		return getSupportMailAddress();
	}

	public String getSupportAddress() {
		return getSupportMailAddress();
	}
}
