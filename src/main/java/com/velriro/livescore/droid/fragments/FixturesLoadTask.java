/*
 * Loads the fixture list for the league in AppSettings.league on a background thread and shows it
 * in the fragment. onPreExecute cancels when the fragment reports no connection and otherwise
 * shows progress. doInBackground fetches the feed, turns each match into a Fixture, stores the
 * feed's category and fromToday flag in settingsStore and, when the feed asks for it, replaces
 * each match in fixtureDatabase. onPostExecute builds a FixtureAdapter for the shared list view,
 * while every cancel, including those raised by a failed fetch or parse, ends in onCancelled with
 * the no-data toast.
 */
package com.velriro.livescore.droid.fragments;

import android.os.AsyncTask;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.adapters.FixtureAdapter;
import com.velriro.livescore.droid.data.Fixture;
import com.velriro.livescore.droid.data.HttpFetcher;
import com.velriro.livescore.droid.settings.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the fixture feed for the current AppSettings.league, can cache each fixture in the
 * database, and fills the fragment's list. Like any AsyncTask it can be executed once, so each
 * load needs a new instance.
 */
class FixturesLoadTask extends AsyncTask<Void, Void, Void> {
    final Fixtures_Fragment fragment;
    /**
     * Filled from the feed's category key and shown as the title only for the EXTRA league; stays
     * empty if parsing fails before that key.
     */
    String category = "";
    /**
     * null marks a failed load; an empty list means the feed parsed but no fixture was kept, and
     * both end in the no-data toast.
     */
    ArrayList<Fixture> fixtures = null;
    /**
     * Kept as the feed's raw string, compared with the truestr resource ignoring case, and also
     * handed to the adapter.
     */
    String fromToday = "false";

