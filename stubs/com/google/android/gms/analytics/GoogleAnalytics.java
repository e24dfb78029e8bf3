package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics entry point (no analytics service here): getInstance(context) gives
 * it, and newTracker(configuration resource) makes a tracker.
 */
public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
