package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Play services availability check: services always answer available (0).
 */
public class a {
	public static a a() {
		return new a();
	}

	public int a(Context context) {
		return 0;
	}
}
