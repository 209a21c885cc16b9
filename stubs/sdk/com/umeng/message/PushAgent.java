// Stand-in for the Umeng push SDK's agent: sends nothing; its TagManager keeps the tags it is given.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {
	private static final PushAgent instance = new PushAgent();
	private final TagManager tagManager = new TagManager();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public TagManager getTagManager() {
		return tagManager;
	}
}
