package com.velriro.livescore.droid.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it (its JSON purchase data).
 */
public class PurchasePayload {
	final String sku;
	final String developerPayload;
	final int purchaseState;

	public PurchasePayload(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		sku = json.getString("productId");
		developerPayload = json.optString("developerPayload");
		purchaseState = json.optInt("purchaseState");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	/** State 0 is purchased; 1 cancelled, 2 refunded. */
	public boolean isPurchased() {
		return purchaseState == 0;
	}
}
