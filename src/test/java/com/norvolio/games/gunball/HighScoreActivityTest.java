/*
 * Exercises HighScoreActivity and the Scoreloop screens through Robolectric, reading views from
 * resource layouts or from layouts built in code. Helpers open the activity with its three extras,
 * fetch list rows through the adapter, collect the texts of a screen or overlay, and click the
 * first view with a given text. The tests follow a score from Unity's text through local lists,
 * submission to the shared session, the result and post overlays, and the online screens. The host
 * is switched offline to cover failures.
 */
package com.norvolio.games.gunball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvolio.games.gunball.scoreloop.client.android.ui.BuddiesScreenActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.EntryScreenActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.norvolio.games.gunball.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.ProfileScreenActivity;
import com.norvolio.games.gunball.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.norvolio.games.gunball.scoreloop.client.android.ui.ShowResultOverlayActivity;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Local high scores, score submission and the online (Scoreloop) screens. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreActivityTest {

	/**
	 * name carries the local score list text, score a score to submit, and mode whether the clear
	 * button shows; a null name or score reads back as null.
	 */
	private static HighScoreActivity open(String name, String score, boolean mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HighScoreActivity.class)
				.putExtra("name", name).putExtra("score", score).putExtra("mode", mode);
		return Robolectric.buildActivity(HighScoreActivity.class, intent).setup().get();
	}

	private static View row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.highscoreList);
		// Asks the adapter for a fresh row view, so checks see what a position would show without
		// scrolling the list.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Session session() {
		return ScoreloopManagerSingleton.getImpl().getSession();
	}

	/** The texts a ScreenActivity or an overlay shows, title first. */
	private static List<String> texts(Activity activity) {
		// Child 0 of the content frame is the vertical layout that the screen or overlay built;
		// every child is read as a TextView, which a Button also is.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			texts.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static void click(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		// Searches the whole window by visible text and clicks the first match, so the text must
		// be unique on screen.
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	@Test
	public void localScoresAreParsedPaddedAndCleared() {
		// Entries are split on "#", each as "score,name". "90" lacks a name and "1,2,3" has extra
		// parts, yet the list shows 12 rows, padded beyond the three given.
		HighScoreActivity activity = open("120,Ann#90#1,2,3", null, true);
		assertEquals(12, ((ListView) activity.findViewById(R.id.highscoreList)).getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals("1.Ann", text(first, R.id.list_item_player_name));
		assertEquals("120", text(first, R.id.list_item_score));
		// The first row shows trophy3; the second still has a visible cup while the third has
		// none.
		assertEquals(R.drawable.trophy3,
				shadowOf(first.findViewById(R.id.list_item_cup).getBackground()).getCreatedFromResId());
		View second = row(activity, 1);
		assertEquals("", text(second, R.id.list_item_player_name));
		assertEquals("90", text(second, R.id.list_item_score));
		assertEquals(View.VISIBLE, second.findViewById(R.id.list_item_cup).getVisibility());
		assertEquals(View.GONE, row(activity, 2).findViewById(R.id.list_item_cup).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.highscore_nodata).getVisibility());

		activity.findViewById(R.id.score_clear).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button confirms, so Unity is told to clear and the no-data view appears.
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestHost.idle();
		assertTrue(TestHost.unityMessages().contains("GamePlay.ClearRankList()"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.highscore_nodata).getVisibility());
	}

	@Test
	public void withoutScoresClearSaysSoAndModeFalseHidesIt() {
		HighScoreActivity activity = open(null, null, true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.highscore_nodata).getVisibility());
		activity.findViewById(R.id.score_clear).performClick();
		assertEquals("No scores!", ShadowToast.getTextOfLatestToast());
		// mode false hides the clear button even when scores exist.
		assertEquals(View.GONE, open("5,Ann", null, false).findViewById(R.id.score_clear).getVisibility());
	}

	@Test
	public void submittedScoreChainsResultAndPostOverlays() {
		// A score extra makes the activity submit at once; idling delivers the observer's status
		// toast and starts the result overlay for a result.
		HighScoreActivity activity = open(null, "1500", false);
		TestHost.idle();
		assertEquals("Scores submitted successfully!", ShadowToast.getTextOfLatestToast());
		Intent showResult = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ShowResultOverlayActivity.class.getName(), showResult.getComponent().getClassName());

		Activity result = Robolectric.buildActivity(ShowResultOverlayActivity.class).setup().get();
		// The overlay reads the same session's last score: 1500.0 formatted by "%.0f", and rank 1
		// as the only score.
		assertEquals("Score: 1500\nRank: 1", texts(result).get(0));
		click(result, "OK");
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());

		// Feeding RESULT_OK back to the activity makes it start the post overlay next.
		shadowOf(activity).receiveResult(showResult, Activity.RESULT_OK, null);
		assertEquals(PostScoreOverlayActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Activity post = Robolectric.buildActivity(PostScoreOverlayActivity.class).setup().get();
		assertEquals("Score: 1500", texts(post).get(0));
		click(post, "Post");
		// The session records one message, its target and then its text.
		assertEquals(Arrays.asList("score-1: Score: 1500"), session().getMessages());
		assertTrue(post.isFinishing());
	}

	@Test
	public void emptyOrOfflineSubmissionSendsNothing() {
		// An empty score text submits nothing and an offline one is refused with a toast, leaving
		// the session without scores.
		open(null, "", false);
		TestHost.idle();
		TestHost.goOffline();
		open(null, "1500", false);
		TestHost.idle();
		assertEquals("No network!", ShadowToast.getTextOfLatestToast());
		assertTrue(session().getScores().isEmpty());

		// The test activity's button has id 9999 and its text field sits first in the same parent;
		// the entered " 1500 " leaves trimmed.
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		((EditText) ((ViewGroup) test.findViewById(9999).getParent()).getChildAt(0)).setText(" 1500 ");
		test.findViewById(9999).performClick();
		assertEquals("1500", shadowOf(test).getNextStartedActivity().getStringExtra("score"));
	}

	@Test
	public void failedSubmissionClosesTheDialog() {
		// Created only, so the status comes before the service's own answer.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HighScoreActivity.class).putExtra("score", "1500");
		// Calling onScoreSubmit directly with the local status shows the toast and dismisses the
		// waiting dialog.
		Robolectric.buildActivity(HighScoreActivity.class, intent).create().get()
				.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUCCESS_LOCAL_SCORE, new IOException());
		assertEquals("No network!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serviceStatusComesLaterSuccessOnlineLocalOffline() {
		final List<Integer> statuses = new ArrayList<Integer>();
		ScoreloopManagerSingleton.Impl manager = ScoreloopManagerSingleton.getImpl();
		manager.setOnScoreSubmitObserver(new OnScoreSubmitObserver() {
			public void onScoreSubmit(int status, Exception exception) {
				statuses.add(status);
			}
		});
		// Right after the call nothing has been reported, since the status is posted to the main
		// looper.
		manager.onGamePlayEnded(100.0, null);
		assertTrue(statuses.isEmpty());
		TestHost.idle();
		TestHost.goOffline();
		// Offline, this submission fails, so it reports the local status and the last submitted
		// score stays at 100.
		manager.onGamePlayEnded(300.0, null);
		TestHost.idle();
		assertEquals(Arrays.asList(OnScoreSubmitObserver.STATUS_SUCCESS_SCORE,
				OnScoreSubmitObserver.STATUS_SUCCESS_LOCAL_SCORE), statuses);
		assertEquals(100.0, manager.getLastSubmittedScore().getResult(), 0);
	}

	@Test
	public void leaderboardListsScoresByRankAndNeedsTheNetwork() {
		// Two scores go to the shared session so the leaderboard has ranks to show.
		ScoreloopManagerSingleton.getImpl().onGamePlayEnded(100.0, null);
		ScoreloopManagerSingleton.getImpl().onGamePlayEnded(300.0, null);
		TestHost.idle();
		HighScoreActivity activity = open(null, null, true);
		activity.findViewById(R.id.online_scoreloop).performClick();
		assertEquals(LeaderboardsScreenActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Activity leaderboard = Robolectric.buildActivity(LeaderboardsScreenActivity.class).setup().get();
		// The higher result ranks first, 300 at 1 and 100 at 2, each under the session user's
		// login.
		assertEquals(Arrays.asList("Leaderboard", "1. Player  300", "2. Player  100"), texts(leaderboard));

		TestHost.goOffline();
		activity.findViewById(R.id.online_scoreloop).performClick();
		// Offline, the online button shows a toast instead of starting the leaderboard.
		assertEquals("No network!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void entryScreenOpensUserAndProfileScreens() {
		Activity entry = Robolectric.buildActivity(EntryScreenActivity.class).setup().get();
		assertEquals(Arrays.asList("Scoreloop", "Leaderboard", "My profile", "Settings"), texts(entry));
		ViewGroup layout = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
		// Child 2 is the second row, "My profile", because child 0 is the title.
		layout.getChildAt(2).performClick();
		assertEquals(BuddiesScreenActivity.class.getName(),
				shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

		// Adding a buddy to the live user list shows up because the factory reads the session when
		// the screen is created.
		session().getUser().getBuddyUsers().add(new User("Bob"));
		assertEquals(Arrays.asList("Player", "Buddies: 1", "Bob"),
				texts(Robolectric.buildActivity(BuddiesScreenActivity.class).setup().get()));
		assertEquals(Arrays.asList("Profile", "Name: Player"),
				texts(Robolectric.buildActivity(ProfileScreenActivity.class).setup().get()));
	}
}
