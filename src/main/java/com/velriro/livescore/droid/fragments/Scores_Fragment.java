/*
 * Shows live match scores in a list under a league title, with an ad banner. onAttach builds the
 * helpers and copies the match filter from Main_Activity. onResume calls startLoading, which
 * checks permissions and connectivity and handles ads, then refreshScores resets the score
 * history, builds the request URL and runs a ScoresLoadTask. updateScore keeps two parallel lists,
 * matchKeys and scoreList, and reports when a known match's score changes to a non-zero value.
 * Rows can be shared or copied as text through a modal multi-choice action mode, or through a
 * context menu on older devices.
 */
package com.velriro.livescore.droid.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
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
import com.velriro.livescore.droid.adapters.MatchListAdapter;
import com.velriro.livescore.droid.data.AdManager;
import com.velriro.livescore.droid.data.AppUtils;
import com.velriro.livescore.droid.data.FixturesDatabase;
import com.velriro.livescore.droid.data.MatchInfo;
import com.velriro.livescore.droid.data.MatchKey;
import com.velriro.livescore.droid.data.MatchScore;
import com.velriro.livescore.droid.data.PrefsHelper;
import com.velriro.livescore.droid.settings.AppSettings;

import java.util.ArrayList;

public class Scores_Fragment extends Fragment {

	Context context;
	ListView listView;
	MatchListAdapter listAdapter = null;
	/**
	 * Rebuilt by refreshScores on each load; it stays null when AppSettings.league is null, and
	 * then nothing is fetched.
	 */
	String resultUrl;
	/**
	 * Text of the latest score change found by updateScore, in the form "Home 2<tab>vs<tab>0
	 * Away".
	 */
	String lastScoreText = "";
	/**
	 * refreshRequested is set only by the refresh menu item and cleared when the view is built or
	 * destroyed. While it is set, onResume() resumes the ad instead of loading again.
	 */
	boolean networkAvailable = false, refreshRequested = false;
	TextView leagueTitle;
	/**
	 * Used here only in onDestroy, to call scheduleAllAlarms.
	 */
	FixturesDatabase cacheManager;
	private AdView adView = null;
	AdManager adManager;
	AppUtils networkUtils;

	PrefsHelper dataStore;

	/**
	 * matchNumber and matchesFilter are copied from Main_Activity in onAttach and both go into the
	 * request URL; a null filter selects the branch that does not hex-encode it.
	 */
	String matchNumber = "";
	String matchesFilter = null;

	ArrayList pendingMatches = null;
	// ticks every 5.5 seconds
	CountDownTimer refreshTimer = new ScoresCountDownTimer(this, 5500L, 5500L);
	/**
	 * Parallel lists: scoreList entry i holds the last score seen for the match keyed by matchKeys
	 * entry i, so updateScore always adds to both together and replaces only in scoreList.
	 */
	ArrayList scoreList, matchKeys;


	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; the
	 * values set here match the field defaults.
	 */
	public Scores_Fragment() {
		this.resultUrl = null;
		this.refreshRequested = false;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                           Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_layout, container, false);
		this.listView = (ListView) rootView.findViewById(R.id.listView);
		this.adView = (AdView) rootView.findViewById(R.id.adView);

		// Cleared so that a rebuilt view loads on the next onResume() rather than only resuming the ad.
		this.refreshRequested = false;

		this.adManager = new AdManager(adView);

		leagueTitle = (TextView) rootView.findViewById(R.id.leaguetitle);
		// The title is read from AppSettings each time the view is built.
		leagueTitle.setText(AppSettings.leagueTitle);

		// Must run after listView is found, because it sets the choice mode or context menu on
		// that view.
		setupListChoice();

		// With ads off, the banner is hidden as soon as the view exists; startLoading hides it
		// again on each load.
		if (AppSettings.adsDisabled)
			adManager.hideBanner();

