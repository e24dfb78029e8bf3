package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics tracker (no analytics service here): it keeps the hits it is sent,
 * each with the app and screen names set at the time.
 */
public class Tracker {
	public final List<Map<String, String>> hits = new ArrayList<>();
	private String appName;
	private String screenName;

	public void setAppName(String name) {
		appName = name;
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<>(hit);
		sent.put("app", appName);
		sent.put("screen", screenName);
		hits.add(sent);
	}
}
