/*
 * Handles the end of billing setup. Only on success, and only while the activity still holds a
 * billing helper, it registers a receiver for purchase-update broadcasts. It then starts an
 * asynchronous inventory query whose result goes to the activity's inventory listener.
 */
package com.velriro.livescore.droid;

import android.content.IntentFilter;

import com.velriro.livescore.droid.util.BillingResult;
import com.velriro.livescore.droid.util.BillingException;
import com.velriro.livescore.droid.util.IabBroadcastReceiver;
import com.velriro.livescore.droid.util.SetupListener;

class MainIabSetupListener implements SetupListener {
    final Main_Activity activity;

    MainIabSetupListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {return;}
        if (activity.billingHelper == null) {return;}
        // The receiver is stored on the activity so that the same instance can be passed to
        // registerReceiver.
        activity.billingReceiver = new IabBroadcastReceiver(activity);
        IntentFilter billingFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.billingReceiver, billingFilter);
        // A BillingException when starting the query is dropped, which leaves the receiver
        // registered but no inventory result delivered.
        try { activity.billingHelper.queryInventoryAsync(activity.inventoryListener);
        } catch (BillingException e) {
        }
    }
}
