/*
 * Error kinds the purchase screens turn into codes through ErrorCodes.getCode.
 */
package com.norratro.purchase;

public enum PurchaseError {
	ARGUMENT_ERROR
}
