package com.velriro.livescore.droid.data;

/**
 * A match's home and away goals, as the feed gives them.
 */
public class MatchScore {
	final String homeScore;
	final String awayScore;

	public MatchScore(String homeScore, String awayScore) {
		this.homeScore = homeScore;
		this.awayScore = awayScore;
	}

	public String getHomeScore() {
		return homeScore;
	}

	public String getAwayScore() {
		return awayScore;
	}
}
