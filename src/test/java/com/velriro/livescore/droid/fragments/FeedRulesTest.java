/*
 * Exercises two pieces of logic without the screens: Scores_Fragment.updateScore, which keeps one
 * stored score per pair of teams and returns true only when a known match moves to a new non-zero
 * score, and the FixturesDatabase operations for counting, inserting, finding, deleting and
 * purging matches. The database test also pins AppUtils.parseToMillis returning 0 for a time it
 * cannot read.
 */
package com.velriro.livescore.droid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velriro.livescore.droid.TestHost;
import com.velriro.livescore.droid.data.FixturesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	@Test
	public void updateScoreReportsOnlyANewNonZeroGoalOfAKnownMatch() {
		Scores_Fragment fragment = new Scores_Fragment();
		fragment.scoreList = new ArrayList();
		fragment.matchKeys = new ArrayList();
		assertFalse(fragment.updateScore("A", "B", "0", "0")); // first sighting is stored
		assertFalse(fragment.updateScore("A", "B", "0", "0"));
		// Going from 0-0 to 1-0 reports a goal and leaves the text as team, goals and tabs around
		// vs.
		assertTrue(fragment.updateScore("A", "B", "1", "0"));
		assertEquals("A 1\tvs\t0 B", fragment.lastScoreText);
		assertFalse(fragment.updateScore("A", "B", "1", "0"));
		assertTrue(fragment.updateScore("A", "B", "1", "1"));
		assertFalse(fragment.updateScore("C", "D", "2", "0")); // another match, first sighting
		// Neither a non-numeric count nor a return to 0-0 is reported, and the list still holds
		// one entry per match, two in all.
		assertFalse(fragment.updateScore("A", "B", "x", "2"));
		assertFalse(fragment.updateScore("A", "B", "0", "0"));
		assertEquals(2, fragment.scoreList.size());
	}

	@Test
	public void databaseCountsInsertsFindsDeletesAndPurgesPastMatches() {
		FixturesDatabase db = new FixturesDatabase(RuntimeEnvironment.getApplication());
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(db.insertMatch(TestHost.match("1", tomorrow, "18:00"), "LALIGA") > 0);
		// The 2020 match inserts with a row id but is purged, so only tomorrow's match is counted.
		assertTrue(db.insertMatch(TestHost.match("2", "2020-01-01", "18:00"), "LALIGA") > 0);
		assertEquals(1, db.countMatches("LALIGA")); // the past match is purged
		assertTrue(db.matchExists("1", tomorrow, "18:00", "LALIGA", "A1", "B1"));
		// Lookup compares the time string exactly, so 18:01 misses the 18:00 row.
		assertFalse(db.matchExists("1", tomorrow, "18:01", "LALIGA", "A1", "B1"));
		assertFalse(db.matchExists("2", "2020-01-01", "18:00", "LALIGA", "A2", "B2"));
		com.velriro.livescore.droid.data.AppUtils dates = new com.velriro.livescore.droid.data.AppUtils(RuntimeEnvironment.getApplication());
		assertEquals(0, dates.parseToMillis(tomorrow + " TBA")); // a time the format does not read
		long kickOff = dates.parseToMillis(tomorrow + " 18:00");
		// Deletion takes the kick-off in milliseconds from parseToMillis, unlike the lookup, which
		// takes date and time strings.
		db.deleteMatch("1", kickOff, "LALIGA", "A1", "B1");
		assertFalse(db.matchExists("1", tomorrow, "18:00", "LALIGA", "A1", "B1"));
		db.insertMatch(TestHost.match("3", tomorrow, "20:00"), "LALIGA");
		db.insertMatch(TestHost.match("4", tomorrow, "21:00"), "LALIGA");
		// deleteTable returns how many rows it removed, here the two inserted after the deletion.
		assertEquals(2, db.deleteTable("LALIGA"));
		assertEquals(0, db.countMatches("LALIGA"));
	}
}
