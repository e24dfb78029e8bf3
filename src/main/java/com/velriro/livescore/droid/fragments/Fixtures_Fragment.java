/*
 * Shows the selected league's fixtures in a list with ads and lets the user share or copy a
 * fixture. onAttach builds the preferences, utility and database helpers, and onCreateView binds
 * the static list and adapter. onResume then loads once. If the database holds no matches for the
 * league, it calls fetchData, which checks permissions and connectivity before starting
 * FixturesLoadTask. Otherwise it starts a FixturesRefresher thread. The refreshNeeded flag gates
 * that single load: a load, the refresh menu and configuration changes set it, and a new view
 * clears it. onDestroy asks the database to schedule its alarms.
 */
package com.velriro.livescore.droid.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.velriro.livescore.droid.Main_Activity;
import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.adapters.FixtureAdapter;
import com.velriro.livescore.droid.data.AdManager;
import com.velriro.livescore.droid.data.AppUtils;
import com.velriro.livescore.droid.data.Fixture;
import com.velriro.livescore.droid.data.FixturesDatabase;
import com.velriro.livescore.droid.data.PrefsHelper;
import com.velriro.livescore.droid.settings.AppSettings;

public class Fixtures_Fragment extends Fragment { 
	//Data
	public static FixtureAdapter adapter = null;
	/**
	 * Static, so each new view replaces the list and adapter reached through the class.
	 */
	public static ListView listView;
	FixturesLoadTask loadTask;

	//Database
	FixturesDatabase fixtureDatabase;

	//Views
	TextView leagueTitle;
	
	//Advertisement
	private AdView adView = null;

	//Helpers
	Context context;
	PrefsHelper settingsStore;
	AppUtils helper;
	AdManager adManager;

	//Flags
	boolean connected = false;
	/**
	 * While true, onResume skips loading and only resumes the ad; onCreateView and onDestroy clear
	 * it.
	 */
	boolean refreshNeeded = false;

	//Convenience
	String leagueName="";

	/**
	 * Used for multi-select on Honeycomb and later; older devices get the context menu instead, as
	 * set up in setupMultiChoice.
	 */
	@SuppressLint("NewApi")
	AbsListView.MultiChoiceModeListener multiChoiceListener = new FixturesMultiChoiceListener(this);
	
	// Constructor
	public Fixtures_Fragment()
	{
		refreshNeeded = false;
	}

	private void loadIfNeeded()
	{
		if (!refreshNeeded) {
			loadFixtures();
		}
	}
	
	/**
	 * Stored matches for the league decide the path. With none it fetches from the network;
	 * otherwise it sets up ads and refreshes in the background. The banner is hidden when offline
	 * or when ads are off, and an interstitial is loaded only when refreshCount is 1.
	 */
	private void loadFixtures()
	{
		try
		{ 
			if (fixtureDatabase.countMatches(AppSettings.league) <=0) {
				fetchData();
			}
			else {
				//Google Advertisement
				try {
					connected = helper.isWifiOrMobile();
					if (!connected) {
						adManager.hideBanner();
					}
					else if (AppSettings.adsDisabled) {
						adManager.hideBanner();
					}
					else {
						try {
							if (AppSettings.refreshCount == 1) {
								adManager.loadInterstitial(context);
							}
						} catch (Exception ex2) { }
						try {
							adManager.showBanner();
						} catch (Exception ex2) { }
					}
				} catch (Exception ex2) { }
				startBackgroundLoad();
			}
		} 
		catch (Exception ex) { }
	}
	
	private void startBackgroundLoad()
	{
		// Set before the thread starts, so a resume during or after the refresh does not start a
		// second load.
		refreshNeeded = true;
		new Thread(new FixturesRefresher(this)).start();
	}

