/*
 * Drives Main_Activity under Robolectric to check the drawer, the section buttons, how league
 * selection counts changes and keeps alarm data, the options menu, and the About and Help screens.
 * Each test starts from TestHost.start and gets its activity from TestHost.launch. The main looper
 * is idled after clicks because fragment changes and drawer moves are queued rather than run at
 * once. Menu checks go through preparedMenu so that item visibility reflects the activity's state
 * at that moment.
 */
package com.velriro.livescore.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velriro.livescore.droid.data.PrefsHelper;
import com.velriro.livescore.droid.fragments.Scores_Fragment;
import com.velriro.livescore.droid.fragments.Standings_Fragment;
import com.velriro.livescore.droid.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = TestHost.start();
	}

	static String leagueTitle(Main_Activity activity) {
		return ((TextView) activity.findViewById(R.id.leaguetitle)).getText().toString();
	}

	/**
	 * Inflates main_menu into a fresh RoboMenu and runs onPrepareOptionsMenu on it, so visibility
	 * follows the activity's current state rather than the resource defaults; build it anew after
	 * each change.
	 */
	static Menu preparedMenu(Main_Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.getMenuInflater().inflate(R.menu.main_menu, menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** The host draws no frames, so the drawer's slide is run to its end here. */
	private static void settle(DrawerLayout drawerLayout) {
		// A second of clock lets the slide's time run out; computeScroll then moves the drawer to
		// its resting position, and the last idle runs whatever that posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawerLayout.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawerOpensHidesItemsAndSelectsLeagueKeptForNextStart() {
		// A fresh launch starts with the drawer closed and sharing offered in the menu.
		Main_Activity activity = TestHost.launch();
		ListView drawer = activity.findViewById(R.id.left_drawer);
		DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
		assertFalse(drawerLayout.isDrawerOpen(drawer));
		assertTrue(preparedMenu(activity).findItem(R.id.menu_share).isVisible());

		// The home button opens the drawer; while it is open the menu hides both share and no-ads.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		settle(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		assertFalse(preparedMenu(activity).findItem(R.id.menu_share).isVisible());
		assertFalse(preparedMenu(activity).findItem(R.id.menu_noads).isVisible());

		// Scores is picked first so the check after the league pick can see that the section stays
		// in place.
		activity.findViewById(R.id.scoresradio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 2, counted from zero, is expected to close the drawer, retitle the screen Serie A
		// and store index 2 under dbleague.
		drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
		settle(drawerLayout);
		assertFalse(drawerLayout.isDrawerOpen(drawer));
		assertEquals("Serie A", leagueTitle(activity));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Scores_Fragment);
		assertEquals(2, new PrefsHelper(app).getInt("dbleague"));

		// With the in-memory league name cleared, the title the next launch shows has to come from
		// the stored index.
		AppSettings.league = "";
		Main_Activity next = TestHost.launch();
		assertEquals("Serie A", leagueTitle(next));
	}

	@Test
	public void sectionsShowTheirFragmentsTitledWithTheLeague() {
		Main_Activity activity = TestHost.launch();
		// Standings replaces the content fragment; going back to scores shows the title a fresh
		// start has here.
		activity.findViewById(R.id.standingsradio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Standings_Fragment);
		activity.findViewById(R.id.scoresradio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Premier League", leagueTitle(activity));
	}

	@Test
	public void selectLeagueCountsChangesAndKeepsAlarmDataOnlyForItsLeague() {
		Main_Activity activity = TestHost.launch();
		AppSettings.refreshCount = 0;
		// A previous pick of 1 is faked, so the first call is a change: the moves 1→2, 2→3 and 3→1
		// bring the count to 1, 2 and 3.
		activity.lastLeagueIndex = 1;
		activity.leagueIndex = 2;
		activity.selectLeague();
		assertEquals(1, AppSettings.refreshCount);
		activity.leagueIndex = 3;
		activity.selectLeague();
		activity.leagueIndex = 1;
		activity.selectLeague();
		assertEquals(3, AppSettings.refreshCount);
		activity.leagueIndex = 2;
		activity.selectLeague();
		assertEquals(1, AppSettings.refreshCount); // the step to 4 starts again at 1
		activity.selectLeague();
		assertEquals(1, AppSettings.refreshCount); // the same league counts nothing
		activity.leagueIndex = 0;
		activity.selectLeague();
		assertEquals(1, AppSettings.refreshCount); // league 0 resets to 1

		// An alarm is set up on LALIGA; index 1 is the league SmokeTest sees titled La Liga.
		// Selecting it keeps the alarm's match, and moving to 2 clears matchNo to empty and
		// matchesData to null.
		Main_Activity.matchNo = "4";
		Main_Activity.matchesData = "A  vs  B";
		activity.alarmLeague = "LALIGA";
		AppSettings.refreshCount = 2;
		activity.leagueIndex = 1;
		activity.selectLeague();
		assertEquals(1, AppSettings.refreshCount); // an alarm league keeps the count at 1
		assertEquals("4", Main_Activity.matchNo);
		activity.leagueIndex = 2;
		activity.selectLeague();
		assertEquals("", Main_Activity.matchNo);
		assertNull(Main_Activity.matchesData);
	}

	@Test
	public void menuSharesTheAppAndOpensHelpAndAbout() {
		Main_Activity activity = TestHost.launch();
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		// Sharing goes out inside a chooser, so the real share intent is read from its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("LiveScoreDroid", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.velriro.livescore.droid"));
		shadowOf(activity).clickMenuItem(R.id.menu_help);
		assertEquals(HelpScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		assertEquals(AboutScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionAndEmailButtonsSendMail() {
		AboutScreen about = Robolectric.setupActivity(AboutScreen.class);
		// The version line starts with the version name and, in brackets, the code.
		assertTrue(((TextView) about.findViewById(R.id.Version)).getText().toString().startsWith("Version 1.0 (1) "));
		about.findViewById(R.id.btnemail).performClick();
		assertNull(shadowOf(app).getNextStartedActivity()); // no mail app

		// Registers a resolver for ACTION_SENDTO on the support mailto address, so that the mail
		// button now finds an app; About and Help must then send the same address and subject.
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new android.content.pm.ActivityInfo();
		mailApp.activityInfo.packageName = "org.example.mail";
		mailApp.activityInfo.name = "Compose";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:support@example.com")), mailApp);
		for (android.app.Activity screen : new android.app.Activity[] { about, Robolectric.setupActivity(HelpScreen.class) }) {
			((Button) screen.findViewById(R.id.btnemail)).performClick();
			Intent mail = shadowOf(app).getNextStartedActivity();
			assertEquals("mailto:support@example.com", mail.getDataString());
			assertEquals("LiveScoreDroid", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}
}
