package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener{

	final Fixtures_Fragment parent;

	NoOpClickListener(Fixtures_Fragment parent){
		this.parent = parent;
	}

	/**
	 * Cancel only dismisses the dialog and loads nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int w){}
}
