/*
 * Initialises the Scoreloop manager singleton with the application and a game secret when the
 * process starts, and destroys it in onTerminate.
 */
package com.norvolio.games.gunball;

import android.app.Application;

import com.norvolio.games.gunball.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class MyApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ScoreloopManagerSingleton.init(this,
				"YOUR_SCORELOOP_GAME_SECRET");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ScoreloopManagerSingleton.destroy();
	}
}