    public FixturesLoadTask(Fixtures_Fragment fragment) {
        this.fragment=fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A cancel from onPreExecute does not stop doInBackground from running, so this check
            // skips the fetch in that case.
            if (isCancelled()) {
                this.fragment.helper.hideProgress();
            } else {
                // The URL is the dds_json_url resource followed by the league code; a null body
                // cancels in the else branch below.
                String content = new HttpFetcher().fetch(this.fragment.getStringRes(R.string.dds_json_url)+AppSettings.league);
                if (content != null) {
                    this.fixtures = new ArrayList<Fixture>();
                    // A body without braces makes substring throw. The catches below then null the
                    // list and cancel, so onCancelled shows the no-data message instead.
                    try {
                        // Strip anything surrounding the JSON object
                        JSONObject root = new JSONObject(content.substring(content.indexOf("{"), content.lastIndexOf("}")+1));
                        // Each of these keys must exist, because getJSONArray and getString throw
                        // JSONException on a missing key, which clears the list and cancels the
                        // whole load.
                        JSONArray fixturesJsonArray = root.getJSONArray(this.fragment.getStringRes(R.string.matches));
                        this.category = root.getString(this.fragment.getStringRes(R.string.category));
                        String timeZone = root.getString(this.fragment.getStringRes(R.string.timezone));
                        this.fromToday = root.getString(this.fragment.getStringRes(R.string.fromToday));
                        String saveValues = root.getString(this.fragment.getStringRes(R.string.savevalues));

                        // Saved before any match is parsed, so the category and flag are stored
                        // even if a later match fails; the second key is the league code with the
                        // fromToday resource appended.
                        this.fragment.settingsStore.putString(AppSettings.league, this.category);
                        this.fragment.settingsStore.putString(AppSettings.league+fragment.getStringRes(R.string.fromToday), this.fromToday);

                        int arrayLength = fixturesJsonArray.length();
                        // The league's cached table is cleared only when the feed lists at least
                        // one match, so an empty feed leaves the previous cache in place.
                        if (arrayLength > 0)
                            this.fragment.fixtureDatabase.deleteTable(AppSettings.league);

                        for (int i=0; i < arrayLength; i++) {
                            JSONObject fixtureJsonObject = fixturesJsonArray.getJSONObject(i);

                            String date = fixtureJsonObject.getString(this.fragment.getStringRes(R.string.date));
                            // Every "--" in the date is removed before it is trimmed and
                            // converted.
                            if (date.indexOf("--") != -1) {
                                date = date.replace("--", "");
                            }
                            String time = fixtureJsonObject.getString(this.fragment.getStringRes(R.string.time));
                            // A dotted time such as "19.30" becomes "19:30" before the time zone
                            // conversion.
                            if (time.indexOf('.') != -1) {
                                time = time.replace('.', ':');
                            }

                            date = date.trim();
                            time = time.trim();

                            // convertTimeZone gets "date time" with the feed's timeZone; on null
                            // the trimmed feed values are kept, otherwise the result is split on
                            // spaces and only its first two parts are used, so it must contain a
                            // space.
                            String dateTime = this.fragment.helper.convertTimeZone(date+" "+time, timeZone);
                            if (dateTime != null) {
                                String[] dateTimeArray = dateTime.split(" ");
                                date = dateTimeArray[0].trim();
                                time = dateTimeArray[1].trim();
                            }

                            date = date.trim();
                            time = time.trim();

                            String teama = fixtureJsonObject.getString(this.fragment.getStringRes(R.string.teama));
                            String teamb = fixtureJsonObject.getString(this.fragment.getStringRes(R.string.teamb));
                            String teamida = fixtureJsonObject.getString(this.fragment.getStringRes(R.string.teamida));
                            String teamidb = fixtureJsonObject.getString(this.fragment.getStringRes(R.string.teamidb));
                            String matchno = fixtureJsonObject.getString(this.fragment.getStringRes(R.string.matchno));

                            // Only upcoming matches are kept when the feed asks for it
                            if (this.fromToday.equalsIgnoreCase(this.fragment.getStringRes(R.string.truestr))) {
                                // helper.isNotAfterToday decides here; a fixture for which it
                                // returns false is neither saved nor listed.
                                if (!this.fragment.helper.isNotAfterToday(date+" "+time)) {
                                    continue;
                                }
                            }

                            // Unlike fromToday, the savevalues flag is compared with case.
                            if(saveValues.equals(this.fragment.getStringRes(R.string.truestr))==true){

                                HashMap<String, String> fixtureValues=new HashMap<String, String>();
                                fixtureValues.put(this.fragment.getStringRes(R.string.matchno), matchno);
                                fixtureValues.put(this.fragment.getStringRes(R.string.teama), teama);
                                fixtureValues.put(this.fragment.getStringRes(R.string.teamb), teamb);
                                fixtureValues.put(this.fragment.getStringRes(R.string.date), date);
                                fixtureValues.put(this.fragment.getStringRes(R.string.time), time);
                                // The vmatch column gets the value0 resource for every stored row.
                                fixtureValues.put(this.fragment.getStringRes(R.string.vmatch), this.fragment.getStringRes(R.string.value0));
                                // A matching cached row is deleted before the insert so the match
                                // is not stored twice; if converting the date and time to
                                // milliseconds throws, the delete is skipped and the insert still
                                // runs.
                                boolean exists = this.fragment.fixtureDatabase.matchExists(matchno, date, time, AppSettings.league, teama, teamb);

                                if (exists) {
                                    try {
                                        long milliSeconds = this.fragment.helper.parseToMillis(date+" "+time);
                                        this.fragment.fixtureDatabase.deleteMatch(matchno, milliSeconds, AppSettings.league, teama, teamb);
                                    } catch(Exception e){

                                    }
                                }

                                try {
                                    // A failed insert is ignored and the fixture is still listed.
                                    this.fragment.fixtureDatabase.insertMatch(fixtureValues, AppSettings.league);
                                } catch(Exception e){

                                }
                            }
                            // Every fixture that passed the date filter is listed, whether or not
                            // it was cached.
                            Fixture fixture = new Fixture(matchno, teama, teamb, date, time, 
                                                          teamida, teamidb, false);
                            this.fixtures.add(fixture);

                            // Checking after each add lets a cancel stop the loop between matches.
                            if (isCancelled())
                                break;
                        }

                        // A cancelled task never reaches onPostExecute, so a partially built list
                        // is not shown; onCancelled shows the no-data message.
                        if (isCancelled()) {
                            return null;
                        }

                    } catch (JSONException e) {
                        // Nulling the list and cancelling routes the result to onCancelled, which
                        // shows the no-data toast.
                        this.fixtures = null;
                        cancel(true);
                    } catch (Exception e) {
                        this.fixtures = null;
                        cancel(true);
                    }
                } else {
                    // An empty fetch result also cancels, leaving fixtures null.
                    cancel(true);
                }
            }
        } catch (Exception e) {
            // Errors outside the parse block, such as from the fetch, also cancel.
            cancel(true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.fragment.helper.hideProgress();

        // Only the EXTRA league, matched ignoring case, takes its title from the feed's category.
        if (AppSettings.league.equalsIgnoreCase("EXTRA")) {
            try {
                this.fragment.leagueTitle.setText(this.category);
            } catch(Exception e){
            }
        }

        if (this.fixtures != null) {
            if (this.fixtures.size() > 0) {
                // refreshNeeded is set only when at least one fixture is shown.
                this.fragment.refreshNeeded = true;
                try {
                    // adapter and listView are static members of Fixtures_Fragment, so this
                    // adapter replaces the one any earlier load set.
                    Fixtures_Fragment.adapter = new FixtureAdapter(this.fragment.context, R.layout.fragment_layout, this.fixtures, AppSettings.league, this.fromToday);
                    Fixtures_Fragment.listView.setAdapter(Fixtures_Fragment.adapter);
                } catch(Exception e) {

                }
            } else {
                try {
                    // Reached when the feed parsed but no fixture was kept, for example when every
                    // match was dropped by the date filter.
                    this.fragment.helper.showToast(this.fragment.getStringRes(R.string.nodataerror));
                } catch(Exception e) {

                }
            }
        } else {
            try {
                this.fragment.helper.showToast(this.fragment.getStringRes(R.string.nodataerror));
            } catch(Exception e) {

            }
        }
        this.fragment.helper.hideProgress();
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute after any cancel, whether for no connection, a null body
        // or a parse error.
        this.fragment.helper.hideProgress();
        this.fragment.helper.showToast(this.fragment.getStringRes(R.string.nodataerror));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cancelling here still lets doInBackground run, which sees isCancelled and skips the
        // fetch.
        if (!this.fragment.connected) {
            cancel(true);
        } else {
            if (!isCancelled()) {
                this.fragment.helper.showProgress();
            }
        }
    }
}
