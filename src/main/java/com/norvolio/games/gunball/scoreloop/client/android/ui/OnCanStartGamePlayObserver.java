/*
 * Callback asked whether game play may start, answering with a boolean.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

public interface OnCanStartGamePlayObserver {
	public boolean onCanStartGamePlay();
}
