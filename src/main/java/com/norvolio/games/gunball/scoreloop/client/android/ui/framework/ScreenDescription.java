/*
 * An ordered list of rows under a title, built with chained addRow calls and read by
 * ScreenActivity.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * What a ScreenActivity shows: a title and rows, each row opening its screen when it has one.
 */
public class ScreenDescription {

    public static class Row {
        public final String text;
        /**
         * Null means a text-only row; otherwise this is the activity class that a click starts.
         */
        public final Class<? extends Activity> target;

        Row(final String text, final Class<? extends Activity> target) {
            this.text = text;
            this.target = target;
        }
    }

    private final String title;
    /**
     * Rows stay in insertion order, duplicates included; getRows hands out this list itself, so
     * callers can change it.
     */
    private final List<Row> rows = new ArrayList<Row>();

    public ScreenDescription(final String title) {
        this.title = title;
    }

    /** target may be null: the row is only text. */
    public ScreenDescription addRow(final String text, final Class<? extends Activity> target) {
        rows.add(new Row(text, target));
        return this;
    }

    public String getTitle() {
        return title;
    }

    public List<Row> getRows() {
        return rows;
    }
}
