// Stand-in for the iFlytek speech SDK's dictation dialog: it hears nothing (show() ends in onError) unless a test hands it results.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public class RecognizerDialog {
	private static String[] next;
	private RecognizerDialogListener listener;

	/** Test hook: the result JSON texts the next show() delivers on the main thread, the last one as final. */
	public static void setNextResults(String... results) {
		next = results;
	}

	public RecognizerDialog(Context context) {
	}

	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final String[] r = next;
		final RecognizerDialogListener l = listener;
		next = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (r == null || r.length == 0)
					l.onError(new SpeechError("没有听到声音"));
				else
					for (int i = 0; i < r.length; i++)
						l.onResult(new RecognizerResult(r[i]), i == r.length - 1);
			}
		});
	}
}
