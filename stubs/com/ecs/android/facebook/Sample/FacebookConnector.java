/* Plain stand-in for the Facebook connector sample, not Facebook: sign-in never succeeds and nothing is posted. */
package com.ecs.android.facebook.Sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookConnector {

	private final Facebook facebook = new Facebook();

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
	}

	public Facebook getFacebook() {
		return facebook;
	}

	/** Sign-in can't be had here: the registered listeners are told that it failed. */
	public void login() {
		SessionEvents.onLoginError("Facebook sign-in is not available");
	}

	/** Needs a valid session, which never exists here, so nothing is posted. */
	public void postMessageOnWall(Bundle parameters) {
	}

	public static class Facebook {

		public boolean isSessionValid() {
			return false;
		}

		public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		}
	}
}
