package com.velriro.livescore.droid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.sun.net.httpserver.HttpServer;
import com.velriro.livescore.droid.fragments.Fixtures_Fragment;
import com.velriro.livescore.droid.settings.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import feed.FeedServer;

/**
 * The host's part, shared by the start and the tests: what a phone grants and reaches, and the
 * feed stand-in on the port the feed URL resources name.
 */
public class TestHost {
	static HttpServer feed;

	/** Grants the install-time permissions, clears the app's process state, and serves the shipped feed. */
	public static Application start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		AppSettings.adsDisabled = false;
		AppSettings.league = "";
		AppSettings.leagueTitle = "";
		AppSettings.refreshCount = 0;
		Main_Activity.matchNo = "";
		Main_Activity.matchesData = null;
		Fixtures_Fragment.adapter = null;
		feed(Paths.get("stubs/feed/feed-data.txt"));
		return app;
	}

	/** Starts the main screen as the launcher's intent does. */
	public static Main_Activity launch() {
		Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** How many rows the fixtures list holds. */
	public static int fixtureRows() {
		return Fixtures_Fragment.adapter == null ? 0 : Fixtures_Fragment.adapter.getCount();
	}

	/** Serves the feed stand-in from the given data. */
	public static void feed(Path data) throws Exception {
		if (feed != null)
			feed.stop(0);
		int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.dds_json_url).replaceAll(".*:(\\d+)/.*", "$1"));
		feed = FeedServer.start(port, data);
	}

	/** Serves the feed stand-in from the given data lines. */
	public static void feed(String... lines) throws Exception {
		Path data = Files.createTempFile("feed", ".txt");
		Files.write(data, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		feed(data);
	}

	/** Answers one feed path with a fixed body instead. */
	public static void serve(String path, String body) {
		feed.removeContext(path);
		feed.createContext(path, exchange -> FeedServer.reply(exchange, "text/plain", body));
	}

	/** Makes the billing stand-in answer the store's bind intent. */
	public static BillingServiceStandIn store(Application app) {
		BillingServiceStandIn store = new BillingServiceStandIn(app);
		Intent bind = new Intent(BillingServiceStandIn.BIND_ACTION).setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		return store;
	}

	/** Runs the main looper until the condition holds, waiting for background work, at most 15 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** A feed match as the fixtures task hands it to the database, teams A<no> and B<no>. */
	public static HashMap<String, String> match(String matchNo, String date, String time) {
		HashMap<String, String> map = new HashMap<>();
		map.put("matchno", matchNo);
		map.put("teama", "A" + matchNo);
		map.put("teamb", "B" + matchNo);
		map.put("date", date);
		map.put("time", time);
		map.put("vmatch", "0");
		return map;
	}
}
