package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Play services availability check: services always answer available (0).
 */
public class GoogleApiAvailability {
	public static GoogleApiAvailability getInstance() {
		return new GoogleApiAvailability();
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
