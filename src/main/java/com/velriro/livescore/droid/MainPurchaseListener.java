/*
 * Handles the outcome of a purchase flow on the main activity. A failed purchase and a payload the
 * activity rejects both show the retry toast. A valid purchase of the subscription SKU disables
 * ads, records that in league preferences, and copies the purchase state and SKU onto the
 * activity. Other SKUs pass silently.
 */
package com.velriro.livescore.droid;

import com.velriro.livescore.droid.settings.AppSettings;
import com.velriro.livescore.droid.util.BillingResult;
import com.velriro.livescore.droid.util.PurchaseListener;
import com.velriro.livescore.droid.util.PurchasePayload;

class MainPurchaseListener implements PurchaseListener {
    final Main_Activity activity;

    MainPurchaseListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, PurchasePayload info) {
        if (activity.billingHelper == null) {return;}
        if (result.isFailure()) {
            activity.notifier.showToast(activity.resString(R.string.retry));
            return;
        }
        if (!activity.isPayloadValid(info)) {
            activity.notifier.showToast(activity.resString(R.string.retry));
            return;
        }
        // equals is called on the purchase's SKU, so a null subscriptionSku simply fails the
        // match.
        if (info.getSku().equals(activity.subscriptionSku)) {
            AppSettings.adsDisabled = true;
            activity.leaguePrefs.putInt("inappservice", 1);
            activity.subscribed = info.isPurchased();
            activity.extraSku = info.getSku();
        }
    }
}
