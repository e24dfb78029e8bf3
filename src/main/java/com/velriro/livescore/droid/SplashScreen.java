package com.velriro.livescore.droid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: shows for the splash timer's length, then hands over to Main_Activity.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new SplashTimer(this, 2000, 1000).start();
	}

	void goToMain() {
		startActivity(new Intent(this, Main_Activity.class));
		finish();
	}
}
