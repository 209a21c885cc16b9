/*
 * Builds a plain-text send intent with the title as subject and the title, content and url joined
 * by spaces as the body, then shows the system chooser titled with the title.
 */
package com.jalrotro.qinziyou.common;

import android.app.Activity;
import android.content.Intent;

/** Shares a page through the platform's share sheet. */
public class Share {

	public void Share_content(Activity activity, String content, String title, String url, String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + content + " " + url);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
