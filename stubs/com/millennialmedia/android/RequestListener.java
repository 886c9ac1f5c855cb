/* Plain stand-in for the Millennial Media ad SDK, not the SDK: it shows no ads. */
package com.millennialmedia.android;

/** Told how an ad request ended; here every request ends with no ad. */
public interface RequestListener {
	void requestFailed(MMAdView adView, String error);
}
