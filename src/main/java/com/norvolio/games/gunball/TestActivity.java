/*
 * Builds a screen in code with a score field and a button. Pressing the button opens
 * HighScoreActivity with the trimmed field text as its "score" extra, which there starts an online
 * submission.
 */
package com.norvolio.games.gunball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TestActivity extends Activity {
	private EditText score;
	private Button sumbit;
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sumbit = new Button(this);
		// The listener's switch matches this id, 9999, to recognise the button.
		sumbit.setId(9999);
		sumbit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80));
		sumbit.setText("sumbit");
		sumbit.setOnClickListener(new MyOnClickListener());
		score = new EditText(this);
		score.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80));
		score.setHint("please input your score!!");
		linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(score);
		linearLayout.addView(sumbit);
		setContentView(linearLayout);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 9999:
				Intent intent = new Intent(TestActivity.this,
						HighScoreActivity.class);
				// An empty field gives an empty extra, for which HighScoreActivity skips
				// submission; non-numeric text fails in its parseDouble.
				intent.putExtra("score", score.getText().toString().trim());
				startActivity(intent);
				break;
			}

		}

	}

}
