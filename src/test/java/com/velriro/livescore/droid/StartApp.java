/*
 * Boots the app in Robolectric as a device launch would and prints each screen state to standard
 * output instead of asserting anything. start resets the app through TestHost, binds the billing
 * service, lets the splash screen's delayed work run, then builds the main activity from the
 * intent the splash started. After the first print it clicks each view id named in the tap
 * property and prints again. print waits for content, a toast or a dialog, then collect walks the
 * content frame and turns lists, web pages and text views into lines.
 */
package com.velriro.livescore.droid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start (not part of the test run): runs the app as a phone would, with the feed and store
 * stand-ins reachable, and prints what the main screen shows. -Dtap=scoresradio,standingsradio
 * taps those views in turn and prints the screen after each.
 * Run: mvn -q test -Dtest=StartApp [-Dtap=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// TestHost.start clears the static state the app keeps between runs, so the binding and
		// splash below start from a fresh process state.
		Application app = TestHost.start();
		// Registered before any activity is created, so a bind made during activity setup finds
		// the service.
		TestHost.store(app);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// Advances the main looper's clock three seconds so work the splash posted with a delay
		// runs; the intent read next comes from that work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent main = shadowOf(splash).getNextStartedActivity();
		// Built from the splash's own intent, so whatever extras it carries reach the main screen
		// as on a device.
		Main_Activity activity = Robolectric.buildActivity(Main_Activity.class, main).setup().get();
		print(activity);
		// With the property unset, "".split(",") gives one empty token, which is skipped, so only
		// the first screen is printed.
		for (String tap : System.getProperty("tap", "").split(",")) {
			if (tap.isEmpty())
				continue;
			System.out.println("-- tap " + tap);
			// The name is resolved as an id resource of the app's package at run time, so any id
			// in the layout can be tapped by name.
			activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName())).performClick();
			print(activity);
		}
	}

	/**
	 * The toast record is cleared first so a toast from an earlier screen does not end the wait at
	 * once; the latest dialog is not cleared, which is why the dialog line below also checks
	 * isShowing.
	 */
	static void print(Main_Activity activity) throws InterruptedException {
		ShadowToast.reset();
		TestHost.waitFor(() -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null
				|| shown(activity).length() > 0);
		RadioGroup sections = activity.findViewById(R.id.radiogroup);
		// With no button checked the id is -1, findViewById returns null and "none" is printed.
		RadioButton section = activity.findViewById(sections.getCheckedRadioButtonId());
		System.out.println("== " + activity.getTitle() + " | section: " + (section == null ? "none" : section.getText()));
		// shown already ends each line with a newline, so print adds none.
		System.out.print(shown(activity));
		if (ShadowToast.getLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
	}

	/** The content's text: the league title, the list's rows, or the standings page as text. */
	static String shown(Main_Activity activity) {
		StringBuilder text = new StringBuilder();
		// Only the content frame is walked, not the rest of the activity's views.
		collect(activity.findViewById(R.id.content_frame), text);
		return text.toString();
	}

	/**
	 * Depth-first text collector. ListView and WebView are tested before ViewGroup because both
	 * are groups; a list is read through its adapter, so rows scrolled out of view count too, and
	 * each row's texts are joined onto one indented line, e.g. Alpha and Beta in a row give "
	 * Alpha | Beta". A leaf TextView adds its text only when visible, non-empty and not "Ad".
	 */
	static void collect(View view, StringBuilder text) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// The adapter is checked on each pass, so a list with no adapter yet adds nothing.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				StringBuilder row = new StringBuilder();
				// A null convertView makes the adapter build a fresh row view; the row gets its
				// own builder so its lines can be joined before appending.
				collect(list.getAdapter().getView(i, null, list), row);
				text.append("  ").append(row.toString().trim().replace("\n", " | ")).append("\n");
			}
		} else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
			// For example "<tr><td>Alpha</td><td>1</td></tr>" decodes and becomes "Alpha 1 "
			// followed by a newline: row and heading ends turn into newlines, cell ends into
			// spaces, other tags vanish.
			text.append(new String(Base64.decode(shadowOf((WebView) view).getLastLoadData().data, Base64.DEFAULT)).replaceAll("</tr>|</h3>", "\n")
					.replaceAll("</t[dh]>", " ").replaceAll("<[^>]+>", ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && !"Ad".equals(((TextView) view).getText().toString())
				&& ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append("\n");
		}
	}
}
