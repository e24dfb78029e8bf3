/*
 * Fetches live scores from fragment.resultUrl in the background and shows them in the fragment's
 * list. onPreExecute clears fragment.pendingMatches and cancels when there is no network.
 * doInBackground turns each match's home and away team into a MatchInfo and asks
 * fragment.updateScore whether the score changed, leaving pendingMatches null on any failure.
 * onPostExecute shows the list, raises a notification with fragment.lastScoreText when a score
 * changed and restarts refreshTimer; a null or empty list shows the no-data error instead.
 */
package com.velriro.livescore.droid.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.adapters.MatchListAdapter;
import com.velriro.livescore.droid.data.HttpFetcher;
import com.velriro.livescore.droid.data.MatchInfo;
import com.velriro.livescore.droid.data.NotificationHelper;
import com.velriro.livescore.droid.settings.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
class ScoresLoadTask extends AsyncTask<Void, Void, Void> {           
    /**
     * Stays null unless the feed's category key was read; it sets the title only for the extra
     * league.
     */
    String category = null;
    final Scores_Fragment fragment;
    /**
     * Becomes true when updateScore returns true for at least one match in this load, and then
     * triggers the notification.
     */
    boolean matchLinkAvailable = false;
    
    ScoresLoadTask(Scores_Fragment fragment) {
       super();
       this.fragment=fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A cancel from onPreExecute does not stop this method, so this check skips the fetch.
        // There is no onCancelled here, so a cancelled load shows nothing and does not restart
        // refreshTimer.
        if (!isCancelled()) {
            String jsondata = new HttpFetcher().fetch(this.fragment.resultUrl);
            if (jsondata != null) {
                try {
                    // Text before the first "{" and after the last "}" is dropped; a body with
                    // neither makes substring throw, which the catch below turns into a null list.
                    JSONObject root = new JSONObject(jsondata.substring(jsondata.indexOf("{"), jsondata.lastIndexOf("}")+1));
                    JSONArray matches = root.getJSONArray(this.fragment.getResourceString(R.string.matches)); 
                    this.category = root.getString(this.fragment.getResourceString(R.string.category));
                    // A fresh list is assigned on each load, replacing the previous load's list on
                    // the fragment.
                    this.fragment.pendingMatches=new ArrayList<MatchInfo>();

                    for (int i = 0; i < matches.length(); i++) {
                        
                        JSONObject aMatchRecord = matches.getJSONObject(i);

                        // A match without either team object throws here and fails the whole load,
                        // not just that match.
                        JSONObject youTeamRecord = aMatchRecord.getJSONObject(this.fragment.getResourceString(R.string.home_team));
                        JSONObject otherTeamRecord = aMatchRecord.getJSONObject(this.fragment.getResourceString(R.string.away_team));
                        
                        // If code or goals cannot be read, the empty defaults stay and the match
                        // is then judged by isNumeric below.
                        String homeCode="", homeGoals="";
                        try {
                            homeCode = youTeamRecord.getString(this.fragment.getResourceString(R.string.code));
                            homeGoals = youTeamRecord.getString(this.fragment.getResourceString(R.string.goals));
                        } catch (JSONException e) {
                            
                        } catch(Exception e){
                        
                        }

                        String otherCode="", otherGoals="";
                        try {
                            otherCode = otherTeamRecord.getString(this.fragment.getResourceString(R.string.code));
                            otherGoals = otherTeamRecord.getString(this.fragment.getResourceString(R.string.goals));
                        } catch (JSONException e) {
                        
                        } catch(Exception e){
                        
                        }

                        // Only matches whose two goal values pass fragment.isNumeric are listed
                        // and checked for score changes.
                        if (this.fragment.isNumeric(homeGoals) && this.fragment.isNumeric(otherGoals)) {
                            MatchInfo mi = new MatchInfo(homeCode, otherCode, homeGoals, otherGoals);
                            this.fragment.pendingMatches.add(mi);
                            // updateScore runs for every listed match; a new goal in any of them
                            // keeps this true for the load.
                            this.matchLinkAvailable |= this.fragment.updateScore(homeCode, otherCode, homeGoals, otherGoals);
                        }

                        // A cancel mid-loop drops the partial list.
                        if (isCancelled()) {
                            this.fragment.pendingMatches = null;
                            break;
                        }
                    }
                    if (isCancelled()) {
                        this.fragment.pendingMatches=null;
                    } 

                } catch (JSONException e) {
                    // Any parse error leaves pendingMatches null, which onPostExecute shows as the
                    // no-data error.
                    this.fragment.pendingMatches=null;
                } catch (Exception e) {
                	this.fragment.pendingMatches=null;
                }
            } else {
            	this.fragment.pendingMatches = null;
            }                
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.fragment.networkUtils.hideProgress();
        // The title changes only for the extra league, ignoring case, and only when the category
        // was read.
        if (this.category != null && AppSettings.league.equalsIgnoreCase("extra")) {
            try {
                this.fragment.leagueTitle.setText(this.category);
            } catch(Exception e){
            }
        }
        
        if (this.fragment.pendingMatches != null) {
            if (this.fragment.pendingMatches.size() > 0) {
                try {
                    this.fragment.listAdapter = new MatchListAdapter (this.fragment.context, R.layout.fragment_layout, this.fragment.pendingMatches); 
                    this.fragment.listView.setAdapter(this.fragment.listAdapter);
                } catch(Exception e){
                }

                if (this.matchLinkAvailable) {
                    NotificationHelper notificationHelper = new NotificationHelper(this.fragment.context, this.fragment.getResourceString(R.string.matchscores), this.fragment.lastScoreText);
                    notificationHelper.show();
                }

                // The timer is restarted only after a non-empty list; an empty or failed load
                // shows the error and does not restart it here.
                this.fragment.refreshTimer.start();

            } else {
                this.fragment.showNoDataError();
            }
        } else {
            this.fragment.showNoDataError();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!this.fragment.networkAvailable) {
            cancel(true);
        } 
        // Cleared even when cancelled, so a cancelled or failed load cannot leave the previous
        // load's list in pendingMatches.
        this.fragment.pendingMatches = null;
    }
}
