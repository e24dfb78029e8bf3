/*
 * Holds display strings for one match: the team names joined with "vs" and the scores joined with
 * a colon, built once at construction.
 */
package com.velriro.livescore.droid.data;

public class MatchInfo {
	String teams = null;
	String score = null;

	public MatchInfo(String teams, String teamb, String scorea, String scoreb) {
		this.teams = teams + "  vs  " + teamb;
		this.score = scorea + "    :    " + scoreb;
	}

	public String getTeams() {
		return teams;
	}

	public String getScore() {
		return score;
	}
}
