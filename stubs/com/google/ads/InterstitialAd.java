/*
 * Stand-in for the ads SDK's full-screen ad: show() only logs "InterstitialAd show" under the
 * tag "Ads"; see AdRequest for how a load answers.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {

	private final Activity activity;
	private AdListener listener;

	/**
	 * adUnitId is ignored in this stub, unlike the SDK, where it names the unit that is loaded.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void loadAd(AdRequest request) {
		request.load(activity, this, () -> listener);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
		Log.i("Ads", "InterstitialAd show");
	}
}
