/*
 * Maps the checked radio button to a section number on the main activity (fixtures 0, scores 1,
 * standings 2) and reloads the selected league. Each case sets section before calling
 * selectLeague, so the reload sees the new section. The standings case also resets the shared
 * refresh count first.
 */
package com.velriro.livescore.droid;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velriro.livescore.droid.settings.AppSettings;

class MainCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final Main_Activity activity;

    MainCheckedChangeListener(Main_Activity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int id) {
        // The button is looked up by the checked id, and an id outside the three cases leaves the
        // activity unchanged.
        final RadioButton radioButton = (RadioButton) activity.findViewById(id);
        switch (id) {
            case R.id.fixturesradio:
                activity.section = 0;
                activity.selectLeague();
                radioButton.setChecked(true);
                break;

            case R.id.scoresradio:
                activity.section = 1;
                activity.selectLeague();
                // Cleared only after selectLeague has run, so that reload still sees the old
                // alarmLeague.
                activity.alarmLeague = "";
                radioButton.setChecked(true);
                break;

            case R.id.standingsradio:
                activity.section = 2;
                AppSettings.refreshCount = 0;
                activity.selectLeague();
                radioButton.setChecked(true);
                break;
        }
    }
}
