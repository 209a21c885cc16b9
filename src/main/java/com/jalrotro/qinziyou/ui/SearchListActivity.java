package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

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

/** 景点搜索结果: the scenes of the chosen city matching the "title" extra, twenty a page; a row opens the scene. */
public class SearchListActivity extends BaseActivity {

	private int page = 1;
	private String title;
	private PullToRefreshListView lv;
	private View lv_footer, error_layout;
	private TextView lv_foot_more;
	private List<Tag> lvData = new ArrayList<Tag>();
	private ListViewTagAdapter lvAdapter;
	private Handler lvHandler;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		super.initView();
		appContext = (AppContext) getApplication();
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.detail_header_title)).setText(title);
		error_layout = findViewById(R.id.error_ntework_layout);
		findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				error_layout.setVisibility(View.GONE);
				loadLvData(page = 1, 1);
			}
		});
		lvAdapter = new ListViewTagAdapter(this, lvData, R.layout.cell_tag);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the refresh header, the last one the footer
				if (position > 0 && position <= lvData.size())
					UIHelper.showSceneRedirect(view.getContext(), lvData.get(position - 1));
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lv.onScrollStateChanged(view, scrollState);
				if (!lvData.isEmpty() && StringUtils.toInt(lv.getTag()) == 1
						&& view.getPositionForView(lv_footer) == view.getLastVisiblePosition()) {
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					loadLvData(++page, 3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvData(page = 1, 2);
			}
		});
		// action (arg1): 1 first load, 2 pull-down refresh, 3 next page; what: page size, -1 failed
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 2)
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
				if (msg.what == -1) {
					error_layout.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(SearchListActivity.this);
					return;
				}
				if (msg.arg1 != 3)
					lvData.clear();
				lvData.addAll(((TagList) msg.obj).getTagList());
				lvAdapter.notifyDataSetChanged();
				boolean full = msg.what < 20;
				lv.setTag(full ? 3 : 1);
				lv_foot_more.setText(full ? R.string.load_full : R.string.load_more);
				lv_footer.findViewById(R.id.listview_foot_progress).setVisibility(View.GONE);
				lv_footer.findViewById(R.id.no_content).setVisibility(lvData.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
		loadLvData(1, 1);
	}

	private void loadLvData(final int pageIndex, final int action) {
		new Thread() {
			public void run() {
				Message msg = lvHandler.obtainMessage();
				try {
					TagList list = appContext.getSearchList(title, pageIndex, action == 2, city_id);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				lvHandler.sendMessage(msg);
			}
		}.start();
	}
}
