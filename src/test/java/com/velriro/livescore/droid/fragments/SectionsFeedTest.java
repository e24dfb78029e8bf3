/*
 * Drives the three sections of the main screen against the local feed server. Fixtures are
 * fetched, stored and reloaded from the database; scores are listed and a timer posts a goal
 * notification; standings HTML reaches the WebView as base64. It also covers the feed's parsing
 * rules, the offline dialog in each section and the runtime permission request. The default zone
 * is Asia/Tokyo during each test and restored afterwards, so feed times given in London are
 * checked after conversion, with deviceTime computing the expected strings in java.time.
 */
package com.velriro.livescore.droid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velriro.livescore.droid.Main_Activity;
import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.TestHost;
import com.velriro.livescore.droid.data.Fixture;
import com.velriro.livescore.droid.data.FixturesDatabase;
import com.velriro.livescore.droid.data.MatchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SectionsFeedTest {
	Application app;
	/**
	 * Captured when the test object is created, before setUp changes the default, so tearDown can
	 * restore the device zone.
	 */
	TimeZone deviceZone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		app = TestHost.start();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		// Match 1 lies in the past, so only matches 2 and 3 reach the fixtures list.
		TestHost.feed("@PREMIER|Premier League|true|true",
				"PREMIER|1|-2|15:00|Alpha|ALP|Beta|BET|10|",
				"PREMIER|2|1|15:00|Gamma|GAM|Delta|DEL||",
				"PREMIER|3|2|18:30|Beta|BET|Gamma|GAM||");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(deviceZone);
	}

	static Fixture fixture(int row) {
		return (Fixture) Fixtures_Fragment.adapter.getItem(row);
	}

	/** A London kick-off as the device (Tokyo) shows it. */
	static String deviceTime(int dayOffset, String time) {
		// Takes today in London plus the offset, so the expected date follows London's calendar;
		// e.g. offset 1 at 15:00 in winter is 15:00 GMT tomorrow, shown in Tokyo, nine hours
		// ahead, as 00:00 the day after.
		LocalDateTime kickOff = LocalDateTime.of(LocalDate.now(ZoneId.of("Europe/London")).plusDays(dayOffset), java.time.LocalTime.parse(time));
		// LocalDateTime.toString leaves out zero seconds, so once T becomes a space the result
		// reads "yyyy-MM-dd HH:mm", the form of a fixture's date and time joined.
		return ZonedDateTime.of(kickOff, ZoneId.of("Europe/London")).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime().toString().replace('T', ' ');
	}

	@Test
	public void fixturesFetchStoreListAndReloadFromDatabase() throws Exception {
		Main_Activity activity = TestHost.launch();
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 2));
		assertEquals("Gamma", fixture(0).getTeamA());
		assertEquals("2", fixture(0).getMatchNo());
		// The feed's 15:00 London kick-off is shown in Tokyo time, split across the date and time
		// fields.
		assertEquals(deviceTime(1, "15:00"), fixture(0).getDate() + " " + fixture(0).getTime());
		// Both listed fixtures are also stored, which the reload below relies on.
		assertEquals(2, new FixturesDatabase(app).countMatches("PREMIER"));

		// a later open reads the stored rows, with no feed
		TestHost.serve("/fixtures", "down");
		// Clearing the adapter and switching away and back makes the section load again, while
		// /fixtures answers "down".
		Fixtures_Fragment.adapter = null;
		activity.findViewById(R.id.scoresradio).performClick();
		activity.findViewById(R.id.fixturesradio).performClick();
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 2));
		// Match 3's stored time comes back already converted, the same as when fetched.
		assertEquals(deviceTime(2, "18:30"), fixture(1).getDate() + " " + fixture(1).getTime());

		// refresh fetches again
		TestHost.feed("@PREMIER|Premier League|true|true", "PREMIER|5|3|12:00|Eta|ETA|Zeta|ZET||");
		// Refresh goes back to the feed even though stored rows exist, so the list becomes the
		// single new match.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 1 && fixture(0).getTeamA().equals("Eta")));
	}

	@Test
	public void fixturesFeedRules() throws Exception {
		Main_Activity activity = TestHost.launch();
		// the EXTRA league's title comes from the feed; "--" and "." are cleaned; the feed's zone is
		// converted; savevalues false stores nothing; fromToday false keeps past days
		activity.findViewById(R.id.fixturesradio).performClick();
		// Served before the drawer item below is clicked, because that click starts the EXTRA
		// league's fetch.
		TestHost.serve("/fixtures", "callback({\"category\":\"Winter Cup\",\"timezone\":\"Europe/London\",\"fromToday\":\"false\","
				+ "\"savevalues\":\"false\",\"matches\":[{\"date\":\"2020-01-05--\",\"time\":\"18.30\",\"teama\":\"A\",\"teamb\":\"B\","
				+ "\"teamida\":\"1\",\"teamidb\":\"2\",\"matchno\":\"7\"}]});");
		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 1));
		// 2020-01-05 18:30 in London is GMT in January, and Tokyo is nine hours ahead, giving
		// 03:30 on the next day.
		assertEquals("2020-01-06 03:30", fixture(0).getDate() + " " + fixture(0).getTime());
		assertEquals("Winter Cup", ((TextView) activity.findViewById(R.id.leaguetitle)).getText().toString());
		assertEquals(0, new FixturesDatabase(app).countMatches("EXTRA"));

		// fromToday true leaves past days out: nothing left is no data
		TestHost.serve("/fixtures", "{\"category\":\"Winter Cup\",\"timezone\":\"Europe/London\",\"fromToday\":\"true\","
				+ "\"savevalues\":\"true\",\"matches\":[{\"date\":\"2020-01-05\",\"time\":\"18:30\",\"teama\":\"A\",\"teamb\":\"B\","
				+ "\"teamida\":\"1\",\"teamidb\":\"2\",\"matchno\":\"7\"}]}");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertTrue(TestHost.waitFor(() -> "No data available right now.".equals(ShadowToast.getTextOfLatestToast())));

		// a body that is no feed is no data too
		ShadowToast.reset();
		// The toast record is reset first because the previous case left the same text, which
		// would end the wait at once.
		TestHost.serve("/fixtures", "<html>busy</html>");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertTrue(TestHost.waitFor(() -> "No data available right now.".equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * The content frame holds whichever section fragment is shown; callers cast it only after
	 * choosing scores.
	 */
	static Scores_Fragment scores(Main_Activity activity) {
		return (Scores_Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Alpha against Beta with the given home goals to 1, and Gamma against Delta at 1-1; the test
	 * raises home from 0 to 1, then to 2.
	 */
	static String scoresBody(int home) {
		return "{\"category\":\"Premier League\",\"matches\":[{\"home_team\":{\"code\":\"Alpha\",\"goals\":\"" + home
				+ "\"},\"away_team\":{\"code\":\"Beta\",\"goals\":\"1\"}},{\"home_team\":{\"code\":\"Gamma\",\"goals\":\"1\"}"
				+ ",\"away_team\":{\"code\":\"Delta\",\"goals\":\"1\"}}]}"; // the new goal is in the first row
	}

	@Test
	public void scoresListThenTimerPostsGoal() throws Exception {
		Main_Activity activity = TestHost.launch();
		// Served before the section is chosen, because choosing it starts the fetch.
		TestHost.serve("/scores", scoresBody(0));
		activity.findViewById(R.id.scoresradio).performClick();
		assertTrue(TestHost.waitFor(() -> scores(activity).listAdapter != null));
		TextView row = scores(activity).listAdapter.getView(0, null, scores(activity).listView).findViewById(R.id.score);
		// The row view puts four spaces on each side of the colon.
		assertEquals("0    :    1", row.getText().toString());

		TestHost.serve("/scores", scoresBody(1));
		// Advancing the looper clock 5.5 seconds fires the scores timer, which fetches the 1-1
		// body; the notification appears once that background fetch ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TestHost.waitFor(() -> shadowOf(notifications).getNotification(1374) != null));
		Notification goal = shadowOf(notifications).getNotification(1374);
		// Alpha's change from 0 to 1 belongs to a known match, so it is reported, with tabs around
		// vs.
		assertEquals("Alpha 1\tvs\t1 Beta", shadowOf(goal).getContentText().toString());

		TestHost.serve("/scores", scoresBody(2)); // the refresh item loads again
		// The refresh item reloads the list itself, so the first row's score starts with the new
		// 2.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertTrue(TestHost.waitFor(() -> ((MatchInfo) scores(activity).listAdapter.getItem(0)).getScore().startsWith("2")));
	}

	@Test
	public void standingsLoadIntoWebView() throws Exception {
		// The markup contains "#" and "%", so the exact round trip below covers both.
		String page = "<html><body><table width=\"100%\"><tr><td style=\"color:#060\">Alpha</td><td>1</td></tr></table></body></html>";
		TestHost.serve("/standings", page);
		Main_Activity activity = TestHost.launch();
		activity.findViewById(R.id.standingsradio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = activity.findViewById(R.id.webview);
		assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadData() != null));
		assertEquals("base64", shadowOf(web).getLastLoadData().encoding); // read whole, "#" and "%" included
		assertEquals(page, new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT)));
		// Script stays off, zoom controls are on and the text zoom is 60 percent.
		assertFalse(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getBuiltInZoomControls());
		assertEquals(60, web.getSettings().getTextZoom());
	}

	/**
	 * The standings section has no listView, so a missing list means the WebView's loaded data is
	 * checked instead; the list sections count as loaded once their adapter has rows.
	 */
	static boolean loaded(Main_Activity activity) {
		ListView list = activity.findViewById(R.id.listView);
		if (list == null)
			return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadData() != null;
		return list.getAdapter() != null && list.getAdapter().getCount() > 0;
	}

	@Test
	public void offlineEachSectionOffersSettingsRetryAndCancel() throws Exception {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored before each retry.
		android.net.NetworkInfo mobile = network.getActiveNetworkInfo();
		// With no active network, every section shows the Data services dialog instead of loading.
		shadowOf(network).setActiveNetworkInfo(null);
		Main_Activity activity = TestHost.launch();
		int[] sections = { R.id.scoresradio, R.id.standingsradio, R.id.fixturesradio };
		for (int section : sections) {
			activity.findViewById(section).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Data services", shadowOf(dialog).getTitle().toString());
			// Negative starts nothing, and positive opens the wireless settings screen.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(app).getNextStartedActivity());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
			// The network comes back before the neutral button is clicked, so that retry loads the
			// section; the network is taken away again before the next section.
			shadowOf(network).setActiveNetworkInfo(mobile);
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			assertTrue(TestHost.waitFor(() -> loaded(activity)));
			shadowOf(network).setActiveNetworkInfo(null);
		}
	}

	@Test
	public void missingPermissionAsksThenReloads() throws Exception {
		shadowOf(app).denyPermissions(android.Manifest.permission.INTERNET);
		Main_Activity activity = TestHost.launch();
		// With INTERNET denied, launch asks for it under request code 517.
		assertEquals(517, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
		// Result 0 is PackageManager.PERMISSION_GRANTED, so the activity goes on to load the
		// fixtures.
		activity.onRequestPermissionsResult(517, new String[] { android.Manifest.permission.INTERNET }, new int[] { 0 });
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 2));
	}
}
