/*
 * Renders a ScreenDescription as a vertical list of text views: a larger title, then one row per
 * entry. A row with a target starts that activity on click. Subclasses build their description in
 * onCreate and pass it to display.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the Scoreloop screens: shows a ScreenDescription in views made in code.
 */
public class ScreenActivity extends Activity {

    /**
     * The description is built anew on each create, so savedInstanceState holds nothing more to
     * restore.
     */
    public void display(final ScreenDescription description, final Bundle savedInstanceState) {
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        title.setText(description.getTitle());
        title.setTextSize(22);
        layout.addView(title);
        // Rows keep the description's order; a row with a null target gets no click listener, so
        // tapping it does nothing.
        for (final ScreenDescription.Row row : description.getRows()) {
            final TextView rowView = new TextView(this);
            rowView.setText(row.text);
            rowView.setTextSize(18);
            if (row.target != null) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        startActivity(new Intent(ScreenActivity.this, row.target));
                    }
                });
            }
            layout.addView(rowView);
        }
        // Replaces any earlier content, so calling display again shows only the new description.
        setContentView(layout);
    }
}
