/*
 * Shared paging for list screens. loadPage marks the list busy, runs the subclass's load on a new
 * thread and posts the rows, their count and the action to lvHandler, which fills lvData on the
 * main thread and sets the list's state tag. The first load, a pull-down refresh and a scroll to
 * the footer all go through loadPage, and a row click hands the row to open. Subclasses may
 * replace start to delay or skip the first load.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分页列表页的公共部分: header from "title", pages loaded on a Thread; a page shorter than AppContext.PAGE_SIZE is the last.
 * Subclasses give the page load, the adapter and the row click; the list's tag holds the state: 1 more pages, 2 loading, 3 all loaded.
 */
public abstract class BaseListActivity<T> extends BaseActivity {

	protected AppContext appContext;
	protected TextView header_title, lv_foot_more;
	protected ProgressBar lv_foot_progress;
	private PullToRefreshListView lv;
	private View lv_footer, error_layout;
	private BaseAdapter lvAdapter;
	/**
	 * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
	 */
	private final List<T> lvData = new ArrayList<T>();
	/**
	 * The last page loaded; a scroll load asks for page + 1.
	 */
	private int page = 1;

	// 在工作线程中加载一页
	protected abstract List<T> load(int page, boolean isRefresh) throws AppException;

	protected abstract BaseAdapter adapter(List<T> data);

	// 点击一行
	protected void open(T item) {
	}

	protected int layout() {
		return R.layout.activity_tag;
	}

	protected String title() {
		return getIntent().getStringExtra("title");
	}

	// 首次加载
	protected void start() {
		loadPage(1, 1);
	}

	// action (arg1): 1 初始化, 2 下拉刷新, 3 滚动加载; arg2: the page; what: 页大小, -1 失败
	private final Handler lvHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.arg1 == 2)
				lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			lv_foot_progress.setVisibility(View.INVISIBLE);
			if (msg.what == -1) {
				// The state goes back to 1 so a later scroll can try the page again. The error
				// view shows only if no rows are on screen.
				lv.setTag(1);
				lv_foot_more.setText(R.string.load_more);
				if (lvData.isEmpty()) error_layout.setVisibility(View.VISIBLE);
				((AppException) msg.obj).makeToast(BaseListActivity.this);
				return;
			}
			error_layout.setVisibility(View.GONE);
			page = msg.arg2;
			// A first load or a refresh replaces the rows; only a scroll load (3) appends.
			if (msg.arg1 != 3) lvData.clear();
			lvData.addAll((List<T>) msg.obj);
			lvAdapter.notifyDataSetChanged();
			// A page with fewer rows than PAGE_SIZE, an empty page included, is the last one, so
			// the state becomes 3 and scrolling stops asking for more.
			boolean full = msg.what < AppContext.PAGE_SIZE;
			lv.setTag(full ? 3 : 1);
			lv_foot_more.setText(full ? R.string.load_full : R.string.load_more);
			lv_footer.findViewById(R.id.no_content).setVisibility(lvData.isEmpty() ? View.VISIBLE : View.GONE);
			// After a refresh the list goes back to its top row.
			if (msg.arg1 == 2) lv.setSelection(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(layout());
		appContext = (AppContext) getApplication();
		header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setText(title());
		error_layout = findViewById(R.id.error_ntework_layout);
		findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				error_layout.setVisibility(View.GONE);
				loadPage(1, 1);
			}
		});
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lvAdapter = adapter(lvData);
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		// The footer is added before setAdapter, which older Android list views require.
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the refresh header, the last one the footer
				if (position > 0 && position <= lvData.size()) open(lvData.get(position - 1));
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each scroll event is passed on to the list itself before the next-page check.
				lv.onScrollStateChanged(view, scrollState);
				// 滚动到底部且还有更多数据: 加载下一页
				if (!lvData.isEmpty() && StringUtils.toInt(lv.getTag()) == 1
						&& view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
					loadPage(page + 1, 3);
			}
			public void onScroll(AbsListView view, int first, int visible, int total) {
				lv.onScroll(view, first, visible, total);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadPage(1, 2);
			}
		});
		start();
	}

	protected void loadPage(final int p, final int action) {
		// State 2 stops the scroll listener from starting a second load while this one runs.
		lv.setTag(2);
		lv_foot_more.setText(R.string.load_ing);
		lv_foot_progress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// The message starts as a failure (what -1) and carries the action and page. A
				// successful load replaces what with the row count, which is never negative.
				Message msg = lvHandler.obtainMessage(-1, action, p);
				try {
					// isRefresh is true only for a pull-down refresh (action 2).
					List<T> list = load(p, action == 2);
					msg.obj = list;
					msg.what = list.size();
				} catch (AppException e) {
					msg.obj = e;
				}
				lvHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onPause() {
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The shake-to-feedback listener is registered only while the screen is in the foreground.
		PgyFeedbackShakeManager.register(this);
		super.onResume();
	}
}
