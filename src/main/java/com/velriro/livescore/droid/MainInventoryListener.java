/*
 * Applies a finished inventory query to the main activity's subscription state. A successful query
 * looks up the purchase for the subscription SKU. If it is purchased, extraSku takes that SKU and
 * subscribed becomes true; otherwise both are cleared. Ads are disabled only when that purchase
 * exists and the activity accepts its payload.
 */
package com.velriro.livescore.droid;

import com.velriro.livescore.droid.settings.AppSettings;
import com.velriro.livescore.droid.util.BillingResult;
import com.velriro.livescore.droid.util.Inventory;
import com.velriro.livescore.droid.util.InventoryListener;
import com.velriro.livescore.droid.util.PurchasePayload;

class MainInventoryListener implements InventoryListener {
    final Main_Activity activity;

    MainInventoryListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        if (activity.billingHelper == null) {return;}
        if (result.isFailure()) {return;}
        PurchasePayload premiumPurchase = inventory.getPurchase(activity.subscriptionSku);
        if (premiumPurchase != null && premiumPurchase.isPurchased()) {
            activity.extraSku = activity.subscriptionSku;
            activity.subscribed = true;
        } else {
            activity.extraSku = "";
            activity.subscribed = false;
        }
        // Written on every successful query, so a missing purchase turns ads back on. The
        // inappservice preference is only ever set to 1 here, never cleared.
        AppSettings.adsDisabled = premiumPurchase != null && activity.isPayloadValid(premiumPurchase);
        if (AppSettings.adsDisabled) {
            activity.leaguePrefs.putInt("inappservice", 1);
        }
    }
}
