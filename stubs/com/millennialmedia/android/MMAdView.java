/* Plain stand-in for the Millennial Media ad SDK, not the SDK: it shows no ads. */
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner view that stays empty: each request reports to its listener that no ad was served. */
public class MMAdView extends View {

	private String apid;
	private MMRequest request;
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
		this.request = request;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void getAd() {
		if (listener != null) {
			listener.requestFailed(this, "No ad was served");
		}
	}
}
