/*
 * Stand-in for the ads SDK's banner: a plain grey strip; see AdRequest for how a load answers.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener listener;

	/**
	 * The size and adUnitId are ignored here; the SDK uses them to choose the ad.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setBackgroundColor(Color.GRAY);
		setMinimumHeight(50);
	}

	public void loadAd(AdRequest request) {
		request.load(getContext(), this, () -> listener);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
