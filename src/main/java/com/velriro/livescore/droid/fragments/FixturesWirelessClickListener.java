/*
 * Dialog button listener that opens the system wireless settings screen as a new activity started
 * from the owning fixtures fragment, so a connection can be switched on.
 */
package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class FixturesWirelessClickListener implements DialogInterface.OnClickListener{

	final Fixtures_Fragment parent;

	FixturesWirelessClickListener(Fixtures_Fragment parent){	
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int w){
		parent.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
