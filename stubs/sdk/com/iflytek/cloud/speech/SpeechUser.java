// Stand-in for the iFlytek speech SDK's log-in: always succeeds at once.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser user = new SpeechUser();

	public static SpeechUser getUser() {
		return user;
	}

	public boolean login(Context context, String usr, String pwd, String params, SpeechListener listener) {
		listener.onCompleted(null);
		return true;
	}
}
