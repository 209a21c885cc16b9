/*
 * Finds one item of a scene by fetching the scene's whole item list on a worker thread and keeping
 * the entry whose id matches. The Handler then fills in the name, distance, text and picture and
 * enables the map button, which opens the map with that item.
 */
package com.jalrotro.qinziyou.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Item;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.UIHelper;

/** 景点项目: the item "id" of the scene "sid" (picture, name, distance, text); the map button shows where it is. */
public class ItemActivity extends BaseActivity {

	/**
	 * Null until a match is loaded; the map button passes it on.
	 */
	private Item item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item);
		super.initView();
		final int id = getIntent().getIntExtra("id", 0), sid = getIntent().getIntExtra("sid", 0);
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title"));
		final View map = findViewById(R.id.item_map);
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showSceneMapRedirect(v.getContext(), item);
			}
		});
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The message carries an AppException, null when no item had the id, or the Item.
				if (msg.obj instanceof AppException) {
					((AppException) msg.obj).makeToast(ItemActivity.this);
					return;
				}
				if (msg.obj == null) {
					UIHelper.ToastMessage(ItemActivity.this, "该项目不存在");
					return;
				}
				item = (Item) msg.obj;
				((TextView) findViewById(R.id.item_name)).setText(item.getName());
				((TextView) findViewById(R.id.item_distance)).setText(item.getDistance());
				((TextView) findViewById(R.id.item_content)).setText(item.getContent());
				new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.cover))
						.loadBitmap(item.getPicture(), (ImageView) findViewById(R.id.item_picture));
				// The map button is enabled only once item is set.
				map.setEnabled(true);
			}
		};
		final AppContext appContext = (AppContext) getApplication();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				// If several items share the id, the last one wins, since the loop does not stop
				// at a match.
				try {
					// the server has no call for one item: pick it from its scene's list
					for (Item i : appContext.getItemList(sid, false).getlist())
						if (i.getId() == id)
							msg.obj = i;
				} catch (AppException e) {
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
