package com.jalrotro.qinziyou.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A ScrollLayout paged only by snapToScreen, which always tells its listener. */
public class ScrollLayoutNoTouch extends ScrollLayout {

	public ScrollLayoutNoTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		isScroll = false;
	}
}
