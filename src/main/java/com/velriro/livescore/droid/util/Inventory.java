package com.velriro.livescore.droid.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store reports as owned, by sku.
 */
public class Inventory {
	final Map<String, PurchasePayload> purchases = new HashMap<>();

	public PurchasePayload getPurchase(String sku) {
		return purchases.get(sku);
	}
}
