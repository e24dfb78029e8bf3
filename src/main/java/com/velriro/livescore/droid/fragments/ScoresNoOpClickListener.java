/*
 * Dialog click handler that does nothing when clicked; it keeps a Scores_Fragment reference but
 * never reads it.
 */
package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;

class ScoresNoOpClickListener implements DialogInterface.OnClickListener {
    final Scores_Fragment fragment;
    ScoresNoOpClickListener(Scores_Fragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
