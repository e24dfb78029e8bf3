/*
 * Handles taps on the league list. The tapped position becomes the activity's league index, the
 * matching title is copied into the shared settings, and the league is loaded.
 */
package com.velriro.livescore.droid;

import android.view.View;
import android.widget.AdapterView;

import com.velriro.livescore.droid.settings.AppSettings;

class MainItemClickListener implements AdapterView.OnItemClickListener {
    final Main_Activity activity;

    MainItemClickListener(Main_Activity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.leagueIndex = position;
        // Any failure, such as a position past the end of leagueTitles, is swallowed after
        // leagueIndex has already been changed.
        try {
            AppSettings.leagueTitle = (String) activity.leagueTitles.get(activity.leagueIndex);
            activity.selectLeague();
        } catch (Exception e) {
        }
    }
}
