/*
 * Supplies the format pattern for score results; StringFormatter applies it, so changing it
 * changes every score shown.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui.component.base;

/**
 * How the Scoreloop screens present this game's scores.
 */
public class Configuration {

    /** A java.util.Formatter pattern for a score's result: this game's scores are whole numbers. */
    public String getResultFormat() {
        return "%.0f";
    }
}
