/*
 * Draws the letters A to Z in 26 equal bands down the view and turns a touch's height into one of
 * those letters. A press or drag highlights the letter under the finger, shows it in the optional
 * TextView and reports it to the optional listener only when the letter changes. Lifting or
 * cancelling clears the highlight and hides that TextView.
 */
package com.jalrotro.qinziyou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The letters A-Z down the side of a list; touching one names it to the listener. */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index 0 to 25 of the highlighted letter, or -1 for none; onTouchEvent compares against it,
	 * so a drag within one band reports only once.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / 26f;
		// Text is 80% of a band, capped at 14 dp; a 520 px view at density 2 gives 20 px bands and
		// 16 px text.
		paint.setTextSize(Math.min(h * 0.8f, 14 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < 26; i++) {
			String s = String.valueOf((char) ('A' + i));
			paint.setColor(i == choose ? 0xff5faffa : 0xff666666);
			canvas.drawText(s, (getWidth() - paint.measureText(s)) / 2, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int a = e.getAction();
		if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null)
				textView.setVisibility(INVISIBLE);
		} else if (getHeight() > 0) {
			// Band of the touch: y 130 on a 520 px view gives 130 / 520 * 26 = 6.5, truncated to
			// 6, letter G; y at or past the bottom gives 26 or more and is ignored below.
			int i = (int) (e.getY() / getHeight() * 26);
			if (i != choose && i >= 0 && i < 26) {
				choose = i;
				String s = String.valueOf((char) ('A' + i));
				if (textView != null) {
					textView.setText(s);
					textView.setVisibility(VISIBLE);
				}
				if (listener != null)
					listener.onTouchingLetterChanged(s);
			}
		}
		invalidate();
		return true;
	}
}
