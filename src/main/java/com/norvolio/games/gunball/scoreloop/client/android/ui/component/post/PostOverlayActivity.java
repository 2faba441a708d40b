/*
 * Lets a subclass supply what to post and to whom, and builds a view in code with that text and
 * two buttons. Post sends through the singleton's session synchronously on the click and reports
 * an IOException as a toast. It finishes either way, while Cancel finishes without sending.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui.component.post;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolio.games.gunball.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.core.model.Entity;

import java.io.IOException;

/**
 * Shows the text to post; Post sends it for the message target through the score service and
 * closes, Cancel only closes.
 */
public abstract class PostOverlayActivity extends Activity {

    /**
     * Asked on each Post click, so the target can change between create and click.
     */
    protected abstract Entity getMessageTarget();

    protected abstract String getPostText();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView text = new TextView(this);
        // getPostText is called here and again on Post, so the shown and sent texts match only if
        // it returns the same value both times.
        text.setText(getPostText());
        layout.addView(text);
        final Button post = new Button(this);
        post.setText("Post");
        post.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                try {
                    ScoreloopManagerSingleton.getImpl().getSession().postMessage(getMessageTarget(), getPostText());
                } catch (final IOException e) {
                    Toast.makeText(PostOverlayActivity.this, "No network!", Toast.LENGTH_LONG).show();
                }
                // Runs after success and after the toast alike, so a failed post is not retried
                // from this screen.
                finish();
            }
        });
        layout.addView(post);
        final Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}
