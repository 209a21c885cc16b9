/*
 * Measures every child to the layout's own exact size and lays them out in a row, one width apart,
 * showing the current page by scrolling to curScreen times the width. Horizontal drags are
 * intercepted once they pass the touch slop and outweigh the vertical motion; onTouchEvent then
 * scrolls with the finger and on release snaps to the nearest page. snapToScreen clamps the index
 * and tells the listener. With isScroll false both touch methods stand aside, so only snapToScreen
 * callers change the page.
 */
package com.jalrotro.qinziyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * ViewGroup showing its children as full-width pages side by side; a horizontal swipe pages it
 * while scrolling is on (setIsScroll).
 */
public class ScrollLayout extends ViewGroup {

	public interface OnViewChangeListener {
		void OnViewChange(int view);
	}

	private OnViewChangeListener listener;
	protected boolean isScroll = true;
	/**
	 * curScreen is the page index shown; touchSlop is the platform's distance before a move counts
	 * as a drag.
	 */
	private int curScreen, touchSlop;
	private float downX, downY, lastX;
	private boolean dragging;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setIsScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly the layout's measured width and height.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		// Keeps the current page shown after any relayout, such as a size change.
		scrollTo(curScreen * w, 0);
	}

	/** Shows page which; the listener hears of it when the page changes (always when not scrolling). */
	public void snapToScreen(int which) {
		// Clamped to the pages: 5 with 3 children gives 2, -1 gives 0, and with no children min
		// gives -1 which max turns into 0.
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		boolean changed = which != curScreen;
		curScreen = which;
		scrollTo(which * getWidth(), 0);
		// With scrolling off the listener is told even when the page did not change.
		if (listener != null && (changed || !isScroll))
			listener.OnViewChange(which);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (!isScroll)
			return false;
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = e.getX();
			downY = e.getY();
			dragging = false;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(e.getX() - downX);
			// The move must pass the slop and be more horizontal than vertical, leaving vertical
			// gestures to the children.
			if (dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
				dragging = true;
				lastX = e.getX();
			}
		}
		// Once true it stays true until the next ACTION_DOWN, so the rest of the gesture reaches
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isScroll)
			return false;
		float x = e.getX();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: moving it 20 px left adds 20 to scrollX and reveals
			// more of the next page.
			scrollBy((int) (lastX - x), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			int w = getWidth();
			if (w > 0)
				snapToScreen((getScrollX() + w / 2) / w);
			break;
		}
		// Consumes every event so the rest of the drag keeps coming here.
		return true;
	}
}
