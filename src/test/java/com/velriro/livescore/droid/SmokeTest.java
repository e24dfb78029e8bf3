/*
 * Follows the launch path end to end. With dbleague stored as 1, the splash must finish and start
 * Main_Activity within three seconds. That intent must open the fixtures section titled La Liga,
 * and fixture rows must appear.
 */
package com.velriro.livescore.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velriro.livescore.droid.data.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {

	@Test
	public void splashHandsOverToMainShowingFixturesOfStoredLeague() throws Exception {
		Application app = TestHost.start();
		new PrefsHelper(app).putInt("dbleague", 1);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// Three seconds is more than the splash's 2000 ms, so goToMain has started Main_Activity
		// and finished the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main_Activity.class.getName(), next.getComponent().getClassName());
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.fixturesradio)).isChecked());
		assertEquals("La Liga", ((TextView) main.findViewById(R.id.leaguetitle)).getText().toString());
		// Rows may appear only after loading ends, so waitFor polls for them.
		assertTrue(TestHost.waitFor(() -> TestHost.fixtureRows() > 0));
	}
}
