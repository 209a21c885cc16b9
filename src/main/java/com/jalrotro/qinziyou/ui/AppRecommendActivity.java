package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.AppLink;
import com.jalrotro.qinziyou.bean.AppLinkList;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 推荐应用: the recommended apps (cell_item rows: icon, title, subtitle); a row opens the app when installed, else its url. */
public class AppRecommendActivity extends BaseActivity {

	private int page = 1;
	private PullToRefreshListView lv;
	private View lv_footer, error_layout;
	private TextView lv_foot_more;
	private List<AppLink> lvData = new ArrayList<AppLink>();
	private ArrayAdapter<AppLink> lvAdapter;
	private Handler lvHandler;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		super.initView();
		appContext = (AppContext) getApplication();
		((TextView) findViewById(R.id.detail_header_title)).setText("推荐应用");
		error_layout = findViewById(R.id.error_ntework_layout);
		findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				error_layout.setVisibility(View.GONE);
				loadLvData(page = 1, 1);
			}
		});
		final BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.cover));
		lvAdapter = new ArrayAdapter<AppLink>(this, R.layout.cell_item, R.id.tv_title, lvData) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				AppLink a = getItem(position);
				((TextView) v.findViewById(R.id.tv_title)).setText(a.getTitle());
				((TextView) v.findViewById(R.id.tv_content)).setText(a.getSubtitle());
				bmpManager.loadBitmap(a.getIco(), (ImageView) v.findViewById(R.id.iv_cover));
				return v;
			}
		};
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the refresh header, the last one the footer
				if (position < 1 || position > lvData.size())
					return;
				AppLink a = lvData.get(position - 1);
				Intent app = UIHelper.checkBrowser(view.getContext(), a.getPackage_str()) ? getPackageManager().getLaunchIntentForPackage(a.getPackage_str()) : null;
				if (app != null)
					startActivity(app);
				else
					UIHelper.showHomePageRedirect(view.getContext(), a.getUrl());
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
					((AppException) msg.obj).makeToast(AppRecommendActivity.this);
					return;
				}
				if (msg.arg1 != 3)
					lvData.clear();
				lvData.addAll(((AppLinkList) msg.obj).getlist());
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
					AppLinkList list = appContext.getAppLinkList(pageIndex, action == 2);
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
