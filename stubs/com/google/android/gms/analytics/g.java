package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics event hit builder: a(category), b(label), b() builds the hit.
 */
public class g {
	private final Map<String, String> hit = new HashMap<>();

	public g() {
		hit.put("type", "event");
	}

	public g a(String category) {
		hit.put("category", category);
		return this;
	}

	public g b(String label) {
		hit.put("label", label);
		return this;
	}

	public Map<String, String> b() {
		return hit;
	}
}
