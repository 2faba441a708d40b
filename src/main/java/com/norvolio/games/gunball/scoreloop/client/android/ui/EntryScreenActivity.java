/*
 * On creation, fetches the factory from the Scoreloop manager singleton and displays the entry
 * screen description it builds, passing on the saved instance state.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

import android.os.Bundle;

import com.norvolio.games.gunball.scoreloop.client.android.ui.component.base.Factory;
import com.norvolio.games.gunball.scoreloop.client.android.ui.framework.ScreenActivity;

public class EntryScreenActivity extends ScreenActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Factory factory = ScoreloopManagerSingleton.getImpl().getFactory();
        
        display(factory.createEntryScreenDescription(), savedInstanceState);
    }
}
