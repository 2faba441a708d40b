/*
 * On creation, displays the user screen description built by the manager's factory, passing null
 * for its argument along with the saved state.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

import android.os.Bundle;

import com.norvolio.games.gunball.scoreloop.client.android.ui.framework.ScreenActivity;

public class BuddiesScreenActivity extends ScreenActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        display(ScoreloopManagerSingleton.getImpl().getFactory().createUserScreenDescription(null), savedInstanceState);
    }
}
