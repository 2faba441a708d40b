/*
 * Opens as a list of the session's scores: the factory builds the description from the singleton's
 * session, and the base class turns it into views.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

import android.os.Bundle;

import com.norvolio.games.gunball.scoreloop.client.android.ui.framework.ScreenActivity;

public class LeaderboardsScreenActivity extends ScreenActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The superclass call must come first, because Android rejects an activity whose onCreate
        // skips it.
        super.onCreate(savedInstanceState);

        // Lists the submitted scores by rank.
        display(ScoreloopManagerSingleton.getImpl().getFactory().createLeaderboardScreenDescription(), savedInstanceState);
    }
}
