/*
 * Stand-in for the ads SDK: a load is logged under the tag "Ads" and answered later on the main
 * looper, so a listener set after the load still hears it: received when the device is online,
 * failed with a network error when it is not. No ad is fetched.
 */
package com.google.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

public class AdRequest {

	/**
	 * Only NETWORK_ERROR exists in this stub; the SDK's ErrorCode also has others, such as
	 * NO_FILL.
	 */
	public enum ErrorCode {
		NETWORK_ERROR
	}

	void load(Context context, final Ad ad, final Supplier<AdListener> listener) {
		Log.i("Ads", ad.getClass().getSimpleName() + " loadAd");
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean online = info != null && info.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdListener adListener = listener.get();
				if (adListener == null) {
					return;
				}
				if (online) {
					adListener.onReceiveAd(ad);
				} else {
					adListener.onFailedToReceiveAd(ad, ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}
}
