package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewTagAdapter;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.bean.TagList;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 景点列表页的公共部分 (as TagListActivity): paged Tag list, header from "title", a row opens SceneActivity.
 * Subclasses give the page load; the list's tag holds the state: 1 more pages, 2 loading, 3 all loaded.
 */
public abstract class BaseTagListActivity extends BaseActivity {

	protected AppContext appContext;
	protected TextView header_title, lv_foot_more;
	protected ProgressBar lv_foot_progress;
	private PullToRefreshListView lvTag;
	private View lv_footer, error_layout;
	private ListViewTagAdapter lvTagAdapter;
	private List<Tag> lvTagData = new ArrayList<Tag>();
	private int page = 1;
	private Handler lvHandler;

	// 在工作线程中加载一页
	protected abstract TagList load(int page, boolean isRefresh) throws AppException;

	protected int layout() {
		return R.layout.activity_tag;
	}

	// 首次加载
	protected void start() {
		loadPage(1, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(layout());
		appContext = (AppContext) getApplication();
		header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setText(getIntent().getStringExtra("title"));
		error_layout = findViewById(R.id.error_ntework_layout);
		findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadPage(1, 1);
			}
		});
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lvTagAdapter = new ListViewTagAdapter(this, lvTagData, R.layout.cell_tag);
		lvTag = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lvTag.addFooterView(lv_footer);
		lvTag.setAdapter(lvTagAdapter);
		lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0 || view == lv_footer) return;
				Tag tag = (Tag) view.findViewById(R.id.tag_listitem_title).getTag();
				if (tag != null) UIHelper.showSceneRedirect(view.getContext(), tag);
			}
		});
		lvTag.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvTag.onScrollStateChanged(view, scrollState);
				// 滚动到底部且还有更多数据: 加载下一页
				if (!lvTagData.isEmpty() && StringUtils.toInt(lvTag.getTag()) == 1
						&& view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
					loadPage(page + 1, 3);
			}
			public void onScroll(AbsListView view, int first, int visible, int total) {
				lvTag.onScroll(view, first, visible, total);
			}
		});
		lvTag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadPage(1, 2);
			}
		});
		// action: 1 初始化, 2 下拉刷新, 3 滚动加载; what: 页大小, -1 失败
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 2)
					lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
				lv_foot_progress.setVisibility(View.INVISIBLE);
				if (msg.what == -1) {
					lvTag.setTag(1);
					lv_foot_more.setText(R.string.load_more);
					if (lvTagData.isEmpty()) error_layout.setVisibility(View.VISIBLE);
					else ((AppException) msg.obj).makeToast(BaseTagListActivity.this);
					return;
				}
				error_layout.setVisibility(View.GONE);
				page = msg.arg2;
				if (msg.arg1 != 3) lvTagData.clear();
				lvTagData.addAll(((TagList) msg.obj).getTagList());
				lvTagAdapter.notifyDataSetChanged();
				lvTag.setTag(msg.what < 20 ? 3 : 1);
				lv_foot_more.setText(lvTagData.isEmpty() ? R.string.load_empty : msg.what < 20 ? R.string.load_full : R.string.load_more);
				if (msg.arg1 == 2) lvTag.setSelection(0);
			}
		};
		start();
	}

	protected void loadPage(final int p, final int action) {
		lvTag.setTag(2);
		lv_foot_more.setText(R.string.load_ing);
		lv_foot_progress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = lvHandler.obtainMessage(-1, action, p);
				try {
					TagList list = load(p, action == 2);
					msg.obj = list;
					msg.what = list.getPageSize();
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
		PgyFeedbackShakeManager.register(this);
		super.onResume();
	}
}
