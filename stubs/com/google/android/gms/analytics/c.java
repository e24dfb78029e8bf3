package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics entry point (no analytics service here): a(context) gives it, and
 * a(configuration resource) makes a tracker.
 */
public class c {
	public static c a(Context context) {
		return new c();
	}

	public m a(int configResId) {
		return new m();
	}
}
