/*
 * Fetches the item list of one scene on a worker thread and shows the scene's map picture from it,
 * with the item names listed one per line.
 */
package com.jalrotro.qinziyou.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Item;
import com.jalrotro.qinziyou.bean.ItemList;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/** 景点地图: the map picture of the scene "sid" (other.baidu_img) and the names of its items. */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		super.initView();
		// Without a sid extra the scene id is 0.
		final int sid = getIntent().getIntExtra("sid", 0);
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title"));
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The message carries either the AppException or the ItemList.
				if (msg.obj instanceof AppException) {
					((AppException) msg.obj).makeToast(MapActivity.this);
					return;
				}
				ItemList list = (ItemList) msg.obj;
				List<String> names = new ArrayList<String>();
				// Names keep the list's order; an empty list leaves the text empty.
				for (Item i : list.getlist())
					names.add(i.getName());
				((TextView) findViewById(R.id.map_names)).setText(TextUtils.join("\n", names));
				new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.cover))
						.loadBitmap(list.getBaidu_img(), (ImageView) findViewById(R.id.map_image));
			}
		};
		final AppContext appContext = (AppContext) getApplication();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// The second argument is false here, as in ItemActivity; only
					// ItemListActivity's pull-down passes true.
					msg.obj = appContext.getItemList(sid, false);
				} catch (AppException e) {
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
