package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewPhotoAdapter;
import com.jalrotro.qinziyou.bean.Photo;
import com.jalrotro.qinziyou.bean.PhotoList;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 景点图库: the photos of the scene in the "id" extra, 20 a page, in rows of three (a tap opens
 * ImagePagerActivity). Pages are joined before the rows are cut, so that only the last row is short.
 */
public class PhotoActivity extends BaseActivity {

	private AppContext appContext;
	private int curId, page = 1;
	private PullToRefreshListView lv;
	private View lv_footer, error_layout;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private final List<String> urls = new ArrayList<String>();
	private final List<Photo> lvData = new ArrayList<Photo>();
	private ListViewPhotoAdapter lvAdapter;

	private final Handler lvHandler = new Handler() {
		public void handleMessage(Message msg) {
			error_layout.setVisibility(msg.what == -1 ? View.VISIBLE : View.GONE);
			if (msg.arg1 == 2)
				lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			if (msg.what == -1) {
				((AppException) msg.obj).makeToast(PhotoActivity.this);
				return;
			}
			if (msg.arg1 != 3)
				urls.clear();
			for (Photo p : ((PhotoList) msg.obj).getPhotoList())
				for (String url : new String[] { p.getPhoto1(), p.getPhoto2(), p.getPhoto3() })
					if (url != null)
						urls.add(url);
			lvData.clear();
			for (int i = 0; i < urls.size(); i += 3) {
				Photo row = new Photo();
				row.setPhoto1(urls.get(i));
				row.setPhoto2(i + 1 < urls.size() ? urls.get(i + 1) : null);
				row.setPhoto3(i + 2 < urls.size() ? urls.get(i + 2) : null);
				lvData.add(row);
			}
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
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title")
				+ "(" + getIntent().getIntExtra("photo_num", 0) + ")");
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
		lvAdapter = new ListViewPhotoAdapter(this, lvData, R.layout.cell_photo);
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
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
					PhotoList list = appContext.getPhotoList(curId, pageIndex, action == 2);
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
