package com.velriro.livescore.droid.fragments;

import com.velriro.livescore.droid.settings.AppSettings;

/**
 * Reloads the fixture database for AppSettings.league, read at run time rather than at
 * construction.
 */
class FixturesRefresher implements Runnable{

	final Fixtures_Fragment parent;

	FixturesRefresher(Fixtures_Fragment parent){	
		this.parent = parent;
	}

	@Override
	public void run(){
		parent.fixtureDatabase.loadMatches(AppSettings.league);
	}
}
