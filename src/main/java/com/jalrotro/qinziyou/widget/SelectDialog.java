/*
 * Builds the loading dialog's content in code under the given theme: a LinearLayout of the default
 * horizontal orientation, centred vertically, holding a ProgressBar spinner and then a text label.
 */
package com.jalrotro.qinziyou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The loading dialog: a spinner and a short text. */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout l = new LinearLayout(context);
		l.setGravity(Gravity.CENTER_VERTICAL);
		// Padding values here and on the label are raw pixels, not dp, so the dialog looks tighter
		// on dense screens.
		l.setPadding(30, 30, 30, 30);
		l.addView(new ProgressBar(context));
		TextView t = new TextView(context);
		t.setText("加载中...");
		t.setPadding(20, 0, 0, 0);
		l.addView(t);
		setContentView(l);
	}
}
