/*
 * Dialog click handler that opens the system wireless settings screen from the scores fragment, so
 * the user can turn on a network connection before trying again.
 */
package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class ScoresWirelessClickListener implements DialogInterface.OnClickListener {
    final Scores_Fragment fragment;

    ScoresWirelessClickListener(Scores_Fragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
