package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the push registration service (no push service here): it hands out a new
 * registration token for the app.
 */
public class InstanceID {
	private final Context context;

	private InstanceID(Context context) {
		this.context = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope) {
		return context.getPackageName() + ":" + UUID.randomUUID();
	}
}
