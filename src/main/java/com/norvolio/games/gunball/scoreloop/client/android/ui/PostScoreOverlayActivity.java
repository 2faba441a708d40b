/*
 * Supplies the post overlay with the entity to post about and the text to post. getMessageTarget
 * prefers the manager's last submitted challenge and falls back to the last submitted score.
 * getPostText calls it and formats a score with the manager's configuration, or otherwise returns
 * the fixed text "Challenge".
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

import com.norvolio.games.gunball.scoreloop.client.android.ui.component.base.Configuration;
import com.norvolio.games.gunball.scoreloop.client.android.ui.component.base.StringFormatter;
import com.norvolio.games.gunball.scoreloop.client.android.ui.component.post.PostOverlayActivity;
import com.scoreloop.client.android.core.model.Entity;
import com.scoreloop.client.android.core.model.Score;

public class PostScoreOverlayActivity extends PostOverlayActivity {

    @Override
    protected Entity getMessageTarget() {
        final ScoreloopManagerSingleton.Impl manager = ScoreloopManagerSingleton.getImpl();
        Entity target = manager.getLastSubmittedChallenge();
        // A challenge without an identifier counts as absent, so the last score is used instead.
        if (target == null || target.getIdentifier() == null) {
            target = manager.getLastSubmittedScore();
        }
        return target;
    }

    @Override
    protected String getPostText() {
        String message;
        final Entity context = getMessageTarget();
        // A null target fails instanceof and so also yields "Challenge".
        if (context instanceof Score) {
            final Configuration configuration = ScoreloopManagerSingleton.getImpl().getConfiguration();
            message = "Score: " + StringFormatter.formatSocialNetworkPostScore((Score) context, configuration);
        }
        else {
            message = "Challenge";
        }
        return message;
    }
}
