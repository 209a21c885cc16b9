// Stand-in for the Pgyer SDK's shake-to-send-feedback: listens for nothing.
package com.pgyersdk.feedback;

import android.app.Activity;

public class PgyFeedbackShakeManager {
	public static void register(Activity activity) {
	}

	public static void unregister() {
	}
}
