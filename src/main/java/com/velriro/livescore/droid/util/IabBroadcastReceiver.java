package com.velriro.livescore.droid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's PURCHASES_UPDATED broadcast and asks the listener to query again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
	final BillingListener listener;

	public IabBroadcastReceiver(BillingListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.queryInventory();
	}
}
