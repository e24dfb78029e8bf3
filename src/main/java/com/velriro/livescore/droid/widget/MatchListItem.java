package com.velriro.livescore.droid.widget;

/**
 * One of today's matches: match number, "teamA vs teamB" text and kick-off time.
 */
public class MatchListItem {
	final String matchNo;
	final String matches;
	final String time;

	public MatchListItem(String matchNo, String matches, String time) {
		this.matchNo = matchNo;
		this.matches = matches;
		this.time = time;
	}
}
