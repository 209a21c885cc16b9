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
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewLineAdapter;
import com.jalrotro.qinziyou.bean.Line;
import com.jalrotro.qinziyou.bean.LineList;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 景点线路: the lines of the scene in the "id" extra, 20 a page; a row opens LineDetailActivity. */
public class LineActivity extends BaseActivity {

	private AppContext appContext;
	private int curId, page = 1;
	private PullToRefreshListView lv;
	private View lv_footer, error_layout;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private final List<Line> lvData = new ArrayList<Line>();
	private ListViewLineAdapter lvAdapter;

	private final Handler lvHandler = new Handler() {
		public void handleMessage(Message msg) {
			error_layout.setVisibility(msg.what == -1 ? View.VISIBLE : View.GONE);
			if (msg.arg1 == 2)
				lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			if (msg.what == -1) {
				((AppException) msg.obj).makeToast(LineActivity.this);
				return;
			}
			if (msg.arg1 != 3)
				lvData.clear();
			lvData.addAll(((LineList) msg.obj).getLineList());
			lvAdapter.notifyDataSetChanged();
			lv.setTag(msg.what < 20 ? 3 : 1);
			lv_foot_more.setText(msg.what < 20 ? R.string.load_full : R.string.load_more);
			lv_foot_progress.setVisibility(View.INVISIBLE);
			lv_footer.findViewById(R.id.no_content).setVisibility(lvData.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		appContext = (AppContext) getApplication();
		curId = getIntent().getIntExtra("id", 0);
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title"));
		error_layout = findViewById(R.id.error_ntework_layout);
		findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				error_layout.setVisibility(View.GONE);
				loadLvData(page = 1, 1);
			}
		});
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lvAdapter = new ListViewLineAdapter(this, lvData, R.layout.cell_line);
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0 || view == lv_footer)
					return;
				UIHelper.showLineDetailRedirect(view.getContext(), (Line) view.findViewById(R.id.line_listitem_title).getTag());
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lv.onScrollStateChanged(view, scrollState);
				if (!lvData.isEmpty() && StringUtils.toInt(lv.getTag()) == 1
						&& view.getPositionForView(lv_footer) == view.getLastVisiblePosition()) {
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_progress.setVisibility(View.VISIBLE);
					loadLvData(++page, 3);
				}
			}
			public void onScroll(AbsListView view, int first, int visible, int total) {
				lv.onScroll(view, first, visible, total);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvData(page = 1, 2);
			}
		});
		loadLvData(1, 1);
	}

	/** action: 1 first load, 2 pull-down refresh, 3 next page. */
	private void loadLvData(final int pageIndex, final int action) {
		new Thread() {
			public void run() {
				Message msg = lvHandler.obtainMessage(-1, action, 0);
				try {
					LineList list = appContext.getSceneLineList(curId, pageIndex, action == 2, city_id);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					msg.obj = e;
				}
				lvHandler.sendMessage(msg);
			}
		}.start();
	}
}
