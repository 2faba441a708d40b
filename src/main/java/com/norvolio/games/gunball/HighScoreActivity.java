/*
 * Shows the local high-score table and, when started with a score, submits that score online.
 * onCreate registers this activity as the submit observer, starts the submission under a progress
 * dialog and binds the views. onStart then parses the "name" extra into score_list and pads it to
 * twelve rows for ListAdapter, which reads score_list directly. The submit result comes back
 * through onScoreSubmit, which on success chains two overlay activities through onActivityResult,
 * and onDestroy removes the observer again.
 */
package com.norvolio.games.gunball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolio.games.gunball.model.Score;
import com.norvolio.games.gunball.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.norvolio.games.gunball.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.norvolio.games.gunball.scoreloop.client.android.ui.ShowResultOverlayActivity;
import com.norvolio.games.gunball.utils.NetWorkUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class HighScoreActivity extends Activity implements View.OnClickListener,
		OnScoreSubmitObserver {
	/**
	 * Codes matched in onScoreSubmit and onActivityResult; SHOW_RESULT is the request code used
	 * when starting the result overlay.
	 */
	private final static int SUCCESS = 1;
	private final static int NO_NETWORK = 2;
	private final static int SHOW_RESULT = 3;
	/**
	 * Raw high-score text from the "name" extra, with records separated by "#" and fields by ",";
	 * it is parsed in onStart.
	 */
	private String content;
	private Button clear, online;
	private ListView highScoreList;
	private List<Score> score_list = new ArrayList<Score>();
	private ListAdapter adapter;
	private LinearLayout nodata_layout;
	private double score;
	private ProgressDialog pd;
	/**
	 * When false, initView hides the clear button; it stays true when the "mode" extra is absent.
	 */
	private boolean mode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore);
		// Registered before the submit below so that the result callback reaches this activity.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		// Submission runs only when the "score" extra is present and non-empty, and only with a
		// network connection.
		if (getIntent().getStringExtra("score") != null
				&& getIntent().getStringExtra("score").length() > 0) {
			if (NetWorkUtil.isNetworkAvailable(this)) {
				// A non-numeric score makes parseDouble throw NumberFormatException here.
				score = Double
						.parseDouble(getIntent().getStringExtra("score"));
				this.scoreSumbit(score);
				// The dialog is dismissed in onScoreSubmit, whatever the status.
				pd = new ProgressDialog(this);
				pd.setMessage("Submission.....");
				pd.show();
			} else {
				Toast.makeText(HighScoreActivity.this, "No network!",
						Toast.LENGTH_LONG).show();
			}
		}

		content = getIntent().getStringExtra("name");
		mode = getIntent().getBooleanExtra("mode", mode);
		// Must run before onStart, which uses nodata_layout and highScoreList.
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared first because onStart runs on every return to the foreground; without this the
		// rows would repeat.
		score_list.clear();
		if (content != null && !"".equals(content)) {
			// Each "#" record is "score,name": "120,A#95,B#80" yields (120, A), (95, B) and (80,
			// empty name), and a record with more than two fields is skipped.
			String[] arrays = content.split("#");
			for (int i = 0; i < arrays.length; i++) {
				String[] subArrays = arrays[i].split(",");
				if (subArrays.length == 2) {
					Score score = new Score();
					score.setPlayer_name(subArrays[1]);
					score.setScore(subArrays[0]);
					score_list.add(score);
				} else if (subArrays.length == 1) {
					Score score = new Score();
					// An empty name is not null, so this row passes the null checks in onClick and
					// getView that mark real entries.
					score.setPlayer_name("");
					score.setScore(subArrays[0]);
					score_list.add(score);
				}

			}
		}
		// Both branches pad the list with blank Score objects up to twelve rows and differ only in
		// showing the no-data layout; a list that already holds twelve or more entries gets no
		// padding.
		if (score_list.size() == 0) {
			nodata_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < 12; i++) {
				score_list.add(new Score());
			}
			adapter = new ListAdapter(this);
			highScoreList.setAdapter(adapter);
		} else {
			nodata_layout.setVisibility(View.GONE);
			for (int i = score_list.size(); i < 12; i++) {
				score_list.add(new Score());
			}
			adapter = new ListAdapter(this);
			highScoreList.setAdapter(adapter);
		}

	}

	// initialize view & listener
	private void initView() {
		clear = (Button) findViewById(R.id.score_clear);
		clear.setOnClickListener(this);
		if (!mode)
			clear.setVisibility(View.GONE);

		online = (Button) findViewById(R.id.online_scoreloop);
		online.setOnClickListener(this);

		nodata_layout = (LinearLayout) findViewById(R.id.highscore_nodata);
		nodata_layout.setVisibility(View.GONE);
		highScoreList = (ListView) findViewById(R.id.highscoreList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.score_clear:
			// Padding rows come after every real entry, so a null name in the first row means the
			// table is empty.
			if (score_list.get(0).getPlayer_name() == null) {
				Toast.makeText(HighScoreActivity.this, "No scores!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage("Are you sure to clear local high score?")
					.setNeutralButton("Delete",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// The clear happens on the Unity side by sending
										// ClearRankList to the GamePlay object; the local list is
										// then reset to twelve blank rows.
										UnityPlayer.UnitySendMessage(
												"GamePlay", "ClearRankList", "");
										Toast.makeText(HighScoreActivity.this,
												"Delete successfully!",
												Toast.LENGTH_SHORT).show();
										nodata_layout
												.setVisibility(View.VISIBLE);
										score_list.clear();
										for (int i = score_list.size(); i < 12; i++) {
											score_list.add(new Score());
										}
										// Reattaching the same adapter makes the list redraw from
										// the reset score_list.
										highScoreList.setAdapter(adapter);
									} catch (Exception e) {
										Toast.makeText(HighScoreActivity.this,
												"Delete failure!",
												Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton("Cancel", null).show();

			break;
		case R.id.online_scoreloop:
			// The online leaderboard opens only with a network connection.
			if (NetWorkUtil.isNetworkAvailable(HighScoreActivity.this)) {
				startActivity(new Intent(HighScoreActivity.this,
						LeaderboardsScreenActivity.class));
			} else {
				Toast.makeText(HighScoreActivity.this, "No network!",
						Toast.LENGTH_LONG).show();
			}
			break;

		}
	}

	private void scoreSumbit(double score) {
		// The outcome is reported to onScoreSubmit through the observer registered in onCreate.
		ScoreloopManagerSingleton.get().onGamePlayEnded(score, null);
	}

	@Override
	public void onScoreSubmit(int status, Exception error) {
		// Status is compared with this class's own constants; any other value only closes the
		// dialog.
		switch (status) {
		case SUCCESS:
			Toast.makeText(HighScoreActivity.this,
					"Scores submitted successfully!", Toast.LENGTH_LONG).show();
			pd.dismiss();
			pd = null;
			// The result overlay is started for a result so that onActivityResult can open the
			// post overlay after it closes.
			startActivityForResult(new Intent(HighScoreActivity.this,
					ShowResultOverlayActivity.class), SHOW_RESULT);
			break;
		case NO_NETWORK:
			Toast.makeText(HighScoreActivity.this, "No network!",
					Toast.LENGTH_LONG).show();
		// NO_NETWORK falls through to here, so its toast is followed by the same dialog dismissal.
		default:
			pd.dismiss();
			pd = null;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the observer keeps the singleton from calling back into this destroyed
		// activity.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SHOW_RESULT:
			// Opens the post overlay whatever resultCode the result overlay returned.
			startActivity(new Intent(HighScoreActivity.this,
					PostScoreOverlayActivity.class));
		}

	}

	/**
	 * Caches one row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		RelativeLayout relativeLayout;
		TextView player_name;
		TextView player_score;
		ImageView player_cup;

		public ViewHolder(RelativeLayout relativeLayout, TextView player_name,
				TextView player_score, ImageView player_cup) {
			this.relativeLayout = relativeLayout;
			this.player_name = player_name;
			this.player_score = player_score;
			this.player_cup = player_cup;
		}
	}

	class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return score_list.size();
		}

		@Override
		public Object getItem(int position) {
			return score_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A null convertView means there is no row to recycle, so a new one is inflated and
			// its holder attached.
			if (null == view) {

				view = inflater.inflate(R.layout.score_item, null);
				holder = new ViewHolder(
						(RelativeLayout) view.findViewById(R.id.list_item_bg),
						(TextView) view
								.findViewById(R.id.list_item_player_name),
						(TextView) view.findViewById(R.id.list_item_score),
						(ImageView) view.findViewById(R.id.list_item_cup));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A null player name marks a padding row, which gets no trophy and no name text.
			Score score = score_list.get(position);
			// Even positions get white and odd positions get pink, so the rows alternate.
			if (position % 2 == 0)
				holder.relativeLayout
						.setBackgroundResource(R.color.white);
			else
				holder.relativeLayout.setBackgroundResource(R.color.pink);
			// show trophy
			if (position == 0
					&& score_list.get(position).getPlayer_name() != null) {
				// Position 0 gets trophy3, 1 gets trophy2 and 2 gets trophy1; later rows and
				// padding rows fall to the else branch.
				holder.player_cup.setVisibility(View.VISIBLE);
				holder.player_cup.setBackgroundResource(R.drawable.trophy3);

			} else if (position == 1
					&& score_list.get(position).getPlayer_name() != null) {
				holder.player_cup.setVisibility(View.VISIBLE);
				holder.player_cup.setBackgroundResource(R.drawable.trophy2);
			} else if (position == 2
					&& score_list.get(position).getPlayer_name() != null) {
				holder.player_cup.setVisibility(View.VISIBLE);
				holder.player_cup.setBackgroundResource(R.drawable.trophy1);
			} else {
				// Hidden explicitly because a recycled row may still show a trophy from an earlier
				// position.
				holder.player_cup.setVisibility(View.GONE);
			}
			if (score.getPlayer_name() != null
					&& score.getPlayer_name().length() > 0) {
				// Real entries get a 1-based rank prefix, so position 0 with name A shows "1.A".
				holder.player_name.setText((position + 1) + "."
						+ score.getPlayer_name());
			} else {
				holder.player_name.setText("");
			}
			holder.player_score.setText(score.getScore());
			return view;
		}

	}
}
