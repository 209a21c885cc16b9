/*
 * Shows all items of one scene in a pull-to-refresh list: loadLvData fetches the scene's item list
 * on a worker thread, and lvHandler replaces the rows with it on the main thread. The first load,
 * the error view's retry and a pull-down all call loadLvData. A row opens its item, and the map
 * button opens the scene's map.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewItemAdapter;
import com.jalrotro.qinziyou.bean.Item;
import com.jalrotro.qinziyou.bean.ItemList;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 景点项目列表: the items of the scene in the "sid" extra; a row opens the item, the map button the scene's map. */
public class ItemListActivity extends BaseActivity {

	private int sid;
	private String title;
	private PullToRefreshListView lv;
	private View error_layout;
	/**
	 * The adapter wraps this list, so it is cleared and refilled in place rather than replaced.
	 */
	private List<Item> lvData = new ArrayList<Item>();
	private ListViewItemAdapter lvAdapter;
	private Handler lvHandler;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);
		super.initView();
		appContext = (AppContext) getApplication();
		sid = getIntent().getIntExtra("sid", 0);
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.detail_header_title)).setText(title);
		error_layout = findViewById(R.id.error_ntework_layout);
		findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				error_layout.setVisibility(View.GONE);
				loadLvData(1);
			}
		});
		findViewById(R.id.item_list_map).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The map screen takes an Item, so the scene id and title are packed into one.
				Item scene = new Item();
				scene.setSid(sid);
				scene.setName(title);
				UIHelper.showMapRedirect(v.getContext(), scene);
			}
		});
		lvAdapter = new ListViewItemAdapter(this, lvData, R.layout.cell_item);
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the refresh header
				if (position > 0 && position <= lvData.size())
					UIHelper.showItemRedirect(view.getContext(), lvData.get(position - 1));
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvData(2);
			}
		});
		// arg1: 1 first load, 2 pull-down refresh; obj: the ItemList, or the AppException
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The refresh header is closed whether the load worked or not.
				if (msg.arg1 == 2)
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
				if (msg.obj instanceof AppException) {
					// Any failure shows the error view, even over rows from an earlier load.
					error_layout.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(ItemListActivity.this);
					return;
				}
				// Each result replaces every row; there is no paging.
				lvData.clear();
				lvData.addAll(((ItemList) msg.obj).getlist());
				lvAdapter.notifyDataSetChanged();
			}
		};
		// lvHandler has to exist before this first load, since the worker thread posts to it.
		loadLvData(1);
	}

	private void loadLvData(final int action) {
		new Thread() {
			public void run() {
				Message msg = lvHandler.obtainMessage();
				try {
					// The second argument is true only for a pull-down refresh.
					msg.obj = appContext.getItemList(sid, action == 2);
				} catch (AppException e) {
					msg.obj = e;
				}
				// arg1 is set after the try, so both outcomes carry the action.
				msg.arg1 = action;
				lvHandler.sendMessage(msg);
			}
		}.start();
	}
}
