/*
 * Stand-in for the Scoreloop score service's client: a score, given its identifier, user and
 * rank by the Session that it is submitted to.
 */
package com.scoreloop.client.android.core.model;

public class Score implements Entity {

	private final Double result;
	private String identifier;
	private User user;
	private int rank;

	public Score(Double result) {
		this.result = result;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Double getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}

	public int getRank() {
		return rank;
	}

	void submitted(String identifier, User user) {
		this.identifier = identifier;
		this.user = user;
	}

	void setRank(int rank) {
		this.rank = rank;
	}
}
