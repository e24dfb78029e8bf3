package com.velriro.livescore.droid.adapters;

import android.widget.TextView;

/**
 * Caches a score row's match and score text views, so recycled rows skip the lookups.
 */
class ScoreHolder {
    TextView match;
    TextView score;
    final MatchListAdapter adapter;

    ScoreHolder(MatchListAdapter adapter) {
        this.adapter = adapter;
    }
}
