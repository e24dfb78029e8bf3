/*
 * Dialog click handler that restarts the scores load by calling the fragment's startLoading,
 * whichever button was pressed.
 */
package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;

class ScoresRetryClickListener implements DialogInterface.OnClickListener {
    final Scores_Fragment fragment;
    ScoresRetryClickListener(Scores_Fragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.startLoading();
    }
}
