package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics screen-view hit builder: a() starts a new session, b() builds the hit.
 */
public class j {
	private final Map<String, String> hit = new HashMap<>();

	public j() {
		hit.put("type", "screenview");
	}

	public j a() {
		hit.put("session", "start");
		return this;
	}

	public Map<String, String> b() {
		return hit;
	}
}
