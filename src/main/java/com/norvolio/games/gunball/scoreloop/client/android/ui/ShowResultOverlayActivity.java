/*
 * Builds its view in code from the singleton's last submitted score: the result formatted by the
 * shared configuration, and the rank the score carries. An OK button sets RESULT_OK and finishes,
 * so the caller's onActivityResult can continue.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvolio.games.gunball.scoreloop.client.android.ui.component.base.StringFormatter;
import com.scoreloop.client.android.core.model.Score;

/**
 * Shows the last submitted score and its rank; OK closes with RESULT_OK.
 */
public class ShowResultOverlayActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ScoreloopManagerSingleton.Impl manager = ScoreloopManagerSingleton.getImpl();
        final Score score = manager.getLastSubmittedScore();
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView result = new TextView(this);
        // With the "%.0f" format, a result of 1500.0 reads "Score: 1500", and the rank follows on
        // its own line, e.g. "Rank: 1".
        result.setText("Score: " + StringFormatter.formatSocialNetworkPostScore(score, manager.getConfiguration())
                + "\nRank: " + score.getRank());
        layout.addView(result);
        final Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
