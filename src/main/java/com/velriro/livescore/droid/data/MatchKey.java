package com.velriro.livescore.droid.data;

/**
 * Names a match by its home and away team.
 */
public class MatchKey {
	final String homeTeam;
	final String awayTeam;

	public MatchKey(String homeTeam, String awayTeam) {
		this.homeTeam = homeTeam;
		this.awayTeam = awayTeam;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public String getAwayTeam() {
		return awayTeam;
	}
}