	@SuppressLint("NewApi")
	private void setupMultiChoice()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			listView.setMultiChoiceModeListener(multiChoiceListener);
		} else {
			// Before Honeycomb, a long press opens context_menu, which onContextItemSelected
			// handles.
			registerForContextMenu(listView);
		}
	}

	/**
	 * Shown when there is no connection: enable, retry and cancel each go to their own listener,
	 * which holds this fragment.
	 */
	private void showDataDialog(String title, String message, int msgIcon)
	{
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);	

			alert.setTitle(title); 
			alert.setMessage(message);

			// Set an Icon
			alert.setIcon(msgIcon);

			// Set positive button
			alert.setPositiveButton(R.string.enable, new FixturesWirelessClickListener(this));	
			// Set widget of choice
			alert.setNeutralButton(R.string.retry, new FixturesRetryClickListener(this));
			// Finally set negative button
			alert.setNegativeButton(R.string.cancel, new FixturesNoOpClickListener(this));

			// Launch the dialog!
			alert.show();
		}
		catch (Exception ex1) { }
	}

	/**
	 * Needs the fragment attached, because Fragment.getResources throws otherwise.
	 */
	String getStringRes(int id) 
	{
		return getResources().getString(id);
	}

	// Creates the fragment view
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Runs after onAttach, so context and the helpers are already set when the adapter below
		// is built.
		View v = inflater.inflate(R.layout.fragment_layout, container, false); 
		//Initialize list view
		listView = (ListView) v.findViewById(R.id.listView);
		//Initialize advertisement
		adView = (AdView) v.findViewById(R.id.adView);
		// fetchData and loadFixtures call adManager, so it must exist before the first onResume or
		// a refresh tap.
		adManager = new AdManager(adView);	
		//Load only if needed
		refreshNeeded = false;
		//Initialize arraylist adapter
		adapter = new FixtureAdapter(context, R.layout.fragment_layout, AppSettings.league);
		//Bind adapter to the list view
		listView.setAdapter(adapter);
		//Initialize views
		leagueTitle = (TextView) v.findViewById(R.id.leaguetitle);
		leagueTitle.setText(AppSettings.leagueTitle);
		//Setup multi-select
		setupMultiChoice();
		//Hide ads
		if (AppSettings.adsDisabled) {
			adManager.hideBanner();
		}
		//Return view
		return v; 
	}

	@SuppressLint("InlinedApi")
	public void fetchData()
	{
		// On Marshmallow and later, each call requests at most one missing permission, with
		// request code 517, and returns without loading. Loading happens only on a later call once
		// both permissions are granted. The host activity must be a Main_Activity for the cast.
		if (helper.isSdkAtLeast(Build.VERSION_CODES.M)) {
			if (! helper.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
				helper.requestPermission((Main_Activity)getActivity(), "android.permission.ACCESS_NETWORK_STATE",517);
				return;
			}
			if (! helper.hasPermission("android.permission.INTERNET")) {
				helper.requestPermission((Main_Activity)getActivity(), "android.permission.INTERNET",517);
				return;
			}
		}
		//Check internet availability
		connected = helper.isWifiOrMobile();
		//Init
		if (!connected)
		{
			// Without WiFi or mobile data nothing loads; the dialog offers to enable networking or
			// to retry.
			showDataDialog(getStringRes(R.string.dataservices), getStringRes(R.string.accessinternet), R.drawable.ic_launcher);
		}
		else 
		{
			//Display Ads
			if (!AppSettings.adsDisabled) {
				try {
					if (AppSettings.refreshCount == 1) {
						adManager.loadInterstitial(context);
					}
				} catch (Exception ignored) { }
				try {
					adManager.showBanner();
				} catch (Exception ex) { }
			}
			else {
				adManager.hideBanner();
			}
			//Run async task to retrieve data
			try {
				// An AsyncTask instance can run only once, so each load gets a new one, and none
				// starts while the previous task is pending or running.
				if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
					loadTask = new FixturesLoadTask(this);
					loadTask.execute();
				}
			} catch (Exception ex) { }
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		this.context = context;
		//Initialize helpers
		settingsStore = new PrefsHelper(context);
		helper = new AppUtils(context);
		//Initialize databases
		fixtureDatabase = new FixturesDatabase(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Enable option menu
		setHasOptionsMenu(true);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		//Handle item selection
		switch (item.getItemId())
		{
		//Individual cases' code
		case R.id.menu_refresh: //Refresh
			// Blocks the automatic load and fetches whatever the database holds; other ids return
			// false so other handlers can take them.
			refreshNeeded = true;
			fetchData();
			return true;
		default: //Request not from this fragment
			return false;  
		}
	} 

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		//Get list position
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position; 
		//Build string
		String matchDate = ((Fixture)adapter.getItem(position)).getDate();
		String homeTeam = ((Fixture)adapter.getItem(position)).getTeamA();
		String awayTeam = ((Fixture)adapter.getItem(position)).getTeamB();
		String matchTime = ((Fixture)adapter.getItem(position)).getTime();
		// Builds "<date> A vs B @ <time>" plus the line separator from the pressed row; the copy
		// path trims off the trailing separator.
		String text = matchDate + " " + homeTeam + " " + getStringRes(R.string.vs) + " " + awayTeam + " @ " + matchTime + System.getProperty("line.separator");
		//Handle item selection
		switch (item.getItemId()) 
		{
		case R.id.menu_share: //Share
			if (text != "" && text != null) {
				helper.showShareDialog(getStringRes(R.string.matchfixtures), text);
			}
			return true;
		
		case R.id.menu_copy: //copy
			if (text != "" && text != null) {
				helper.copyToClipboard(getStringRes(R.string.fixture), text.trim());
			}
			return true;

		default: //Request not from this fragment
			return super.onContextItemSelected(item);
		}
	}
	@Override
	public void onDetach()
	{ 
		//Call parent method
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		//Call parent method
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume(); 
		//See if there is a new version of database
		if (settingsStore.getInt(getStringRes(R.string.dbnew)) != 1) {
			// Runs while the dbnew preference is not 1: the database is dropped and recreated
			// once, and a failure stores 0 so the next resume tries again.
			try {
				fixtureDatabase.dropAndRecreate();
				settingsStore.putInt(getStringRes(R.string.dbnew), 1);
			} 
			catch (Exception ex) {
				settingsStore.putInt(getStringRes(R.string.dbnew), 0);
			}
		}
		//Initialize displayed data only once
		if (!refreshNeeded) {
			try {
				// The first resume after a view is built loads data; later resumes only restart
				// the banner ad.
				loadIfNeeded();
			} 
			catch (Exception ex) { }
		}
		else {
			try {
				if (!AppSettings.adsDisabled) {
					adView.resume();
				}
			} 
			catch (Exception ex) {}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Blocks the load that the next onResume would otherwise start.
		refreshNeeded = true;
	}

	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		//Call super method
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);  
	}  

	@Override
	public void onPause()
	{
		try {
			if (!AppSettings.adsDisabled) {
				// Pairs with adView.resume in onResume; both are skipped when ads are disabled.
				adView.pause();
			}
		} catch (Exception ex) {}
		super.onPause();
	}

	@Override
	public void onDestroy() 
	{  
		refreshNeeded=false;

		try {
			// Destroyed even when ads are disabled, unlike pause and resume.
			adView.destroy();
		} catch (Exception ex) { }

		try{
			// Runs on every destroy; failures are ignored so teardown still reaches
			// super.onDestroy.
			fixtureDatabase.scheduleAllAlarms();
		} catch (Exception ex) { }

		//Call parent method
		super.onDestroy();
	}
}
