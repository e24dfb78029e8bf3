package com.velriro.livescore.droid.util;

/**
 * Told by IabBroadcastReceiver when the store says purchases changed.
 */
public interface BillingListener {
	void queryInventory();
}
