/*
 * Dialog click handler that does nothing when clicked; it keeps a Standings_Fragment reference but
 * never reads it.
 */
package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;

class StandingsNoOpClickListener implements DialogInterface.OnClickListener {
    final Standings_Fragment fragment;

    StandingsNoOpClickListener(Standings_Fragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
