package com.selradex.games.breakball2016.activity;

import android.os.Handler;
import android.os.Looper;

import com.millennialmedia.android.MMAdView;

/**
 * Banner cycling: asks the ad view for a new ad once every REFRESH_INTERVAL, for as long as the
 * application runs.
 */
public class RefreshHandler extends Handler {

	private static final long REFRESH_INTERVAL = 60000;

	private final MMAdView adView;

	public RefreshHandler(MMAdView adView) {
		super(Looper.getMainLooper());
		this.adView = adView;
		sendEmptyMessageDelayed(0, REFRESH_INTERVAL);
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		adView.getAd();
		sendEmptyMessageDelayed(0, REFRESH_INTERVAL);
	}
}
