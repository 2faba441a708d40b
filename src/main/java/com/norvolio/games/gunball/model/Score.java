/*
 * A plain bean with two string fields; the score is held as a String, not a number, just as the
 * player name is.
 */
package com.norvolio.games.gunball.model;

/**
 * One local high score; both fields stay null until set.
 */
public class Score {
	private String player_name;
	private String score;

	public String getPlayer_name() {
		return player_name;
	}

	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
