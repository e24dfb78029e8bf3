/*
 * Checks match alarms end to end: ticking a fixture row sets or clears its vmatch flag in the
 * fixtures database and schedules an alarm whose time and match details are kept in PrefsHelper,
 * and the receiver turns a fired alarm into a notification that opens the scores section. setUp
 * resets the app and serves a three-match PREMIER feed before each test. Helpers read a row's flag
 * straight from the league table, build a row's checkbox from the current adapter, and launch the
 * main screen until all three fixtures are listed. The last two tests drive FixturesDatabase
 * directly to pin down which matches count as upcoming and which alarm scheduleAlarm keeps.
 */
package com.velriro.livescore.droid.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.velriro.livescore.droid.Main_Activity;
import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.TestHost;
import com.velriro.livescore.droid.alarmReceiver;
import com.velriro.livescore.droid.fragments.Fixtures_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	Application app;
	/**
	 * Reads the same preferences the app keeps its pending alarm in: alarmdate, alarmmatchno,
	 * alarmleague and alarmmatches.
	 */
	PrefsHelper prefs;
	AlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		app = TestHost.start();
		prefs = new PrefsHelper(app);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The third field puts the matches one, two and three days ahead, with later times each
		// day, so match 1 is the earliest and match 3 the latest.
		TestHost.feed("@PREMIER|Premier League|true|true",
				"PREMIER|1|1|15:00|Alpha|ALP|Beta|BET||",
				"PREMIER|2|2|17:00|Gamma|GAM|Delta|DEL||",
				"PREMIER|3|3|18:30|Beta|BET|Gamma|GAM||");
	}

	/**
	 * Reads the flag from the PREMIER table directly rather than through the app; the match must
	 * exist, since the cursor's first row is read unchecked.
	 */
	int vmatch(String matchNo) {
		Cursor row = new FixturesDatabase(app).getReadableDatabase()
				.rawQuery("SELECT vmatch FROM ddswcpscorePREMIER WHERE matchno = ?", new String[] { matchNo });
		row.moveToFirst();
		int flag = row.getInt(0);
		row.close();
		return flag;
	}

	/**
	 * Builds a fresh view for the row from the current adapter instead of reading a drawn child,
	 * so the box shows the adapter's state at call time; that is why the test fetches row 1 again
	 * after clicking it.
	 */
	CheckBox checkbox(int row) {
		ListView list = Fixtures_Fragment.listView;
		return list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox);
	}

	/**
	 * Three rows is exactly what the setUp feed provides, so each test starts with the full list.
	 */
	Main_Activity fixturesLoaded() throws InterruptedException {
		Main_Activity activity = TestHost.launch();
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 3));
		return activity;
	}

	@Test
	public void tickingAFixtureFlagsItAndSetsItsAlarm() throws Exception {
		fixturesLoaded();
		// Row 1 is match 2, Gamma against Delta; with no alarm pending, ticking it both flags it
		// and makes it the alarm.
		checkbox(1).performClick();
		assertEquals(1, vmatch("2"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The trigger time and the stored alarmdate must agree, because later scheduling compares
		// new matches against the stored value.
		assertEquals(alarm.triggerAtTime, prefs.getLong("alarmdate"));
		assertEquals(alarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals("2", prefs.getString("alarmmatchno"));
		assertEquals("PREMIER", prefs.getString("alarmleague"));
		// The stored text has two spaces on each side of vs, the same form the notification text
		// takes in the receiver test.
		assertEquals("Gamma  vs  Delta", prefs.getString("alarmmatches"));

		CheckBox ticked = checkbox(1);
		assertTrue(ticked.isChecked());
		// Unticking clears the flag while one alarm stays registered with the alarm manager.
		ticked.performClick();
		assertEquals(0, vmatch("2"));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void rowsDrawnWithoutTickBoxesTickOnceStoredFixturesArrive() throws Exception {
		fixturesLoaded();
		ListView list = Fixtures_Fragment.listView;
		java.util.ArrayList<Fixture> rows = new java.util.ArrayList<>();
		rows.add((Fixture) Fixtures_Fragment.adapter.getItem(0));
		Fixtures_Fragment.adapter = new com.velriro.livescore.droid.adapters.FixtureAdapter(app, R.layout.fragment_layout, rows, "PREMIER", "false");
		android.view.View row = Fixtures_Fragment.adapter.getView(0, null, list); // a feed without fromToday
		// run is called on this thread, so the task's database work is done before the row is
		// drawn again.
		new ScheduleTask(new FixturesDatabase(app), 0, 0L, "2", "PREMIER", "Gamma", "Delta", rows.get(0)).run();
		// Passing the earlier view back as convertView makes the adapter reuse it, the path a
		// scrolling list takes; the tick must still reach match 1's stored row.
		Fixtures_Fragment.adapter.getView(0, row, list).findViewById(R.id.checkbox).performClick();
		assertEquals(1, vmatch("1"));
	}

	@Test
	public void firedAlarmNotifiesAndOpensTheMatchScores() throws Exception {
		// The details are put in preferences by hand, as scheduleAlarm leaves them, and the
		// receiver is called directly rather than through the alarm manager.
		prefs.putString("alarmmatchno", "1");
		prefs.putString("alarmleague", "LALIGA");
		prefs.putString("alarmmatches", "Puerto  vs  Sierra");
		new alarmReceiver().onReceive(app, new Intent(app, alarmReceiver.class));
		// The receiver's notification is looked up by its fixed id and must carry the stored match
		// text.
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1729);
		assertEquals("Puerto  vs  Sierra", shadowOf(note).getContentText().toString());

		// Swapped before the tapped intent is opened, so the screen it opens loads this LALIGA
		// feed instead of the setUp one.
		TestHost.feed("@LALIGA|La Liga|true|true", "LALIGA|1|-1|15:00|Puerto|P|Sierra|S|3|", "LALIGA|2|-1|15:00|Valle|V|Costa|C||");
		Intent tapped = shadowOf(note.contentIntent).getSavedIntent();
		// Building the activity from the notification's saved intent reproduces a tap on it; the
		// screen must open on scores with the league title from the feed.
		Main_Activity activity = Robolectric.buildActivity(Main_Activity.class, tapped).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) activity.findViewById(R.id.scoresradio)).isChecked());
		ListView list = activity.findViewById(R.id.listView);
		// The adapter is set after a background fetch, so the test polls rather than idling once.
		assertTrue(TestHost.waitFor(() -> list.getAdapter() != null));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("La Liga", ((android.widget.TextView) activity.findViewById(R.id.leaguetitle)).getText().toString());
	}

	@Test
	public void reopenedFixturesReofferTheFlaggedAlarmAndLeavingReschedules() throws Exception {
		Main_Activity activity = fixturesLoaded();
		checkbox(2).performClick();
		// Keeps the time that ticking match 3 set, then zeroes the stored date so any non-zero
		// value after this must come from a new scheduling.
		long flagged = prefs.getLong("alarmdate");
		prefs.putLong("alarmdate", 0);
		shadowOf(Looper.getMainLooper()).idle();

		activity.findViewById(R.id.scoresradio).performClick(); // leaving fixtures schedules from every league
		shadowOf(Looper.getMainLooper()).idle();
		// Match 3 is the alarm again although matches 1 and 2 are earlier: a flagged match is
		// preferred over the earliest.
		assertEquals(flagged, prefs.getLong("alarmdate"));
		assertEquals("3", prefs.getString("alarmmatchno"));

		prefs.putLong("alarmdate", 0);
		// Clearing the static adapter makes the section rebuild its list instead of reusing the
		// old one.
		Fixtures_Fragment.adapter = null;
		activity.findViewById(R.id.fixturesradio).performClick(); // stored rows, through ScheduleTask
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 3));
		assertEquals(flagged, prefs.getLong("alarmdate"));
		// The rebuilt row for match 3 comes back ticked, read from its stored flag.
		assertTrue(checkbox(2).isChecked());

		FixturesDatabase db = new FixturesDatabase(app);
		// Rewrites match 3 with vmatch 0 and its shown date and time, so no match in the table is
		// flagged any more.
		db.updateMatch(new java.util.HashMap<String, String>() {{
			put("matchno", "3");
			put("teama", "Beta");
			put("teamb", "Gamma");
			put("date", ((Fixture) Fixtures_Fragment.adapter.getItem(2)).getDate());
			put("time", ((Fixture) Fixtures_Fragment.adapter.getItem(2)).getTime());
			put("vmatch", "0");
		}}, "PREMIER");
		prefs.putLong("alarmdate", 0);
		db.scheduleAllAlarms(); // no flagged match: the earliest
		assertEquals("1", prefs.getString("alarmmatchno"));
	}

	@Test
	public void upcomingMatchesAreTodaysOfEveryLeague() {
		FixturesDatabase db = new FixturesDatabase(app);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
		db.insertMatch(TestHost.match("1", today, "00:00"), "PREMIER");
		db.insertMatch(TestHost.match("2", today, "23:59"), "EXTRA");
		db.insertMatch(TestHost.match("3", tomorrow, "12:00"), "EXTRA");
		// Today's 00:00 match counts whatever the current time, and tables of two leagues are both
		// read, while tomorrow's match is left out.
		assertEquals(2, db.getUpcomingMatches().size());
	}

	@Test
	public void scheduleAlarmKeepsTheEarliestFutureMatch() {
		FixturesDatabase db = new FixturesDatabase(app);
		// Offsets are built from the database's own current minute, so each comparison below is
		// exact; hour is 3,600,000 ms.
		long now = db.dates.getCurrentMinuteMillis(), hour = 3600000L;
		db.scheduleAlarm(now - hour, "1", "PREMIER", "past"); // a past match never schedules
		assertEquals(0, prefs.getLong("alarmdate"));
		db.scheduleAlarm(now + 2 * hour, "2", "PREMIER", "later"); // none stored: scheduled
		assertEquals(now + 2 * hour, prefs.getLong("alarmdate"));
		db.scheduleAlarm(now + 3 * hour, "3", "PREMIER", "latest"); // an earlier pending one is kept
		assertEquals("2", prefs.getString("alarmmatchno"));
		db.scheduleAlarm(now + hour, "4", "LALIGA", "sooner"); // an earlier future match replaces it
		assertEquals("4", prefs.getString("alarmmatchno"));
		assertEquals(now + hour, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		prefs.putLong("alarmdate", now - hour); // a past alarm is replaced
		db.scheduleAlarm(now + 3 * hour, "5", "PREMIER", "next");
		assertEquals("5", prefs.getString("alarmmatchno"));
		// After four schedulings only one alarm is registered, so each new one takes the place of
		// the last.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}
}
