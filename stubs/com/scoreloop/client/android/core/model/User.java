/*
 * Stand-in for the Scoreloop score service's client: a player and their buddies.
 */
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.List;

public class User implements Entity {

	private final String login;
	private final List<User> buddyUsers = new ArrayList<User>();

	public User(String login) {
		this.login = login;
	}

	public String getIdentifier() {
		return login;
	}

	public String getLogin() {
		return login;
	}

	public List<User> getBuddyUsers() {
		return buddyUsers;
	}
}
