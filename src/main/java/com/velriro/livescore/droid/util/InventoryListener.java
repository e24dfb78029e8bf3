/*
 * Carries an inventory query's outcome from BillingHelper.queryInventoryAsync back on the main
 * thread.
 */
package com.velriro.livescore.droid.util;

public interface InventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
