/*
 * Dialog click handler that restarts the standings load by calling the fragment's startLoading,
 * whichever button was pressed.
 */
package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;

class StandingsRetryClickListener implements DialogInterface.OnClickListener {
    final Standings_Fragment fragment;

    StandingsRetryClickListener(Standings_Fragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.startLoading();
    }
}
