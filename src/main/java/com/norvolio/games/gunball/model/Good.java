/*
 * Holds one order line: an id that can only be set and a coin amount that can be set and read.
 */
package com.norvolio.games.gunball.model;

/**
 * One item of an order: its id and the coins it brings.
 */
public class Good {
	private int id;
	private int amount;

	public void setId(int id) {
		this.id = id;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
