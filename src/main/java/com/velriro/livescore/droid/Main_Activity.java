/*
 * Hosts the league browser. A navigation drawer lists the leagues and a radio group picks
 * fixtures, scores or standings; selectLeague and showFragment then swap the matching fragment
 * into content_frame and log a screen view. onCreate resolves the league and section, taking them
 * from an alarm intent's extras when present and otherwise from the saved league index, and fills
 * the shared AppSettings fields. Subscription billing starts only when the inappservice pref is
 * not 1. The options menu offers sharing, the subscription dialog, help and about. onResume
 * registers for push messages, and onDestroy closes the database and disposes billing.
 */
package com.velriro.livescore.droid;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velriro.livescore.droid.adapters.DrawerGroupAdapter;
import com.velriro.livescore.droid.data.AppUtils;
import com.velriro.livescore.droid.data.FixturesDatabase;
import com.velriro.livescore.droid.data.PrefsHelper;
import com.velriro.livescore.droid.fragments.Fixtures_Fragment;
import com.velriro.livescore.droid.fragments.Scores_Fragment;
import com.velriro.livescore.droid.fragments.Standings_Fragment;
import com.velriro.livescore.droid.gcm.RegistrationIntentService;
import com.velriro.livescore.droid.settings.AppSettings;
import com.velriro.livescore.droid.util.BillingException;
import com.velriro.livescore.droid.util.BillingHelper;
import com.velriro.livescore.droid.util.BillingListener;
import com.velriro.livescore.droid.util.IabBroadcastReceiver;
import com.velriro.livescore.droid.util.InventoryListener;
import com.velriro.livescore.droid.util.PurchaseListener;
import com.velriro.livescore.droid.util.PurchasePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Main_Activity extends AppCompatActivity implements
		DialogInterface.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, BillingListener {

	AppUtils notifier;
	FixturesDatabase database;
	PrefsHelper leaguePrefs;

	int section = 0; // used to select the section - fixture, scores or
						// standings
	boolean pendingRefresh = false;
	boolean fromMenu = false;
	int randomId;
	/**
	 * Static, so every instance shares them and other classes can read them. onCreate fills
	 * matchNo and matchesData from alarm extras, and selectLeague clears them when the chosen
	 * league differs from the alarm league.
	 */
	public static String matchesData = null;
	public static String matchNo = "";

	/**
	 * leagueOptions and leagueTitles are parallel lists built from two string arrays, both indexed
	 * by leagueIndex. Options give the value stored in AppSettings.league; titles give the drawer
	 * text and AppSettings.leagueTitle.
	 */
	private ArrayList leagueOptions;
	ArrayList leagueTitles = null;
	int leagueIndex = 0;
	String alarmLeague = "";
	private Tracker analyticsTracker;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Index that selectLeague last counted; a change of league bumps AppSettings.refreshCount.
	 */
	int lastLeagueIndex = 0;

	/**
	 * offerSubscription reads this together with AppSettings.adsDisabled to refuse a second
	 * purchase.
	 */
	boolean subscribed = false;
	BillingHelper billingHelper;
	IabBroadcastReceiver billingReceiver;

	String extraSku = "";
	String subscriptionSku = "infinite_fixtures";
	InventoryListener inventoryListener = new MainInventoryListener(this);
	PurchaseListener purchaseListener = new MainPurchaseListener(this);
	private static final int SUBSCRIPTION_REQUEST_CODE = 10001;

	final String resString(int resourceid) {
		return getResources().getString(resourceid);
	}

	/**
	 * Called when the drawer opens or closes, so that onPrepareOptionsMenu runs again.
	 */
	void refreshDrawer() {
		invalidateOptionsMenu();
	}

	private void setupRadioListener() {
		RadioGroup rdg = (RadioGroup) findViewById(R.id.radiogroup);
		rdg.setOnCheckedChangeListener(new MainCheckedChangeListener(this));
	}

	/**
	 * Checks the radio button that matches section. If section lies outside 0 to 2, every
	 * candidate stays null, the exception from setChecked is swallowed, and no button gets
	 * checked.
	 */
	private void checkSelectedRadio() {
		RadioButton rb1 = null;
		RadioButton rb2 = null;
		RadioButton rb3 = null;
		RadioButton rbset = null;
		if (section == 0)
			rb1 = (RadioButton) findViewById(R.id.fixturesradio);
		if (section == 1)
			rb2 = (RadioButton) findViewById(R.id.scoresradio);
		if (section == 2)
			rb3 = (RadioButton) findViewById(R.id.standingsradio);
		// At most one of rb1 to rb3 is non-null, so these three steps select that one.
		rbset = rb1 != null ? rb1 : rb2;
		rbset = rb2 != null ? rb2 : rbset;
		rbset = rb3 != null ? rb3 : rbset;
		try {
			rbset.setChecked(true);
		} catch (Exception e) {
		}
	}

	final void selectLeague() {
		try {
			fromMenu = false;
			AppSettings.league = (String) leagueOptions.get(leagueIndex);

			// Worked example: with the count at 3, switching from league 2 to league 5 raises it
			// to 4, which exceeds 3 and resets it to 1. Switching to index 0 always resets it to
			// 1. Reselecting the same non-zero league leaves the count unchanged.
			if (lastLeagueIndex == 0 || lastLeagueIndex != leagueIndex) {
				AppSettings.refreshCount++;
				lastLeagueIndex = leagueIndex;
				if (leagueIndex == 0 || AppSettings.refreshCount > 3)
					AppSettings.refreshCount = 1;
			}
			// A league taken from an alarm intent in onCreate pins the count to 1.
			if (alarmLeague != null && alarmLeague!="" )
				AppSettings.refreshCount = 1;

			// Alarm match data belongs only to the alarm's league, so choosing a different league
			// (compared ignoring case) drops it.
			if (!AppSettings.league.equalsIgnoreCase(alarmLeague)) {
				matchNo = "";
				matchesData = null;
			}
			try {
				leaguePrefs.putInt(resString(R.string.dbleague), leagueIndex);
			} catch (Exception ee) {
			}
			drawerList.setItemChecked(leagueIndex, true);
			drawerLayout.closeDrawer(drawerList);
		} catch (Exception eee) {
		}
		// Called outside the try, so an exception above still leads to a fragment swap for the
		// current section.
		showFragment();
	}

	/**
	 * Each call builds a new fragment and replaces whatever is in content_frame. A section outside
	 * 0 to 2 leaves the frame unchanged and logs nothing.
	 */
	private void showFragment() {
		Fragment fragment = null;
		if (section == 0) {
			fragment = new Fixtures_Fragment();
			trackScreen(AppSettings.league, resString(R.string.fixture));
		} else if (section == 1) {
			fragment = new Scores_Fragment();
			trackScreen(AppSettings.league, resString(R.string.scores));
		} else if (section == 2) {
			fragment = new Standings_Fragment();
			trackScreen(AppSettings.league, resString(R.string.standings));
		}

		if (fragment != null)
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
					.commit();
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void registerGcm() {
		try {
			// Starts the registration service on each resume until the dbgcmreg pref equals 1, and
			// only when Play Services are available. Below Froyo the pref is set to 0 instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// register for gcm
				if (leaguePrefs.getInt(resString(R.string.dbgcmreg)) != 1
						&& checkPlayServices()) {
					Intent registrationIntent = new Intent(this,
							RegistrationIntentService.class);
					startService(registrationIntent);
				}
			} else {
				leaguePrefs.putInt(resString(R.string.dbgcmreg), 0);
			}
		} catch (Exception e) {
		}
	}

	private boolean checkPlayServices() {
		try {
			int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
			// 0 is ConnectionResult.SUCCESS; any other code, or an exception, counts as
			// unavailable.
			boolean result = (resultCode == 0);
			return result;
		} catch (Exception ee) {
		}
		return false;
	}

	private void shareApp() {
		try {
			Intent sharingintent = new Intent(Intent.ACTION_SEND);
			sharingintent.setType("text/plain");
			sharingintent.putExtra(Intent.EXTRA_SUBJECT,
					resString(R.string.app_name));
			// The shared text is shareapptext, a space and a line break, then gplay_url followed
			// by the package name.
			String sCode = resString(R.string.shareapptext);
			sCode += " " + System.getProperty("line.separator")
					+ resString(R.string.gplay_url) + getPackageName();
			sharingintent.putExtra(Intent.EXTRA_TEXT, sCode);
			startActivity(Intent.createChooser(sharingintent,
					resString(R.string.share_using)));
			trackEvent("ShareApp");
		} catch (Exception e) {
		}
	}

	/**
	 * Any failure, including a null tracker from getTracker, is swallowed, so a tracking problem
	 * does not reach the caller.
	 */
	public void trackEvent(String eventlabel) {
		try {
			Tracker tracker = getTracker();
			tracker.send(
					new HitBuilders.EventBuilder()
							.setCategory(resString(R.string.action)).setLabel(eventlabel)
							.build());
		} catch (Exception e) {
		}
	}

	public void trackScreen(String appName, String appScreenName) {
		try {
			Tracker tracker = getTracker();
			if (tracker != null) {
				tracker.setAppName(appName);
				tracker.setScreenName(appScreenName);
				// Each screen view starts a new analytics session, with the league as app name and
				// the section label as screen name.
				HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder().setNewSession();
				tracker.send(screenViewBuilder.build());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Must match the payload that onClick passes to the purchase flow: app_name, a space, then
	 * randomId; with randomId 52 the payload is app_name followed by " 52".
	 */
	boolean isPayloadValid(PurchasePayload payload) {
		return payload.getDeveloperPayload().contentEquals(
				resString(R.string.app_name) + " " + String.valueOf(randomId));
	}

	/**
	 * Builds a fresh BillingHelper and starts its asynchronous setup; the setup listener, built
	 * with this activity, receives the outcome.
	 */
	public void startBilling() {
		String key = "YOUR_LICENSE_KEY";
		billingHelper = new BillingHelper(this, key);
		billingHelper.enableDebugLogging(false);

		billingHelper.startSetup(new MainIabSetupListener(this));
	}

	@Override
	public void queryInventory() {
		try {
			billingHelper.queryInventoryAsync(inventoryListener);
		} catch (BillingException eee) {
		}
	}

	public void offerSubscription() {
		// The guards run in order: first unsupported subscriptions, then an existing subscription
		// with ads already disabled. Each shows a toast instead of the dialog. This activity
		// listens to both dialog buttons, so onClick handles the choice.
		if (!billingHelper.subscriptionsSupported()) {
			notifier.showToast(resString(R.string.subscription_not_supported));
			return;
		}

		if (AppSettings.adsDisabled && subscribed) {
			notifier.showToast(resString(R.string.subscription_exists));
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.subscription_service)
				.setMessage(R.string.subscription_message)
				.setPositiveButton(R.string.subscription_prompt_continue, this)
				.setNegativeButton(R.string.subscription_prompt_cancel, this);
		builder.create().show();
	}

	/**
	 * Creates the tracker lazily on first use; synchronized so that concurrent first calls share
	 * one instance. If creation throws, null is returned and the next call tries again.
	 */
	public synchronized Tracker getTracker() {
		try {
			if (analyticsTracker == null) {
				analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
			}
		} catch (Exception ee) {
		}
		return analyticsTracker;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result reaches the superclass only when a helper exists and does not consume the
		// result.
		if (billingHelper != null
				&& !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int witch) {
		// Only the positive button acts; the negative button just lets the dialog close. The
		// payload built here is the string that isPayloadValid expects.
		if (witch == DialogInterface.BUTTON_POSITIVE) {
			String nuance = resString(R.string.app_name) + " "
					+ String.valueOf(randomId);
			List additionalSkuList = null;
			// extraSku goes in as an additional SKU only when it is non-empty and differs from the
			// subscription SKU; otherwise the list stays null.
			if (!TextUtils.isEmpty(extraSku)
					&& !extraSku.equals(subscriptionSku)) {
				additionalSkuList = new ArrayList();
				additionalSkuList.add(extraSku);
			}
			try {
				// The purchase result returns through onActivityResult with
				// SUBSCRIPTION_REQUEST_CODE, and onActivityResult hands it to billingHelper first.
				billingHelper.launchPurchaseFlow(this, subscriptionSku, "subs",
						additionalSkuList, SUBSCRIPTION_REQUEST_CODE,
						purchaseListener, nuance);
			} catch (BillingException ee) {
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		super.onConfigurationChanged(newconfig);
		fromMenu = false;
		// Forwards the new configuration so the drawer toggle's icon stays in step with it.
		drawerToggle.onConfigurationChanged(newconfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		// Keeps the low 8 bits of the clock, so the value is 0 to 255; for example, a time ending
		// in 0x1F4 gives 0xF4, which is 244. The value goes into the purchase payload.
		randomId = (int) (System.currentTimeMillis() & 255);

		// An alarm launch carries a league, and possibly a match number with its matches data, and
		// opens the scores section (1).
		if (intent != null
				&& intent.getExtras() != null
				&& intent.getExtras().containsKey(
						resString(R.string.alarmleague))) {
			Bundle extras = intent.getExtras();
			AppSettings.league = extras.getString(resString(R.string.alarmleague));
			alarmLeague = AppSettings.league;
			section = 1;
			if (intent.getExtras().containsKey(
					resString(R.string.alarmmatchno))) {
				matchNo = extras.getString(resString(R.string.alarmmatchno));
				matchesData = extras.getString(resString(R.string.alarmmatches));
			}

		}

		leaguePrefs = new PrefsHelper(this);
		notifier = new AppUtils(this);
		database = new FixturesDatabase(
				getApplicationContext());
		leagueOptions = new ArrayList(Arrays.asList(getResources()
				.getStringArray(R.array.league_language_array)));
		leagueTitles = new ArrayList(Arrays.asList(getResources()
				.getStringArray(R.array.league_title_array)));

		// A league already set in AppSettings, from an alarm or an earlier instance, is looked up
		// by value. Otherwise the saved index is used and the section resets to fixtures.
		if (AppSettings.league != null && AppSettings.league != "")
			leagueIndex = leagueOptions.indexOf(AppSettings.league);
		else {
			leagueIndex = leaguePrefs.getInt(resString(R.string.dbleague));
			section = 0;
		}

		// indexOf returns -1 for an unknown league, which falls back to the first league and to
		// fixtures.
		if (leagueIndex < 0) {
			leagueIndex = 0;
			section = 0;
		}

		// A stored index beyond the arrays throws here, leaving leagueTitle and league as they
		// were.
		try {
			AppSettings.leagueTitle = (String) leagueTitles.get(leagueIndex);
			AppSettings.league = (String) leagueOptions.get(leagueIndex);
		} catch (Exception ee) {
		}

		// A stored value of 1 marks ads as disabled. It also skips billing setup below, which
		// leaves billingHelper null.
		int inappservice = leaguePrefs.getInt("inappservice");
		if (inappservice == 1)
			AppSettings.adsDisabled = true;

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		ListAdapter adapter = new DrawerGroupAdapter(this, leagueTitles);
		drawerList.setAdapter(adapter);
		drawerList.setOnItemClickListener(new MainItemClickListener(this));

		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (Exception eee) {
		}
		try {
			getSupportActionBar().setHomeButtonEnabled(true);
		} catch (Exception eee) {
		}

		drawerToggle = new MainDrawerToggle(this, this, drawerLayout,
				R.string.drawer_open, R.string.drawer_close);

		// addDrawerListener is tried first; if it throws, the older setDrawerListener is used
		// instead.
		try {
			drawerLayout.addDrawerListener(drawerToggle);
		} catch (Exception DrawerEx) {
			try {
				drawerLayout.setDrawerListener(drawerToggle);
			} catch (Exception ee) {
			}
		}

		// The radio listener is attached before checkSelectedRadio, so the initial check reaches
		// it.
		setupRadioListener();

		if (inappservice != 1) {
			try {
				startBilling();
			} catch (Exception ex) {
			}
		}

		checkSelectedRadio();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		try {
			if (AppSettings.adsDisabled)
				menu.findItem(R.id.menu_noads).setVisible(false);
		} catch (Exception eee) {
		}
		return true;
	}

	@Override
	public void onDestroy() {

		// Each cleanup step has its own try, so a failing database close still lets billing
		// cleanup and super.onDestroy run.
		try {
			database.close();
		} catch (Exception ex) {
		}

		try {
			if (billingReceiver != null)
				unregisterReceiver(billingReceiver);

			if (billingHelper != null) {
				billingHelper.dispose();
				// Set to null so that onActivityResult stops forwarding results to the disposed
				// helper.
				billingHelper = null;
			}
		} catch (Exception rrr) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean opened = true;
		// The drawer toggle handles the home button first. The known menu ids set fromMenu, and
		// unknown ids go to the superclass, whose answer is returned.
		if (drawerToggle.onOptionsItemSelected(item)) {
		} else {
			switch (item.getItemId()) {
			case R.id.menu_share:
				fromMenu = true;
				shareApp();
				break;
			case R.id.menu_noads:
				fromMenu = true;
				offerSubscription();
				trackEvent("NoAdsMenu");
				break;
			case R.id.menu_help:
				fromMenu = true;
				Intent intent_help = new Intent(this, HelpScreen.class);
				startActivity(intent_help);
				break;
			case R.id.menu_about:
				fromMenu = true;
				Intent intent_about = new Intent(this, AboutScreen.class);
				startActivity(intent_about);
				break;
			default:
				opened = super.onOptionsItemSelected(item);
			}
		}
		return opened;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after restore makes the toggle icon match the drawer's restored open or closed
		// state.
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean menuitem = true;
		// While the drawer is open, share and no-ads are hidden. No-ads also stays hidden whenever
		// ads are disabled, because that check runs last.
		boolean drawOpened = drawerLayout.isDrawerOpen(drawerList);
		try {
			menu.findItem(R.id.menu_share).setVisible(!drawOpened);
		} catch (Exception eee) {
		}
		try {
			menu.findItem(R.id.menu_noads).setVisible(
					!drawOpened ? menuitem : false);
		} catch (Exception eee) {

		}
		try {
			if (AppSettings.adsDisabled)
				menu.findItem(R.id.menu_noads).setVisible(false);
		} catch (Exception eee) {
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only request code 517 is handled, and it calls selectLeague whatever the grant results
		// were.
		switch (requestCode) {
		case 517:
			selectLeague();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerGcm();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
