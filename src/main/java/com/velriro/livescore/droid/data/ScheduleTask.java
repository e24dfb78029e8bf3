/*
 * A Runnable that loadMatches posts to the fixtures list view, so it runs on the UI thread, one
 * task per fixture row. It always adds its fixture to the fragment's adapter. For a row flagged
 * vMatch 1 it also offers the match to scheduleAlarm, but only while the database's
 * alarmsScheduled counter is still 0. loadMatches resets that counter before posting, so in each
 * load only the first flagged task in posting order makes the offer.
 */
package com.velriro.livescore.droid.data;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.fragments.Fixtures_Fragment;

class ScheduleTask implements Runnable {
    final FixturesDatabase database;
    final int vMatch;
    final Long dateTime;
    final String matchNo;
    final String league;
    final String teamA;
    final String teamB;
    final Fixture fixture;

    ScheduleTask(
        FixturesDatabase database,
        int vMatch,
        Long dateTime,
        String matchNo,
        String league,
        String teamA,
        String teamB,
        Fixture fixture) {
        this.database = database;
        this.vMatch = vMatch;
        this.dateTime = dateTime;
        this.matchNo = matchNo;
        this.league = league;
        this.teamA = teamA;
        this.teamB = teamB;
        this.fixture = fixture;
    }


    @Override                        public void run() {
        if (database.alarmsScheduled == 0 && vMatch == 1) {
            database.scheduleAlarm(
                dateTime,
                matchNo,
                league,
                teamA + "  " + database.getString(R.string.vs) + "  " + teamB
            );
            database.alarmsScheduled++;
        }
        Fixtures_Fragment.adapter.addFixture(fixture, String.valueOf(true));
    }
}
