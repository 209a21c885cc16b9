/*
 * Adds a header row holding a spinner and a tip text and drives it from onTouchEvent through four
 * states: DONE, PULL, RELEASE and REFRESHING. onScroll records the first visible position so a
 * pull is tracked only while the list is at its top. Lifting the finger in RELEASE moves to
 * REFRESHING and calls the listener; the owner must call onRefreshComplete to return to DONE, and
 * until then further pulls are ignored.
 */
package com.jalrotro.qinziyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down-to-refresh header row at position 0. Screens forward their scroll
 * events to onScroll/onScrollStateChanged; the refresh starts when a pull far enough is released.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private LinearLayout head;
	private ProgressBar progress;
	private TextView tips;
	private String lastUpdated;
	private OnRefreshListener refreshListener;
	/**
	 * startY is -1 while no pull is tracked; pad and pullDist hold 10 dp and 60 dp in pixels.
	 */
	private int state, firstItem, startY = -1, pad, pullDist;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float d = getResources().getDisplayMetrics().density;
		// At density 2 these become 20 px of padding and a 120 px pull threshold.
		pad = (int) (10 * d);
		pullDist = (int) (60 * d);
		head = new LinearLayout(context);
		head.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tips = new TextView(context);
		tips.setGravity(Gravity.CENTER);
		tips.setPadding(pad, 0, 0, 0);
		head.addView(progress);
		head.addView(tips);
		// Added with no data and not selectable, so the header is never handled as a list item.
		addHeaderView(head, null, false);
		// The list listens to its own scroll so firstItem stays current.
		setOnScrollListener(this);
		setState(DONE);
	}

	private void setState(int s) {
		state = s;
		progress.setVisibility(s == REFRESHING ? VISIBLE : GONE);
		tips.setVisibility(s == DONE ? GONE : VISIBLE);
		tips.setText((s == PULL ? "下拉可以刷新" : s == RELEASE ? "松开可以刷新" : "加载中···")
				+ (lastUpdated == null ? "" : "\n" + lastUpdated));
		// With the spinner and tip hidden and no padding, DONE collapses the header.
		head.setPadding(0, s == DONE ? 0 : pad, 0, s == DONE ? 0 : pad);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete(String lastUpdated) {
		this.lastUpdated = lastUpdated;
		setState(DONE);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// the pull itself is followed in onTouchEvent
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when the first row is visible; otherwise -1 means not
			// tracking.
			startY = firstItem == 0 ? (int) e.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches its top during a move, tracking starts from that point.
			if (startY < 0 && firstItem == 0)
				startY = (int) e.getY();
			if (startY >= 0 && state != REFRESHING) {
				// The drag is halved and the padding grows by half of that again: a 300 px drag
				// gives dy 150, which passes a 120 px pullDist and arms RELEASE, and the top
				// padding becomes 20 + 75 px.
				int dy = ((int) e.getY() - startY) / 2;
				if (dy > 0) {
					int s = dy > pullDist ? RELEASE : PULL;
					// The state, and so the tip text, changes only when crossing the threshold,
					// not on every move.
					if (s != state)
						setState(s);
					head.setPadding(0, pad + dy / 2, 0, pad);
				} else if (state != DONE)
					setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a pull past pullDist refreshes; a shorter one collapses back to DONE.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL)
				setState(DONE);
			break;
		}
		// Always passed on so the ListView still scrolls normally.
		return super.onTouchEvent(e);
	}
}
