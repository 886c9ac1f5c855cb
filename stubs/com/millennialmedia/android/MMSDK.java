/* Plain stand-in for the Millennial Media ad SDK, not the SDK: it shows no ads. */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMSDK {

	static final String TAG = "MMSDK";

	private static final int DEFAULT_AD_ID = 0x4d4d4144;

	private static int sLogLevel;

	public static void initialize(Context context) {
		Log.i(TAG, "Stand-in ad SDK initialized: no ads are served");
	}

	public static void setLogLevel(int level) {
		sLogLevel = level;
	}

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
