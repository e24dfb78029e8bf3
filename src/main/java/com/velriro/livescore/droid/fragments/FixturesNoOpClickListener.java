/*
 * Dialog button listener whose click does nothing beyond the dialog's own dismissal; the stored
 * parent is not read.
 */
package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;

class FixturesNoOpClickListener implements DialogInterface.OnClickListener{

	final Fixtures_Fragment parent;

	FixturesNoOpClickListener(Fixtures_Fragment parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int w){}
}
