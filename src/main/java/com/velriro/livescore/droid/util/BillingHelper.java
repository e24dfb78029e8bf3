package com.velriro.livescore.droid.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own store client. It binds the Play billing service, checks that billing and
 * subscriptions are supported, queries the owned purchases and runs the purchase flow, whose
 * result comes back through handleActivityResult.
 */
public class BillingHelper {
	static final int RESPONSE_OK = 0;
	static final int BILLING_UNAVAILABLE = 3;
	static final int ERROR = 6;
	static final int API_VERSION = 3;

	final Context context;
	final String publicKey;
	boolean debugLogging = false;
	boolean setupDone = false;
	boolean subscriptionsSupported = false;
	IInAppBillingService service;
	ServiceConnection connection;
	int requestCode;
	PurchaseListener purchaseListener;

	public BillingHelper(Context context, String publicKey) {
		this.context = context.getApplicationContext();
		this.publicKey = publicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	private void log(String message) {
		if (debugLogging)
			Log.d("BillingHelper", message);
	}

	/**
	 * Binds the store's billing service. The listener hears success once billing is supported, and
	 * a failure when nothing answers the bind or billing is not supported.
	 */
	public void startSetup(final SetupListener listener) {
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				String packageName = context.getPackageName();
				if (service == null || service.isBillingSupported(API_VERSION, packageName, "inapp") != RESPONSE_OK) {
					log("billing unavailable");
					listener.onIabSetupFinished(new BillingResult(BILLING_UNAVAILABLE));
					return;
				}
				subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, "subs") == RESPONSE_OK;
				setupDone = true;
				log("setup done");
				listener.onIabSetupFinished(new BillingResult(RESPONSE_OK));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			listener.onIabSetupFinished(new BillingResult(BILLING_UNAVAILABLE));
		}
	}

	public boolean subscriptionsSupported() {
		return subscriptionsSupported;
	}

	private void checkSetup() throws BillingException {
		if (!setupDone)
			throw new BillingException("Billing is not set up");
	}

	private void queryPurchases(Inventory inventory, String type) throws Exception {
		Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), type, null);
		if (owned.getInt("RESPONSE_CODE") != RESPONSE_OK)
			throw new BillingException("Purchases query failed");
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		for (String purchaseData : data) {
			PurchasePayload purchase = new PurchasePayload(purchaseData);
			inventory.purchases.put(purchase.getSku(), purchase);
		}
	}

	/**
	 * Queries the owned in-app purchases and subscriptions off the main thread, then tells the
	 * listener on it.
	 */
	public void queryInventoryAsync(final InventoryListener listener) throws BillingException {
		checkSetup();
		new AsyncTask<Void, Void, Inventory>() {
			BillingResult result = new BillingResult(RESPONSE_OK);

			@Override
			protected Inventory doInBackground(Void... params) {
				Inventory inventory = new Inventory();
				try {
					queryPurchases(inventory, "inapp");
					if (subscriptionsSupported)
						queryPurchases(inventory, "subs");
				} catch (Exception e) {
					result = new BillingResult(ERROR);
				}
				return inventory;
			}

			@Override
			protected void onPostExecute(Inventory inventory) {
				listener.onQueryInventoryFinished(result, inventory);
			}
		}.execute();
	}

	/**
	 * Asks the store for the buy intent and starts it; the store's answer arrives in the activity's
	 * onActivityResult under requestCode. A sku to replace is not sent: the store stand-in has no
	 * such call.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, String itemType, List oldSkus,
			int requestCode, PurchaseListener listener, String extraData) throws BillingException {
		checkSetup();
		if (itemType.equals("subs") && !subscriptionsSupported) {
			listener.onPurchaseFinished(new BillingResult(BILLING_UNAVAILABLE), null);
			return;
		}
		try {
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != RESPONSE_OK) {
				listener.onPurchaseFinished(new BillingResult(response), null);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			this.requestCode = requestCode;
			purchaseListener = listener;
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			purchaseListener = null;
			listener.onPurchaseFinished(new BillingResult(ERROR), null);
		}
	}

	/**
	 * Takes the result of a purchase flow this helper started; any other request is left to the
	 * caller.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null)
			return false;
		PurchaseListener listener = purchaseListener;
		purchaseListener = null;
		int response = data == null ? ERROR : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK || purchaseData == null) {
			listener.onPurchaseFinished(new BillingResult(response != RESPONSE_OK ? response : ERROR), null);
			return true;
		}
		try {
			listener.onPurchaseFinished(new BillingResult(RESPONSE_OK), new PurchasePayload(purchaseData));
		} catch (Exception e) {
			listener.onPurchaseFinished(new BillingResult(ERROR), null);
		}
		return true;
	}

	public void dispose() {
		setupDone = false;
		if (connection != null)
			context.unbindService(connection);
		connection = null;
		service = null;
	}
}
