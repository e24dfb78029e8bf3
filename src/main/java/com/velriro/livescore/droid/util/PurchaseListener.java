/*
 * Hears a purchase's outcome; info is null whenever BillingHelper reports failure.
 */
package com.velriro.livescore.droid.util;

public interface PurchaseListener {
	void onPurchaseFinished(BillingResult result, PurchasePayload info);
}
