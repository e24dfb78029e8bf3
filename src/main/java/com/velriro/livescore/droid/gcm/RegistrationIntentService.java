package com.velriro.livescore.droid.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.data.PrefsHelper;

/**
 * Registers the app for push messages and stores dbgcmreg = 1 once a token is handed out, so that
 * Main_Activity does not start it again.
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
		if (token != null)
			new PrefsHelper(this).putInt(getString(R.string.dbgcmreg), 1);
	}
}
