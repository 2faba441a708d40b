/*
 * Stand-in for the Scoreloop score service and its client session, kept in memory: the session
 * user (with their buddies), the submitted scores ranked highest first, and the posted messages.
 * Like the real service it can't be reached while the device is offline.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Session {

	private final Context context;
	private final User user = new User("Player");
	private final List<Score> scores = new ArrayList<Score>();
	private final List<String> messages = new ArrayList<String>();

	/**
	 * gameSecret is ignored here, while the real client uses it to identify the game to the
	 * service.
	 */
	public Session(Context context, String gameSecret) {
		this.context = context.getApplicationContext();
	}

	public User getUser() {
		return user;
	}

	/** The submitted scores, highest first; a score's rank is its place here, from 1. */
	public List<Score> getScores() {
		return scores;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void submitScore(Score score) throws IOException {
		checkReachable();
		// The identifier here is only "score-" followed by the count of scores, the new one
		// included.
		score.submitted("score-" + (scores.size() + 1), user);
		scores.add(score);
		Collections.sort(scores, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				return Double.compare(b.getResult(), a.getResult());
			}
		});
		for (int i = 0; i < scores.size(); i++) {
			scores.get(i).setRank(i + 1);
		}
	}

	public void postMessage(Entity target, String text) throws IOException {
		checkReachable();
		messages.add(target.getIdentifier() + ": " + text);
	}

	private void checkReachable() throws IOException {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new IOException("The score service can't be reached");
		}
	}
}
