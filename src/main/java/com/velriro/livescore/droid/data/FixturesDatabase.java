/*
 * Stores fixtures in one SQLite table per league, with league names taken from a string array
 * resource, and sets alarms for upcoming matches. Each public method opens the writable database,
 * creates the league table if needed, runs its SQL and closes the database again. SQL text comes
 * from string resources, with table names and millisecond timestamps concatenated in. A match is
 * identified by its number, both teams and its date-time. Alarm state is kept in preferences, and
 * scheduleAlarm keeps only the earliest future match it is offered.
 */
package com.velriro.livescore.droid.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.alarmReceiver;
import com.velriro.livescore.droid.fragments.Fixtures_Fragment;
import com.velriro.livescore.droid.widget.MatchListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class FixturesDatabase extends SQLiteOpenHelper {
	/**
	 * Holds the league names that are appended to the SQL prefixes to form the per-league table
	 * names.
	 */
	ArrayList leagues = null;
	AppUtils dates;
	PrefsHelper prefs;
	/**
	 * Counts the alarms that ScheduleTask sets during one loadMatches pass. loadMatches resets it
	 * to 0.
	 */
	int alarmsScheduled = 0;
	private Context context;

	public FixturesDatabase(Context ctx) {
		// Database version 1. onUpgrade drops and recreates the league tables, so raising this
		// number discards the stored fixtures.
		super(ctx, "ddsmtchscore.db", null, 1);
		dates = new AppUtils(ctx);
		context = ctx;
		prefs = new PrefsHelper(context);
		leagues = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.league_language_array)));
	}

	String getString(int id) {

		return context.getResources().getString(id);
	}

	/**
	 * Saves the match details in preferences and sets one RTC_WAKEUP alarm aimed at alarmReceiver.
	 * The PendingIntent always uses request code 0 and the same intent, so a new call replaces the
	 * earlier alarm instead of adding a second one.
	 */
	final void scheduleAlarm(final long nextDate, String matchNo, String league,
			String matches) {
		boolean shouldSchedule = false;
		long existingDate = prefs.getLong(getString(R.string.alarmdate));
		long currentDateTime = dates.getCurrentMinuteMillis();

		// a future match replaces a missing or past alarm, or a later pending one
		if ((existingDate < currentDateTime || existingDate == 0)
				&& nextDate > currentDateTime) {
			// Example: now is 1000, the stored alarm is 500 (already past) and 7000 is offered, so
			// 7000 is scheduled.
			shouldSchedule = true;
		} else if (existingDate > currentDateTime && nextDate < existingDate
				&& nextDate > currentDateTime) {
			// Example: now is 1000, the stored alarm is 5000 and 3000 is offered, so 3000 is
			// scheduled. If 7000 were offered instead, neither branch would match and 5000 would
			// be kept.
			shouldSchedule = true;
		}

		if (shouldSchedule) {
			prefs.putLong(getString(R.string.alarmdate), nextDate);
			prefs.putString(getString(R.string.alarmmatchno), matchNo);
			prefs.putString(getString(R.string.alarmleague), league);
			prefs.putString(getString(R.string.alarmmatches), matches);
			Intent intent = new Intent(context, alarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The Calendar round trip returns nextDate unchanged, so the alarm fires at that epoch
			// millisecond.
			Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
			cal.setTimeInMillis(nextDate);
			long time = cal.getTimeInMillis();
			am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
	}

	/**
	 * All drops share one try, so a failing drop skips the drops after it. onCreate still runs
	 * afterwards.
	 */
	private void recreateTables(SQLiteDatabase db) {

		try {

			for (int ix = 0; ix < leagues.size(); ix++) {
				db.execSQL(getString(R.string.droptable)
						+ leagues.get(ix));
			}
		} catch (Exception e) {

		}

		try {

			onCreate(db);
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {

			for (int ix = 0; ix < leagues.size(); ix++) {

				// Each table gets its own try, so one failed create does not stop the other
				// leagues.
				try {
					db.execSQL(getString(R.string.createtable)
							+ leagues.get(ix) + getString(R.string.space) + getString(R.string.tablefields));

				} catch (Exception e) {

				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Match number and both teams are bound as ? parameters in that order, while the date-time is
	 * inlined as a number. Callers must pass their arguments as {matchNo, teamA, teamB}.
	 */
	private String matchWhereClause(long eventDateTime) {
		return " WHERE " + getString(R.string.matchno) + " = ? AND "
				+ getString(R.string.teama) + " = ? AND "
				+ getString(R.string.teamb) + " = ? AND "
				+ getString(R.string.datetime) + " = " + eventDateTime;
	}

	/**
	 * Uses the if-not-exists statement, so any data method can call it first, even for a league
	 * whose table was never created.
	 */
	private void createTable(SQLiteDatabase db, String table) {
		try {

			db.execSQL(getString(R.string.createtableifnotexists)
					+ table + getString(R.string.space) + getString(R.string.tablefields));

		} catch (Exception e) {

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		recreateTables(db);
	}

	/**
	 * Offers at most one match from this league to scheduleAlarm: the first row of the query
	 * filtered by the vmatch condition, or the first row of the whole table if that query finds
	 * nothing.
	 */
	private void scheduleNextMatch(String leagueType) {
		SQLiteDatabase db = this.getWritableDatabase();
		createTable(db, leagueType);
		long currentSQLDateTime = dates.getCurrentMinuteMillis();

		// lets remove any older ones
		db.execSQL(getString(R.string.deletefromtable)
				+ leagueType + " " + getString(R.string.wheredatetime) + "<"
				+ currentSQLDateTime);

		// now lets find matches to be scheduled for alarms
		String selectQuery = getString(R.string.selectallfromtable)
				+ leagueType + " " + getString(R.string.wherevmatchequal)
				+ " " + getString(R.string.orderbydatetime);

		Cursor cursor = db.rawQuery(selectQuery, null);
		// Fallback: when no row passes the vmatch filter, any remaining match in the table is
		// used.
		if (cursor.getCount() <= 0) {
			selectQuery = getString(R.string.selectallfromtable)
					+ leagueType
					+ " " + getString(R.string.orderbydatetime);

			cursor.close();

			cursor = db.rawQuery(selectQuery, null);
		}

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {

				// Columns are read by position: 0 is the match number, 1 and 2 are the teams, and
				// 3 is the date-time in milliseconds. loadMatches also reads 4 as the vMatch flag.
				String matchNo = cursor.getString(0);
				String teamA = cursor.getString(1);
				String teamB = cursor.getString(2);
				Long dateTime = cursor.getLong(3);

				String matches = teamA + "  " + getString(R.string.vs) + "  " + teamB;
				scheduleAlarm(dateTime, matchNo, leagueType,
						matches);

			}
		}

		cursor.close();

		db.close();
	}

	/**
	 * Removes rows older than the current minute before counting, so the result covers only
	 * current and future matches.
	 */
	public int countMatches(String leagueType) {
		SQLiteDatabase db = this.getWritableDatabase();
		createTable(db, leagueType);
		long currentSQLDateTime = dates.getCurrentMinuteMillis();

		// lets remove any older ones
		db.execSQL(getString(R.string.deletefromtable)
				+ leagueType + " " + getString(R.string.wheredatetime) + "<"
				+ currentSQLDateTime);

		db = getWritableDatabase();

		String selectQuery = getString(R.string.selectallfromtable) + leagueType;

		Cursor cursor = db.rawQuery(selectQuery, null);
		int response = cursor.getCount();
		cursor.close();

		db.close();
		return response;
	}

	/**
	 * Copies the match number, teams and vmatch value from the map, and stores the date and time
	 * as one millisecond value parsed by AppUtils. Returns the new row id, or -1 when insert
	 * fails.
	 */
	public long insertMatch(HashMap<String, String> map, String leagueType) {
		// insert match to table
		SQLiteDatabase db = this.getWritableDatabase();
		createTable(db, leagueType);

		ContentValues values = new ContentValues();

		values.put(getString(R.string.matchno),
				(String) map.get(getString(R.string.matchno)));
		values.put(getString(R.string.teama),
				(String) map.get(getString(R.string.teama)));
		values.put(getString(R.string.teamb),
				(String) map.get(getString(R.string.teamb)));

		String eventDate = (String) map.get(getString(R.string.date));
		String eventTime = (String) map.get(getString(R.string.time));

		long eventDateTime = dates.parseToMillis(eventDate
				+ " " + eventTime);

		values.put(getString(R.string.datetime), eventDateTime);
		values.put(getString(R.string.vmatch),
				(String) map.get(getString(R.string.vmatch)));

		long response = db
				.insert(getString(R.string.dbtable)
						+ leagueType, null, values);
		db.close();
		return response;
	}

	public void dropAndRecreate() {
		SQLiteDatabase db = this.getWritableDatabase();
		recreateTables(db);
	}

	/**
	 * Parses the date and time the same way insertMatch does, so the same strings give the stored
	 * millisecond value. Any exception during parsing or querying returns false.
	 */
	public boolean matchExists(String matchNo, String eventDate,
			String eventTime, String leagueType, String teamA, String teamB) {
		boolean isMyMatch = false;
		try {
			long eventDateTime = dates.parseToMillis(eventDate
					+ " " + eventTime);

			SQLiteDatabase db = this.getWritableDatabase();
			createTable(db, leagueType);
			String selectQuery = getString(R.string.selectallfromtable)
					+ leagueType + matchWhereClause(eventDateTime);

			Cursor cursor = db.rawQuery(selectQuery,
					new String[] { matchNo, teamA, teamB });

			if (cursor.getCount() > 0) {
				cursor.close();
				db.close();
				isMyMatch = true;
			} else {
				isMyMatch = false;
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
			isMyMatch = false;
		}

		return isMyMatch;
	}

	/**
	 * Takes the date-time already in milliseconds, unlike matchExists and updateMatch, which parse
	 * date and time strings.
	 */
	public void deleteMatch(String matchNo, long eventDateTime,
			String leagueType, String teamA, String teamB) {
		SQLiteDatabase db = this.getWritableDatabase();
		createTable(db, leagueType);
		db.execSQL(getString(R.string.deletefromtable)
				+ leagueType + matchWhereClause(eventDateTime),
				new Object[] { matchNo, teamA, teamB });

		db.close();
	}

	/**
	 * Collects today's matches from every league table, between AppUtils' midnight and end-of-day
	 * bounds, as MatchListItem entries with a display time. Leagues are visited in array order.
	 */
	public ArrayList getUpcomingMatches() {
		long currentDateTime = dates.getTodayMidnightMillis();
		long currentDateTimeMax = dates.getTodayEndMillis();
		String matches = "";
		ArrayList matchIt = new ArrayList();
		for (int dx = 0; dx < leagues.size(); dx++) {
			String dateLeague = (String)leagues.get(dx);
			String selectQuery = getString(R.string.selectallfromtable)
					+ dateLeague + getString(R.string.space)
					+ getString(R.string.wheredatetimebetween) + getString(R.string.space)
					+ currentDateTime + getString(R.string.space)
					+ getString(R.string.and) + getString(R.string.space) + currentDateTimeMax;

			SQLiteDatabase db;
			db = this.getWritableDatabase();
			createTable(db, dateLeague);

			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						Long dateTime = cursor.getLong(3);
						String time = dates.formatTime(dateTime);
						String matchNo = cursor.getString(0);
						String teamA = cursor.getString(1);
						String teamB = cursor.getString(2);

						matches = teamA + " " + getString(R.string.vs) + " " + teamB;

						matchIt.add(new MatchListItem(matchNo, matches, time));

					} while (cursor.moveToNext());
				}
			}
			cursor.close();

			db.close();
		}
		return matchIt;
	}

	/**
	 * Reads each row of the league and posts one ScheduleTask per row to
	 * Fixtures_Fragment.listView. The adapter updates and alarm offers therefore run later on the
	 * UI thread, and the fragment's listView must already exist.
	 */
	public void loadMatches(String leagueType) {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		createTable(db, leagueType);
		String selectQuery = getString(R.string.selectallfromtable)
				+ leagueType + " " + getString(R.string.orderbydatetime);
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Reset before any task is posted, so only the first posted task with vMatch 1 can offer
		// an alarm.
		alarmsScheduled = 0;
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {

					final String matchNo = cursor.getString(0);
					final String teamA = cursor.getString(1);
					final String teamB = cursor.getString(2);
					final Long dateTime = cursor.getLong(3);
					final String date = dates.formatDate(dateTime);
					final String time = dates.formatTime(dateTime);
					boolean vMatch = false;
					// Any stored value other than 1 counts as not flagged.
					final int storedVMatch = cursor.getInt(4);
					if (storedVMatch == 1) {
						vMatch = true;
					}
					final Fixture item = new Fixture(matchNo, teamA,
							teamB, date, time, "", "", vMatch);

					Fixtures_Fragment.listView.post(new ScheduleTask(this, storedVMatch, dateTime,
							matchNo, leagueType, teamA, teamB, item));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * The vmatch entry must be an integer string, or parseInt throws before the UPDATE runs. A
	 * value of 1 also offers the match to scheduleAlarm. A value of 0 does not cancel an alarm
	 * that is already set.
	 */
	public void updateMatch(HashMap<String, String> map, String leagueType) {
		SQLiteDatabase db = this.getWritableDatabase();
		createTable(db, leagueType);
		int vMatch = Integer.parseInt((String) map
				.get(getString(R.string.vmatch)));
		String eventDate = (String) map.get(getString(R.string.date));
		String eventTime = (String) map.get(getString(R.string.time));
		long eventDateTime = dates.parseToMillis(eventDate
				+ " " + eventTime);

		String matchNo = (String) map.get(getString(R.string.matchno));
		String teamA = (String) map.get(getString(R.string.teama));
		String teamB = (String) map.get(getString(R.string.teamb));
		db.execSQL(getString(R.string.updatetable)
				+ leagueType + " SET vMatch =" + vMatch
				+ matchWhereClause(eventDateTime),
				new Object[] { matchNo, teamA, teamB });

		db.close();
		if (vMatch == 1) {
			String matches = teamA + "  " + getString(R.string.vs) + "  " + teamB;
			scheduleAlarm(eventDateTime, matchNo, leagueType,
					matches);
		}

	}

	// Deleting all rows;
	public int deleteTable(String leagueType) {
		// Returns the number of rows deleted, or -1 on any exception. The table name here is built
		// from a literal prefix rather than a string resource.
		int response = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			createTable(db, leagueType);
			response = db.delete("ddswcpscore" + leagueType, null, null);
			db.close();
		} catch (Exception e) {
			response = -1;
		}
		return response;
	}

	/**
	 * Offers each league's next match in array order, and the first exception stops the remaining
	 * leagues. Because scheduleAlarm keeps the earliest future candidate, the final alarm is the
	 * soonest of the rows offered.
	 */
	public void scheduleAllAlarms() {
		try {
			for (int ix = 0; ix < leagues.size(); ix++) {
				scheduleNextMatch((String) leagues.get(ix));
			}
		} catch (Exception e) {

		}
	}
}
