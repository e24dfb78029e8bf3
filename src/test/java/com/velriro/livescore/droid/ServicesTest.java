/*
 * Checks Main_Activity's store, analytics, ad and push-registration behaviour under Robolectric.
 * buyNoAds walks the whole no-ads path: the menu item, the offer dialog, the buy intent that
 * BillingHelper starts with request code 10001, and the store's answer fed back through
 * onActivityResult. The tests then read the outcome from AppSettings, stored preferences, toasts
 * and the activity's fields. A purchase is expected to end unpaid until the store owns the
 * subscription with a payload built from the activity's randomId. A PURCHASES_UPDATED broadcast is
 * expected to bring a fresh inventory that sets subscribed.
 */
package com.velriro.livescore.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.gms.analytics.Tracker;
import com.velriro.livescore.droid.data.PrefsHelper;
import com.velriro.livescore.droid.gcm.RegistrationIntentService;
import com.velriro.livescore.droid.settings.AppSettings;
import com.velriro.livescore.droid.util.BillingResult;
import com.velriro.livescore.droid.util.Inventory;
import com.velriro.livescore.droid.util.PurchasePayload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = TestHost.start();
	}

	/** Picks no ads, continues, and answers as the store's purchase screen does. */
	static void buyNoAds(Main_Activity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu_noads);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No ads", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		org.robolectric.shadows.ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(10001, buy.requestCode);
		// The pending intent behind the sender holds the result the store returns; handing it to
		// onActivityResult lets handleActivityResult match 10001 and call the purchase listener.
		Intent answer = shadowOf(((RoboIntentSender) buy.intentSender).getPendingIntent()).getSavedIntent();
		activity.onActivityResult(buy.requestCode, Activity.RESULT_OK, answer);
	}

	@Test
	public void noAdsPurchaseEndsUnpaidUntilTheStoreOwnsIt() throws Exception {
		// With a store in place, setup binds and the activity registers billingReceiver.
		BillingServiceStandIn store = TestHost.store(app);
		Main_Activity activity = TestHost.launch();
		assertNotNull(activity.billingReceiver);
		buyNoAds(activity);
		// Nothing is owned yet, so the purchase fails with a Retry toast and ads stay on.
		assertEquals("Retry", ShadowToast.getTextOfLatestToast());
		assertFalse(AppSettings.adsDisabled);

		// Owning the subscription with a payload isPayloadValid accepts lets the second buy
		// disable ads and store inappservice = 1.
		store.own("infinite_fixtures", "subs", "LiveScoreDroid " + activity.randomId);
		buyNoAds(activity);
		assertTrue(AppSettings.adsDisabled);
		assertEquals(1, new PrefsHelper(app).getInt("inappservice"));

		// The broadcast reaches IabBroadcastReceiver, which asks the activity to query again; that
		// result comes from a background task, so waitFor polls.
		app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		assertTrue(TestHost.waitFor(() -> activity.subscribed));
		shadowOf(activity).clickMenuItem(R.id.menu_noads);
		assertEquals("Ads are already removed.", ShadowToast.getTextOfLatestToast());
		// A new launch is expected to pick up the purchase: the no-ads item is hidden and the
		// banner is gone.
		Main_Activity next = TestHost.launch();
		assertFalse(MainScreenTest.preparedMenu(next).findItem(R.id.menu_noads).isVisible());
		assertEquals(View.GONE, next.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void noStoreMeansSubscriptionsNotSupported() {
		// Without a store nothing binds, so startSetup reports unavailable and
		// subscriptionsSupported stays false.
		Main_Activity activity = TestHost.launch();
		shadowOf(activity).clickMenuItem(R.id.menu_noads);
		assertEquals("Subscriptions are not supported on this device.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inventoryAndPurchaseRules() throws Exception {
		Main_Activity activity = TestHost.launch();
		String valid = "LiveScoreDroid " + activity.randomId;
		PurchasePayload ours = new PurchasePayload("{\"productId\":\"infinite_fixtures\",\"developerPayload\":\"" + valid + "\"}");
		PurchasePayload forged = new PurchasePayload("{\"productId\":\"infinite_fixtures\",\"developerPayload\":\"other\"}");
		PurchasePayload otherSku = new PurchasePayload("{\"productId\":\"extra\",\"developerPayload\":\"" + valid + "\"}");
		// Only a payload made of the app-name prefix plus this activity's randomId passes.
		assertTrue(activity.isPayloadValid(ours));
		assertFalse(activity.isPayloadValid(forged));

		// Any nonzero response is a failure and ends in Retry; the toast is reset so the next
		// check can't see the old one.
		activity.purchaseListener.onPurchaseFinished(new BillingResult(1), null);
		assertEquals("Retry", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.purchaseListener.onPurchaseFinished(new BillingResult(0), forged);
		assertEquals("Retry", ShadowToast.getTextOfLatestToast());
		// A valid payload on another sku leaves ads on; infinite_fixtures with a valid payload
		// disables them.
		activity.purchaseListener.onPurchaseFinished(new BillingResult(0), otherSku);
		assertFalse(AppSettings.adsDisabled);
		activity.purchaseListener.onPurchaseFinished(new BillingResult(0), ours);
		assertTrue(AppSettings.adsDisabled);

		AppSettings.adsDisabled = false;
		// Response 6 with a null inventory must change nothing, while a successful but empty
		// inventory leaves subscribed false and ads on.
		activity.inventoryListener.onQueryInventoryFinished(new BillingResult(6), null); // failure: unchanged
		activity.inventoryListener.onQueryInventoryFinished(new BillingResult(0), new Inventory());
		assertFalse(activity.subscribed);
		assertFalse(AppSettings.adsDisabled);
	}

	/**
	 * Looks through the tracker's recorded hits for one whose key holds value.
	 */
	static boolean hit(Tracker tracker, String key, String value) {
		for (Map<String, String> hit : tracker.hits)
			if (value.equals(hit.get(key)))
				return true;
		return false;
	}

	@Test
	public void sectionsSendScreenHitsAndMenusEventHits() {
		Main_Activity activity = TestHost.launch();
		activity.findViewById(R.id.standingsradio).performClick();
		Tracker tracker = activity.getTracker();
		// Launch alone sends the Fixtures screen hit, tagged PREMIER, and the standings click adds
		// Standings.
		assertTrue(hit(tracker, "screen", "Fixtures") && hit(tracker, "screen", "Standings") && hit(tracker, "app", "PREMIER"));
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		shadowOf(activity).clickMenuItem(R.id.menu_noads);
		assertTrue(hit(tracker, "label", "ShareApp") && hit(tracker, "label", "NoAdsMenu"));
	}

	@Test
	public void sectionShowsBannerAndInterstitialOnFirstCount() throws Exception {
		Main_Activity activity = TestHost.launch();
		// The interstitial appears here as an alert dialog with message Ad, shown asynchronously;
		// the banner must be visible too.
		assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
	}

	/**
	 * Drains the started services and returns the first registration intent; the others are
	 * skipped and consumed.
	 */
	static Intent startedRegistration(Application app) {
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;)
			if (started.getComponent() != null && started.getComponent().getClassName().equals(RegistrationIntentService.class.getName()))
				return started;
		return null;
	}

	@Test
	public void pushRegistrationRunsOnceOnResume() throws Exception {
		// setup() runs create through resume, which should start registration once.
		ActivityController<Main_Activity> controller = Robolectric.buildActivity(Main_Activity.class).setup();
		Intent registration = startedRegistration(app);
		assertNotNull(registration);
		// Running the service stores dbgcmreg = 1 once it has a token, so the later resume starts
		// nothing.
		Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
		assertTrue(TestHost.waitFor(() -> new PrefsHelper(app).getInt("dbgcmreg") == 1));
		controller.pause().resume();
		assertNull(startedRegistration(app));
	}
}
