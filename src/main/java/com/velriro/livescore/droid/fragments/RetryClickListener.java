package com.velriro.livescore.droid.fragments;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener{

	final Fixtures_Fragment parent;

	RetryClickListener(Fixtures_Fragment parent){	
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int w){
		// Retry runs the parent's fetch again; the dialog closes by itself.
		parent.fetchData();
	}
}