		return rootView;
	}


	/*====================================================================================
	 * Stop loading
	 ====================================================================================*/
	private void stopLoading(){
		// Hides the progress indicator and cancels the refresh timer; any failure here is
		// swallowed so that onDestroy and onLowMemory carry on.
		try{
			networkUtils.hideProgress();
			refreshTimer.cancel();
		}
		catch (Exception ex){}
	}


	/*====================================================================================
	 * Commence loading data
	 ====================================================================================*/
	@SuppressLint("InlinedApi")
	public void startLoading(){

		/**********************************
		 * check for permissions
		 **********************************/
		if (networkUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
			// On API 23 and later each missing permission is requested in turn, both with request
			// code 517, and the method returns without loading; a later startLoading call is
			// needed to continue.
			if (!networkUtils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
				networkUtils.requestPermission((Main_Activity)getActivity(),
						Manifest.permission.ACCESS_NETWORK_STATE, 517);
				return;
			} else if(!networkUtils.hasPermission(Manifest.permission.INTERNET)){
				networkUtils.requestPermission((Main_Activity)getActivity(), Manifest.permission.INTERNET,
						517);
				return;
			}
		}

		/**********************************
		 * check for network connection
		 **********************************/
		networkAvailable = networkUtils.isWifiOrMobile();

		// Without Wi-Fi or mobile data, an error dialog with Enable, Retry and Cancel buttons is
		// shown instead of loading.
		if (networkAvailable == false) {
			showErrorDialog(getResourceString(R.string.dataservices), getResourceString(R.string.accessinternet), R.drawable.ic_launcher);
		} else {
			/***********************************************
			 * refresh adView
			 **********************************************/
			if (!AppSettings.adsDisabled){
				try {
					// The interstitial is loaded only when AppSettings.refreshCount equals 1,
					// while the banner is shown on every load with ads enabled.
					if (AppSettings.refreshCount == 1) {
						adManager.loadInterstitial(context);
					}
				} catch (Exception ex) {}

				try {
					adManager.showBanner();
				} catch (Exception ex) {}
			}
			else
				adManager.hideBanner();

			// A failure in refreshScores is swallowed, leaving the list as it was.
			try {
				refreshScores();
			} catch (Exception ex) {}

		}
	}


	/*==================================================================================0
	 * onAttach
	 ===================================================================================*/
	@Override
	public void onAttach(Context context) {
		// Helpers are built here rather than in the constructor because they need a Context;
		// onAttach runs before onCreateView and onResume, which use them.
		super.onAttach(context);
		this.context = context;
		dataStore = new PrefsHelper(context);
		networkUtils  = new AppUtils(context);
		cacheManager = new FixturesDatabase(context);
		matchKeys = new ArrayList();
		scoreList = new ArrayList();
		// Read once per attach, so later changes to Main_Activity's fields are seen only after the
		// fragment is attached again.
		matchNumber = Main_Activity.matchNo;
		matchesFilter = Main_Activity.matchesData;

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onOptionsItemSelected receives the refresh item.
		setHasOptionsMenu(true);
	}


	/*===================================================================================
	 * onCreateContextMenu
	 ===================================================================================*/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		// The same context_menu resource is used by the modal action mode, so both paths offer
		// share and copy.
		inflater.inflate(R.menu.context_menu, menu);
	}


	/*===================================================================================
	 * onContextItemSelected
	 ===================================================================================*/
	@Override
	public boolean onContextItemSelected(MenuItem item){

		// info.position is the adapter position of the long-pressed row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;

		boolean menuItemClicked = false;

		// Expects teams to contain " vs " and the score to contain " : "; otherwise reading index
		// 1 throws. Example: "Alpha vs Beta" and "2 : 1" give "Alpha 2  :  1 Beta" plus a newline.
		String teams = ((MatchInfo)this.listAdapter.getItem(position)).getTeams();
		String[] outputTeams = teams.split(" vs ");

		String matchScore = ((MatchInfo)this.listAdapter.getItem(position)).getScore();
		String[] score = matchScore.split(" : ");

		String outputScores = outputTeams[0].trim() + " " 
				+ score[0].trim() + "  :  "
				+ score[1].trim() + " " 
				+ outputTeams[1].trim() + "\n";

		int menuItemIndex = item.getItemId();

		switch (menuItemIndex) {

		case R.id.menu_share:
			// Share keeps the trailing newline, whereas copy trims it.
			if (outputScores != "" && outputScores != null)
				networkUtils.showShareDialog(getResourceString(R.string.matchscores), outputScores);
			menuItemClicked = true;
			break;

		case R.id.menu_copy:
			if (outputScores != "" && outputScores != null)
				networkUtils.copyToClipboard(getResourceString(R.string.scores), outputScores.trim());
			menuItemClicked = true;
			break;

		default:
			// Items this fragment does not handle are passed to the superclass, whose result is
			// returned.
			menuItemClicked = super.onContextItemSelected(item);
		}

		return menuItemClicked;
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}


	/*===================================================================================
	 * onOptionsItemSelected
	 ===================================================================================*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean menuItemClicked = false;
		int menuItemIndex = item.getItemId();

		switch (menuItemIndex) {

		/**********************************
		 *  Refresh
		 **********************************/
		case R.id.menu_refresh:
			// Marks a manual refresh so that the following onResume() does not start a second load.
			refreshRequested = true;
			try {
				// The running timer is cancelled before the new load starts; failures are ignored.
				refreshTimer.cancel();
			} catch (Exception ex) {}
			// Because refreshRequested is now true, the next onResume only resumes the ad instead
			// of loading again.
			startLoading();
			menuItemClicked = true;
			break;

		}

		return menuItemClicked;
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}


	/*===================================================================================
	 * onResume
	 ===================================================================================*/
	@Override
	public void onResume() {
		super.onResume();

		if (!refreshRequested){
			startLoading();
		}
		else {
			try {
				if (!AppSettings.adsDisabled){
					// Resuming is skipped when ads are disabled; any exception from the ad view is
					// swallowed.
					adView.resume();
				}
			} catch (Exception ex) {}
		}
	}


	/*===================================================================================
	 * onPause
	 ===================================================================================*/
	@Override
	public void onPause() {
		try {
			if (!AppSettings.adsDisabled){
				// The ad is paused before super.onPause() while ads are enabled.
				adView.pause();
			}
		} catch (Exception ex) {}

		super.onPause();
	}


	/*===================================================================================
	 * onDestroy
	 ===================================================================================*/
	@Override
	public void onDestroy() {
		// Clearing the flag means a new instance of the view will load on its first resume.
		this.refreshRequested = false;

		try {
			adView.destroy();
		} catch (Exception ex){}

		try {
			// Alarm scheduling is asked for on every destroy; failures are ignored so teardown
			// continues.
			cacheManager.scheduleAllAlarms();
		}
		catch (Exception ex){}

		// Cancelling the timer here means no tick fires once the fragment is gone.
		stopLoading();

		super.onDestroy();
	}


	/*===============================================================================
	 * onLowMemory
	 ===============================================================================*/
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Stops the timer and hides progress; loading resumes only through a later startLoading
		// call.
		stopLoading();
	}


	/*=====================================================================================
	 * Refresh/update scores
	 =====================================================================================*/
	private void refreshScores() {

		try {
			// Nothing is done when startLoading found no connection.
			if (networkAvailable == true) {

				this.resultUrl = buildResultUrl();

				if (this.resultUrl != null) {

					// Fresh lists empty the history that updateScore compares against, so the
					// first score seen for each match after this call is stored without counting
					// as a goal.
					this.scoreList = new ArrayList();
					this.matchKeys = new ArrayList();
					this.pendingMatches = new ArrayList();

					// Progress stays visible until stopLoading or showNoDataError hides it.
					networkUtils.showProgress();

					startFetchTask();
				}
			}
		}
		catch (Exception ex) {}

	}


	/*=====================================================================================================
	 * Start fetch task
	 ======================================================================================================*/
	private void startFetchTask(){

		// Checks networkAvailable again before creating a new task for this load.
		if (networkAvailable) {
			ScoresLoadTask task = new ScoresLoadTask(this);
			task.execute();
		}
	}


	/*=====================================================================================================
	 * Result URL builder
	 ======================================================================================================*/
	private String buildResultUrl(){

		// Appends the user name, then the matches, matchno and sport parameters, joined with the
		// amp and equal resource strings. The filter is hex-encoded only when present. Returns
		// null when AppSettings.league is null.
		String kUrl = null;
		// Base URL from resources; the league is appended directly after it, followed by the query
		// parameters.
		kUrl = getResourceString(R.string.dds_json_result_url);

		if (AppSettings.league != null){

			if (matchesFilter != null){
				// Example: a filter of "ab" is sent as "%61%62".
				kUrl = kUrl + AppSettings.league + getResourceString(R.string.amp) + getResourceString(R.string.matches) + 
						getResourceString(R.string.equal) + encodeUrlParam(matchesFilter) + getResourceString(R.string.amp) +
						getResourceString(R.string.matchno) + getResourceString(R.string.equal) + matchNumber + getResourceString(R.string.amp) +
						getResourceString(R.string.sport) + getResourceString(R.string.equal) + getResourceString(R.string.app_name);

			}
			else{

				kUrl = kUrl + AppSettings.league + getResourceString(R.string.amp) + getResourceString(R.string.matches) + getResourceString(R.string.equal) +
						matchesFilter + getResourceString(R.string.amp) + getResourceString(R.string.matchno) + getResourceString(R.string.equal) + matchNumber 
						+ getResourceString(R.string.amp) + getResourceString(R.string.sport) + getResourceString(R.string.equal) + getResourceString(R.string.app_name);
			}


		}
		else
			kUrl = null;

		return kUrl;
	}


	/**
	 * Shows a no-data toast, then hides progress and cancels the timer.
	 */
	final void showNoDataError(){
		networkUtils.showToast(getResourceString(R.string.nodataerror));
		stopLoading();
	}


	/*=====================================================================================
	 * Setup list choice method for multi-select
	 =====================================================================================*/
	@SuppressLint("NewApi")
	private void setupListChoice() {
		// Modal multi-select exists from API 11 (Honeycomb). Older devices fall back to
		// registerForContextMenu(listView).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// In this mode a long press starts an action mode whose menu and clicks are handled by
			// multiChoiceListener.
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			// multiChoiceListener is a field initializer, so it already exists when onCreateView
			// calls this.
			listView.setMultiChoiceModeListener(multiChoiceListener);
		} else {
			registerForContextMenu(listView);
		}
	}


	/*====================================================================================
	 * Multi-select choice listener
	 ====================================================================================*/

	@SuppressLint("NewApi")
	AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {

		@Override
		public boolean onActionItemClicked(android.view.ActionMode mode,
		                                   android.view.MenuItem item) {

			String outputScores = "";

			// Every adapter position up to getCount() is tested against the checked set, not only
			// the rows on screen.
			int count = listView.getCount();

			SparseBooleanArray position = listView.getCheckedItemPositions();

			for (int i = 0; i < count; i++) {
				if (position.get(i)) {
					int countState = i;

					// Each checked row must have teams containing " vs " and a score containing "
					// : ", or reading index 1 throws.
					String teams = ((MatchInfo)listAdapter.getItem(countState)).getTeams();
					String[] outputTeams = teams.split(" vs ");

					String matchScore = ((MatchInfo)listAdapter.getItem(countState)).getScore();
					String[] score = matchScore.split(" : ");

					// Each selected match adds a line like "Alpha 2  :  1 Beta" ended by a
					// newline.
					outputScores = outputScores + outputTeams[0].trim() + " "
							+ score[0].trim() + "  :  "
							+ score[1].trim() + " " 
							+ outputTeams[1].trim() 
							+  "\n";	

					// Child views exist only for the shown rows, counted from the first one shown.
					View row = listView.getChildAt(countState - listView.getFirstVisiblePosition());
					if (row != null)
						row.setBackgroundColor(Color.TRANSPARENT);

				}
			}

			// Both known items finish the action mode even when nothing was collected; any other
			// item returns false.
			int menuItemIndex = item.getItemId();

			switch (menuItemIndex) {

			case R.id.menu_share:

				if (outputScores != "" && outputScores != null)
					networkUtils.showShareDialog(getResourceString(R.string.matchscores), outputScores);
				mode.finish();
				return true;

			case R.id.menu_copy:

				// Copy trims the text, so the last newline is dropped.
				if (outputScores != "" && outputScores != null)
					networkUtils.copyToClipboard(getResourceString(R.string.scores), outputScores.trim());

				mode.finish();
				return true;

			default:
				break;
			}
			return false;
		}

		@Override
		public boolean onCreateActionMode(android.view.ActionMode mode,
		                                  android.view.Menu menu) {
			mode.getMenuInflater().inflate(R.menu.context_menu, menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(android.view.ActionMode mode) {}

		@Override
		public void onItemCheckedStateChanged(android.view.ActionMode mode,
		                                      int position, long id, boolean checked) {
			// getChildAt returns null for an off-screen row; the resulting exception is swallowed,
			// so only visible rows change colour.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
					if (checked) {
						// Highlight selected view
						listView.getChildAt(position - listView.getFirstVisiblePosition()).setBackgroundColor(Color.LTGRAY);
					} else {
						// Unhighlight selected view
						listView.getChildAt(position - listView.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);
					}
				} catch (Exception ex) {}
			}
		}

		@Override
		public boolean onPrepareActionMode(android.view.ActionMode mode,
		                                   android.view.Menu menu) {
			// Returning false tells the framework that the menu was not changed.
			return false;
		}
	};


	/*=======================================================================================================
	 * Show error dialog
	 =======================================================================================================*/
	private void showErrorDialog(String title, String message, int iconId) {

		try{
			// Uses the Context stored in onAttach; any failure while building or showing the
			// dialog is swallowed.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setIcon(iconId);
			// Enable, Retry and Cancel get listeners that each hold this fragment.
			builder.setPositiveButton(R.string.enable, new ScoresWirelessClickListener(this));
			builder.setNeutralButton(R.string.retry, new ScoresRetryClickListener(this));
			builder.setNegativeButton(R.string.cancel, new ScoresNoOpClickListener(this));
			builder.show();
		}
		catch (Exception ex){}
	}


	/*====================================================================================
	 * Update score, returns true when a new goal was scored
	 ====================================================================================*/
	boolean updateScore(String mTeams, String aTeams, 
	                    String HT, String AT) {
		// Compares an incoming score with the stored one for the same home and away names.
		// Example: stored 1-0, incoming "2","0" gives a home change, so lastScoreText is set, the
		// entry is replaced and true is returned.
		boolean scored = false;

		try{
			MatchKey homeAwayTeam = new MatchKey(mTeams, aTeams);
			MatchScore scores = new MatchScore(HT, AT);

			// filled is true only when both lists exist and hold at least one entry.
			@SuppressWarnings("unchecked")
			boolean filled = (scoreList != null && matchKeys != null)
			? scoreList.size() > 0 & matchKeys.size() > 0
					: false;

					if (filled) {
						// Matches are found by equal home and away team names; the first match
						// found ends the search.
						for (int i = 0; i < scoreList.size(); i++) {
							if (homeAwayTeam.getHomeTeam().equals(((MatchKey) matchKeys.get(i)).getHomeTeam()) &&
									homeAwayTeam.getAwayTeam().equals(((MatchKey) matchKeys.get(i)).getAwayTeam())) {

								int htGoals = Integer.valueOf(((MatchScore) scoreList.get(i)).getHomeScore());
								int atGoals = Integer.valueOf(((MatchScore) scoreList.get(i)).getAwayScore());

								// An incoming 0-0 returns false before the stored entry is
								// replaced, so the old score stays.
								if (Integer.valueOf(HT) == 0 && Integer.valueOf(AT) == 0)
									return false;
								else if (Integer.valueOf(HT) != htGoals && Integer.valueOf(HT) > 0) {
									lastScoreText = mTeams + " " + HT + "\tvs\t" + AT + " " + aTeams;
									scored = true;
								} 
								else if (Integer.valueOf(AT) != atGoals && Integer.valueOf(AT) > 0) {
									lastScoreText = mTeams + " " + HT + "\tvs\t" + AT + " " + aTeams;
									scored = true;
								}
								// The stored score is replaced whether or not a goal was found.
								scoreList.set(i, scores);
								return scored;
							}
						}
					}

					// A match not seen before is added to both lists as its first sighting, and
					// false is returned.
					scoreList.add(scores);
					matchKeys.add(homeAwayTeam);

		}
		catch (Exception ex){
			// A score that is not a whole number throws NumberFormatException, and this reports no
			// goal.
			scored = false;
		}

		return scored;
	}


	/*==========================================================================================================
	 * Encode match filter for url
	 ==========================================================================================================*/
	private String encodeUrlParam(String urlParam){

		String newString = "";

		// Each char becomes "%" plus its code in lower-case hex, e.g. "a" becomes "%61".
		for (int i = 0; i < urlParam.length(); i++){
			newString = newString + "%" +  Integer.toHexString(urlParam.charAt(i));
		}

		return newString;
	}


	/*==========================================================================================================
	 * Get string from resource
	 ==========================================================================================================*/
	String getResourceString(int resourceId){
		// getResources() throws when the fragment is not attached, so this works only while
		// attached.
		return getResources().getString(resourceId);
	}


	/*===========================================================================================================
	 * Check if string is a number?
	 ============================================================================================================*/
	boolean isNumeric(String str){

		boolean isNumber = false;

		try{  
			// Accepts an optional sign and decimal digits within int range, e.g. "12" or "-3";
			// "1.5", "" and null all give false.
			Integer.parseInt(str); 
			isNumber = true;
		}  
		catch(NumberFormatException e){  
			isNumber = false;
		}  

		return isNumber;
	}

}
