/*
 * Stand-in for the Scoreloop score service's client (the service can't be had here): anything
 * the service knows by an identifier.
 */
package com.scoreloop.client.android.core.model;

public interface Entity {

	String getIdentifier();
}
