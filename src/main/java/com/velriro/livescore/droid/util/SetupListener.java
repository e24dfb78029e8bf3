/*
 * Told by BillingHelper.startSetup whether billing is supported, response 0, or unavailable, 3.
 */
package com.velriro.livescore.droid.util;

public interface SetupListener {
	void onIabSetupFinished(BillingResult result);
}
