/*
 * Callback told that a start of game play was requested, with a mode value.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

public interface OnStartGamePlayRequestObserver {
	public void onStartGamePlayRequest(Integer mode);
}
