package com.velriro.livescore.droid.data;

/**
 * One fixture row: match number, teams, date and time as shown, and whether it is flagged for an
 * alarm (virtual).
 */
public class Fixture {
	String matchNo;
	String teamA;
	String teamB;
	String date;
	String time;
	boolean virtual;

	public Fixture(String matchNo, String teamA, String teamB, String date, String time,
			String teamIdA, String teamIdB, boolean virtual) {
		this.matchNo = matchNo;
		this.teamA = teamA;
		this.teamB = teamB;
		this.date = date;
		this.time = time;
		this.virtual = virtual;
	}

	public String getMatchNo() {
		return matchNo;
	}

	public String getTeamA() {
		return teamA;
	}

	public String getTeamB() {
		return teamB;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}
}
