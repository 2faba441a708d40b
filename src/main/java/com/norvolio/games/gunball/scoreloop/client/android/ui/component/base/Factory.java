/*
 * Turns session data into ScreenDescriptions that a ScreenActivity renders. The entry screen links
 * its rows to other screen activities. The leaderboard, user and profile screens list text-only
 * rows read from the session at call time, so each call reflects the current state.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui.component.base;

import com.norvolio.games.gunball.scoreloop.client.android.ui.BuddiesScreenActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.ProfileScreenActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.framework.ScreenDescription;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

/**
 * Builds the descriptions of the Scoreloop screens from the session. A null user means the
 * session's user.
 */
public class Factory {
    private final Session session;
    private final Configuration configuration;

    public Factory(final Session session, final Configuration configuration) {
        this.session = session;
        this.configuration = configuration;
    }

    public ScreenDescription createEntryScreenDescription() {
        // Rows appear in this order and titles pair with targets exactly as written here, e.g. the
        // second row opens BuddiesScreenActivity.
        return new ScreenDescription("Scoreloop")
                .addRow("Leaderboard", LeaderboardsScreenActivity.class)
                .addRow("My profile", BuddiesScreenActivity.class)
                .addRow("Settings", ProfileScreenActivity.class);
    }

    public ScreenDescription createLeaderboardScreenDescription() {
        final ScreenDescription description = new ScreenDescription("Leaderboard");
        // Rows follow the order the session returns, each like "1. Player  300" with two spaces
        // before the formatted result; with no scores the screen has only its title.
        for (final Score score : session.getScores()) {
            description.addRow(score.getRank() + ". " + score.getUser().getLogin() + "  "
                    + StringFormatter.formatSocialNetworkPostScore(score, configuration), null);
        }
        return description;
    }

    public ScreenDescription createUserScreenDescription(final User user) {
        final User shown = user != null ? user : session.getUser();
        final ScreenDescription description = new ScreenDescription(shown.getLogin());
        // The count row comes first, then one row per buddy login; with no buddies only "Buddies:
        // 0" follows the title.
        description.addRow("Buddies: " + shown.getBuddyUsers().size(), null);
        for (final User buddy : shown.getBuddyUsers()) {
            description.addRow(buddy.getLogin(), null);
        }
        return description;
    }

    public ScreenDescription createProfileSettingsScreenDescription(final User user) {
        final User shown = user != null ? user : session.getUser();
        return new ScreenDescription("Profile").addRow("Name: " + shown.getLogin(), null);
    }
}
