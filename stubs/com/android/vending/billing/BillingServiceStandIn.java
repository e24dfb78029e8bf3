package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play billing service (no store here), reached by binding the store's billing
 * intent. It answers unpaid: billing and subscriptions are supported, nothing is owned, and a buy
 * request ends with the user's cancel. Only own() gives it a purchase; a buy of an owned sku then
 * ends with that purchase.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final int OK = 0, USER_CANCELED = 1;
	private final Context context;
	private final Map<String, String> owned = new LinkedHashMap<>();
	private final Map<String, String> ownedTypes = new LinkedHashMap<>();

	public BillingServiceStandIn(Context context) {
		this.context = context;
	}

	/** Gives the store an owned purchase of sku, made with the given developer payload. */
	public void own(String sku, String type, String developerPayload) {
		owned.put(sku, "{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"developerPayload\":\""
				+ developerPayload + "\",\"purchaseToken\":\"token-" + sku + "\"}");
		ownedTypes.put(sku, type);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent result = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		result.putExtra("RESPONSE_CODE", owned.containsKey(sku) ? OK : USER_CANCELED);
		if (owned.containsKey(sku)) {
			result.putExtra("INAPP_PURCHASE_DATA", owned.get(sku));
			result.putExtra("INAPP_DATA_SIGNATURE", "");
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
		for (String sku : owned.keySet()) {
			if (ownedTypes.get(sku).equals(type)) {
				skus.add(sku);
				data.add(owned.get(sku));
				signatures.add("");
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}
}
