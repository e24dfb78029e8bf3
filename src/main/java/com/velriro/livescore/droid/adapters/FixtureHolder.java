/*
 * Caches one fixture row's text views and optional checkbox for reuse. checkBox stays null until
 * the flag turns checkboxes on.
 */
package com.velriro.livescore.droid.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

class FixtureHolder {
    TextView matchA;
    TextView matchB;
    TextView matchNo;
    TextView date;
    TextView time;
    CheckBox checkBox;
    final FixtureAdapter adapter;

    FixtureHolder(FixtureAdapter adapter) {
        this.adapter = adapter;
    }
}
