/*
 * Reacts to a click on a fixture row's checkbox. It reads the fixture stored in the checkbox tag,
 * sets the fixture's virtual state from the box's new checked state, and asks the adapter to save
 * it.
 */
package com.velriro.livescore.droid.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.velriro.livescore.droid.data.Fixture;

class FixtureCheckListener implements View.OnClickListener {
    final FixtureAdapter adapter;

    FixtureCheckListener(FixtureAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        CheckBox checkbox = (CheckBox) v;
        Fixture fixture = (Fixture) checkbox.getTag();
        fixture.setVirtual(checkbox.isChecked());
        adapter.saveFixture(fixture);
    }
}
