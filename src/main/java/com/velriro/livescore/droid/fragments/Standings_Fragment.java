/*
 * Shows a standings page in a WebView with an ad banner. onAttach builds the helpers, and each
 * onResume starts a load while loaded is clear; otherwise it only resumes the ad. startLoading
 * checks permissions and connectivity and handles ads, then runs a StandingsLoadTask.
 * enableZoomControls and setTextSizeSmall adjust the WebView's settings. Without a connection, a
 * dialog offers Enable, Retry and Cancel through the Standings click listeners.
 */
package com.velriro.livescore.droid.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.velriro.livescore.droid.Main_Activity;
import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.data.AdManager;
import com.velriro.livescore.droid.data.AppUtils;
import com.velriro.livescore.droid.data.FixturesDatabase;
import com.velriro.livescore.droid.settings.AppSettings;

public class Standings_Fragment extends Fragment {

	Context context;
	WebView webView;
	AdManager adManager;
	AppUtils networkUtils;
	FixturesDatabase cacheManager;
	String pageUrl = null;
	private AdView adView = null;
	/**
	 * loaded is cleared on view creation, configuration change and destroy. While it is clear, onResume()
	 * starts a new load.
	 */
	boolean networkAvailable = false, loaded = false;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public Standings_Fragment() {
		this.pageUrl = null;
		this.loaded = false;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                           Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.standings_layout, container, false);
		this.webView = (WebView) rootView.findViewById(R.id.webview);

		// Cleared so that the new WebView is filled on the next onResume().
		this.loaded = false;

		this.adView = (AdView) rootView.findViewById(R.id.adView);
		this.adManager = new AdManager(adView);

		// With ads off the banner view is set to GONE at creation; startLoading also hides it
		// through adManager on each load.
		if(AppSettings.adsDisabled){
			try{
				adView.setVisibility(View.GONE);
			}
			catch (Exception ex){}
		}

		return rootView;
	}


	/*===================================================================================================
	 * Commence loading data
	 ===================================================================================================*/
	@SuppressLint("InlinedApi")
	public void startLoading(){

		/**********************************
		 * check for permissions
		 **********************************/
		if (networkUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
			// On API 23 and later each missing permission is requested in turn with request code
			// 517, and the method returns without loading; another startLoading call is needed
			// afterwards.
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

		// Without Wi-Fi or mobile data an error dialog is shown and no task is started.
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

			try {
				// No URL is built here; the task is started directly, and its failures are
				// swallowed.
				startFetchTask();
			} catch (Exception ex) {}

		}
	}
	
	
	/*==================================================================================
	 * onAttach
	 ==================================================================================*/
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Helpers need the Context and are ready before onCreateView and onResume use them.
		networkUtils  = new AppUtils(context);
		cacheManager = new FixturesDatabase(context);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment take part in the options menu.
		setHasOptionsMenu(true);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	/*===================================================================================
	 * OnResume
	 ===================================================================================*/
	@Override
	public void onResume() {
		super.onResume();

		// While loaded is clear every resume starts a load; once it is set only the ad is resumed.
		if (!loaded){
			startLoading();
		}
		else {
			try {
				if (!AppSettings.adsDisabled){
					adView.resume();
				}
			} catch (Exception ex) {}
		}
	}


	/*===================================================================================
	 * OnPause
	 ===================================================================================*/
	@Override
	public void onPause() {
		try {
			// The ad is paused before super.onPause() while ads are enabled.
			if (!AppSettings.adsDisabled){
				adView.pause();
			}
		} catch (Exception ex) {}

		super.onPause();
	}
	
	
	/*===================================================================================
	 * On configuration changed
	 ===================================================================================*/
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// A configuration change forces a reload on the next onResume().
		this.loaded = false;
	}


	/*===================================================================================
	 * On destroy
	 ===================================================================================*/
	@Override
	public void onDestroy() {
		// Clearing the flag means a new view will load on its first resume.
		this.loaded = false;
		
		try {
			adView.destroy();
		} catch (Exception ex){}
		
		try {
			// Alarm scheduling is asked for on each destroy; failures are ignored so
			// super.onDestroy() still runs.
			cacheManager.scheduleAllAlarms();
		}
		catch (Exception ex){}
		
		super.onDestroy();
	}
	
	
	/*=====================================================================================================
	 * on start task
	 ======================================================================================================*/
	private void startFetchTask(){
		// A new task object is created for each load.
		StandingsLoadTask task = new StandingsLoadTask(this);
		task.execute();
	}
	
	
	/*===================================================================================================
	 * Enable zoom controls
	 ===================================================================================================*/
	@SuppressLint("NewApi")
	final void enableZoomControls(){
		// On API 11 and later the WebView shows its on-screen zoom buttons.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			webView.getSettings().setDisplayZoomControls(true);
		}
	}


	/*===================================================================================================
	 * Set text size small
	 ===================================================================================================*/
	@SuppressLint("NewApi")
	final void setTextSizeSmall(){

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// setTextZoom takes a percentage where 100 is normal, so 60 shows text at 60 percent
			// size.
			int textSize = 60;
			webView.getSettings().setTextZoom(textSize);
		}
		else
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
	}
	

	/**********************************************************************************
	 * Show error dialog method
	 **********************************************************************************/
	private void showErrorDialog(String title, String message, int iconId) {

		try{
			// Uses the Context stored in onAttach; any failure while building or showing the
			// dialog is swallowed.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setIcon(iconId);
			builder.setPositiveButton(R.string.enable, new StandingsWirelessClickListener(this));
			builder.setNeutralButton(R.string.retry, new StandingsRetryClickListener(this));
			builder.setNegativeButton(R.string.cancel, new StandingsNoOpClickListener(this));
			builder.show();
		}
		catch (Exception ex){}
	}


	/*=================================================================================================
	 * Get resource string
	 =================================================================================================*/
	String getResourceString(int resourceId){
		// getResources() throws when the fragment is not attached, so this works only while
		// attached.
		return getResources().getString(resourceId);
	}
}
