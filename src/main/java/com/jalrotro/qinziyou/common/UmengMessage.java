package com.jalrotro.qinziyou.common;

import android.content.Context;

import com.umeng.message.PushAgent;

/** Hands tags (the chosen city) to the push service. */
public class UmengMessage {

	private Context context;

	public UmengMessage(Context context) {
		this.context = context;
	}

	public void addTag(String tag) {
		PushAgent.getInstance(context).getTagManager().add(tag);
	}
}
