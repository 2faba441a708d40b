/*
 * Formats score results for display with the configuration's pattern, under Locale.US so digits
 * and separators don't depend on the device's locale.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui.component.base;

import com.scoreloop.client.android.core.model.Score;

import java.util.Locale;

public class StringFormatter {

    /** The score's result as the configuration formats it, e.g. 1500.0 gives "1500". */
    public static String formatSocialNetworkPostScore(final Score score, final Configuration configuration) {
        // Formatter rounds half up, so 1499.5 prints "1500".
        return String.format(Locale.US, configuration.getResultFormat(), score.getResult());
    }
}
