/*
 * Stand-in for the ads SDK: banner sizes, of which the app uses one.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
