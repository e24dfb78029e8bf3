/*
 * Dialog button listener that asks the owning fixtures fragment to fetch its data again through
 * fetchData().
 */
package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;

class FixturesRetryClickListener implements DialogInterface.OnClickListener{

	final Fixtures_Fragment parent;

	FixturesRetryClickListener(Fixtures_Fragment parent){	
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int w){
		parent.fetchData();
	}
}
