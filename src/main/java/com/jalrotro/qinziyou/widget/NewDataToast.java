package com.jalrotro.qinziyou.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** The toast telling of new items at the top of a list. */
public class NewDataToast {

	public static Toast makeText(Context context, CharSequence text, boolean isSound) {
		Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
		return t;
	}
}
