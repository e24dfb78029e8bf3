/*
 * Covers copying and sharing from the lists. The setUp feed gives three future fixtures and three
 * scored matches. The tests check that multi-select and the long-press row menu copy lines to the
 * clipboard in each section's format, that checked rows keep a grey background when scrolling
 * reuses row views, and that the share dialog builds a chooser with separate intents for some
 * apps. Multi-select is driven by checking rows with setItemChecked and calling the list's
 * multi-choice callback by reflection with a menu item, the same handler an action bar click
 * reaches.
 */
package com.velriro.livescore.droid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velriro.livescore.droid.Main_Activity;
import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListsShareTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = TestHost.start();
		TestHost.feed("@PREMIER|Premier League|true|true",
				"PREMIER|1|1|15:00|Alpha|ALP|Beta|BET||",
				"PREMIER|2|1|17:00|Gamma|GAM|Delta|DEL||",
				"PREMIER|3|2|18:30|Beta|BET|Gamma|GAM||",
				"PREMIER|4|-1|15:00|A|A|B|B|10|",
				"PREMIER|5|-1|17:00|C|C|D|D||5 6",
				"PREMIER|6|-1|19:00|E|E|F|F|1 2|3");
	}

	/**
	 * Reads the text of the primary clip's first item, where a copy puts all its lines joined.
	 */
	static String clipboard(Context context) {
		return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Checks the second and third shown rows as a long-press multi-select does, then picks the action item. */
	static void selectRowsAndPick(ListView list, int item) {
		selectRows(list);
		pick(list, item);
	}

	static void selectRows(ListView list) {
		// Runs 100 ms of looper time so pending layout draws the rows before they are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Positions are offset by the first visible row, so after a scroll the second and third
		// rows on screen are checked.
		list.setItemChecked(list.getFirstVisiblePosition() + 1, true);
		list.setItemChecked(list.getFirstVisiblePosition() + 2, true);
		// Child 2 is the third drawn row, the second one checked; its grey background shows the
		// adapter paints checked rows.
		assertEquals(Color.LTGRAY, ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
	}

	static void pick(ListView list, int item) {
		// Reads the list's private action mode and multi-choice callback by field name;
		// onActionItemClicked then runs the fragment's handler with a menu item that carries only
		// the id.
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(list, "mMultiChoiceModeCallback"), "onActionItemClicked",
				ReflectionHelpers.ClassParameter.from(ActionMode.class, mode),
				ReflectionHelpers.ClassParameter.from(android.view.MenuItem.class, new RoboMenuItem(item)));
	}

	/** Jumps to the top, then to row 10, so the views of the rows checked lower down are drawn again for other rows; each is grey exactly when its row is checked. */
	static void scrollUpAndCheckGreyRows(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		// Each drawn child is compared with the list's own checked state for its position, so a
		// reused view still grey from an earlier row fails.
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(list.isItemChecked(list.getFirstVisiblePosition() + i) ? Color.LTGRAY : Color.TRANSPARENT,
					((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
	}

	/**
	 * A menu item whose context info names the given position and no target view, as a long-press
	 * on that row gives.
	 */
	static RoboMenuItem rowItem(int id, int position) {
		return new RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void fixturesMultiSelectAndRowMenuCopyLines() throws Exception {
		Main_Activity activity = TestHost.launch();
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 3));
		Fixtures_Fragment fragment = (Fixtures_Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Copies rows 1 and 2; each line is the date, the teams around vs, then @ and the time,
		// and lines are joined by the system line separator.
		selectRowsAndPick(Fixtures_Fragment.listView, R.id.menu_copy);
		String row1 = ((com.velriro.livescore.droid.data.Fixture) Fixtures_Fragment.adapter.getItem(1)).getDate() + " Gamma vs Delta @ "
				+ ((com.velriro.livescore.droid.data.Fixture) Fixtures_Fragment.adapter.getItem(1)).getTime();
		assertTrue(clipboard(app).startsWith(row1 + System.lineSeparator()));
		assertTrue(clipboard(app).endsWith(" Beta vs Gamma @ " + ((com.velriro.livescore.droid.data.Fixture) Fixtures_Fragment.adapter.getItem(2)).getTime()));
		// The row menu copies row 1 alone, the same line that began the multi-select copy.
		fragment.onContextItemSelected(rowItem(R.id.menu_copy, 1));
		assertEquals(row1, clipboard(app));
	}

	@Test
	public void scoresMultiSelectCopiesTheCheckedRows() throws Exception {
		Main_Activity activity = TestHost.launch();
		activity.findViewById(R.id.scoresradio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Scores_Fragment fragment = SectionsFeedTest.scores(activity);
		assertTrue(TestHost.waitFor(() -> fragment.listAdapter != null));
		selectRowsAndPick(fragment.listView, R.id.menu_copy);
		// Score lines are team, goals with two spaces around the colon, team, joined by \n; rows 1
		// and 2 are matches 5 and 6.
		assertEquals("C 0  :  2 D\nE 2  :  1 F", clipboard(app));
		fragment.onContextItemSelected(rowItem(R.id.menu_copy, 0));
		assertEquals("A 1  :  0 B", clipboard(app));
	}

	@Test
	public void scrolledListsCopyAndRecolourTheCheckedRows() throws Exception {
		// Thirty future fixtures H1 to H30 and thirty scored matches H31 to H60, enough that both
		// lists must scroll.
		String[] lines = new String[61];
		lines[0] = "@PREMIER|Premier League|true|true";
		for (int i = 1; i <= 30; i++) {
			lines[i] = "PREMIER|" + i + "|1|15:00|H" + i + "|H|A" + i + "|A||";
			lines[30 + i] = "PREMIER|" + (30 + i) + "|-1|15:00|H" + (30 + i) + "|H|A" + (30 + i) + "|A|10|";
		}
		TestHost.feed(lines);
		Main_Activity activity = TestHost.launch();
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() == 30));
		// Scrolls down before selecting, and the top row is read after the copy rather than
		// assumed to be 20.
		Fixtures_Fragment.listView.setSelection(20);
		selectRowsAndPick(Fixtures_Fragment.listView, R.id.menu_copy);
		int first = Fixtures_Fragment.listView.getFirstVisiblePosition();
		assertTrue(first > 0);
		// Position p shows fixture H(p+1), so the first checked row, at first + 1, holds
		// H(first+2); with first 15 that is H17.
		assertTrue(clipboard(app).contains(" H" + (first + 2) + " vs A" + (first + 2) + " @ "));
		// Checks rows again at the current position, then scrolls away and back to test reused
		// views.
		selectRows(Fixtures_Fragment.listView);
		scrollUpAndCheckGreyRows(Fixtures_Fragment.listView);

		activity.findViewById(R.id.scoresradio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Scores_Fragment fragment = SectionsFeedTest.scores(activity);
		assertTrue(TestHost.waitFor(() -> fragment.listAdapter != null));
		fragment.listView.setSelection(20);
		selectRows(fragment.listView);
		first = fragment.listView.getFirstVisiblePosition();
		scrollUpAndCheckGreyRows(fragment.listView); // the checked rows scroll out of view
		// The copy runs after the checked rows have scrolled out of view, so it must take the
		// checked positions from the list rather than from drawn views.
		pick(fragment.listView, R.id.menu_copy);
		// Position p shows H(p+31) and a score field of 10 shows as 1 : 0, so with first 15 the
		// copied rows are H47 and H48.
		assertEquals("H" + (first + 32) + " 1  :  0 A" + (first + 32) + "\nH" + (first + 33) + " 1  :  0 A" + (first + 33), clipboard(app));
	}

	@Test
	public void shareDialogOpensAChooserWithOneFormPerApp() throws Exception {
		Main_Activity activity = TestHost.launch();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Five apps are registered for a plain-text send; the assertions below expect a chooser
		// whose main intent and initial intents give three intents in all.
		for (String pkg : new String[] { "com.example.sms", "com.google.android.gm", "com.facebook.katana", "com.example.scanner", "org.example.notes" }) {
			ResolveInfo app = new ResolveInfo();
			app.activityInfo = new ActivityInfo();
			app.activityInfo.packageName = pkg;
			app.activityInfo.name = pkg + ".Share";
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app);
		}
		// The shared text ends with a newline that the sms_body below no longer has.
		new com.velriro.livescore.droid.data.AppUtils(activity).showShareDialog("Match scores", "A 1 : 0 B\n");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Share Match scores", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		// Item 0 of the dialog's list starts a chooser instead of opening a single app.
		dialog.getListView().performItemClick(null, 0, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser's main intent carries the text as sms_body; its initial intents add a
		// message/rfc822 one and a text/plain one with a fixed subject.
		Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("A 1 : 0 B", sms.getStringExtra("sms_body"));
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(2, others.length);
		assertEquals("message/rfc822", ((Intent) others[0]).getType());
		assertEquals("text/plain", ((Intent) others[1]).getType());
		assertEquals("LiveScoreDroid", ((Intent) others[1]).getStringExtra(Intent.EXTRA_SUBJECT));

		dialog.getListView().performItemClick(null, 1, 1); // cancel
		// The chooser was already taken from the queue above, so an empty queue shows that
		// cancelling started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
