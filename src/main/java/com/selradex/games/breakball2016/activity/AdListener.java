package com.selradex.games.breakball2016.activity;

import android.util.Log;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.RequestListener;

/**
 * Listener of the banners: it logs what the ad view reports.
 */
public class AdListener implements RequestListener {

	@Override
	public void requestFailed(MMAdView adView, String error) {
		Log.i("SEB", "Ad request failed: " + error);
	}
}
