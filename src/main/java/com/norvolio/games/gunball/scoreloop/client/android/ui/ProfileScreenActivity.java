/*
 * On creation, displays the profile settings screen description from the manager's factory,
 * passing null for its argument along with the saved instance state.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

import android.os.Bundle;

import com.norvolio.games.gunball.scoreloop.client.android.ui.framework.ScreenActivity;

public class ProfileScreenActivity extends ScreenActivity {
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        display(ScoreloopManagerSingleton.getImpl().getFactory().createProfileSettingsScreenDescription(null), savedInstanceState);        
    }
}
