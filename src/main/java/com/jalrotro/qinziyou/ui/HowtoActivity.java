/*
 * Loads one scene's detail on a worker thread and shows its address and its guide entries as a
 * simple list. A failure shows the error view, and its refresh button loads again.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Howto;
import com.jalrotro.qinziyou.bean.SceneDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 怎么去: the address of the scene in the "id" extra and its guide entries (getSceneDetail). */
public class HowtoActivity extends BaseActivity {

	private View error_layout;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The error view follows each result: shown on failure, hidden on success.
			error_layout.setVisibility(msg.what == -1 ? View.VISIBLE : View.GONE);
			if (msg.what == -1) {
				((AppException) msg.obj).makeToast(HowtoActivity.this);
				return;
			}
			SceneDetail d = (SceneDetail) msg.obj;
			((TextView) findViewById(R.id.howto_address)).setText("地址：" + (d.getAddress() == null ? "" : d.getAddress()));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Howto h : d.getLine_list()) {
				// Keys n, t and c map to the nickname, time and text views of cell_comment, in the
				// order of the two arrays below.
				Map<String, String> row = new HashMap<String, String>();
				row.put("n", h.getNickname());
				row.put("t", h.getTs_create());
				row.put("c", h.getContent());
				rows.add(row);
			}
			((ListView) findViewById(R.id.howto_list)).setAdapter(new SimpleAdapter(HowtoActivity.this, rows, R.layout.cell_comment,
					new String[] { "n", "t", "c" }, new int[] { R.id.tv_nickname, R.id.tv_posttime, R.id.tv_comment }));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howto);
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title"));
		error_layout = findViewById(R.id.error_ntework_layout);
		findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				error_layout.setVisibility(View.GONE);
				load();
			}
		});
		load();
	}

	private void load() {
		new Thread() {
			public void run() {
				// what starts as -1 and becomes 1 only after getSceneDetail returns, so an
				// exception leaves the failure code.
				Message msg = handler.obtainMessage(-1);
				try {
					// Without an id extra the scene id is 0.
					msg.obj = ((AppContext) getApplication()).getSceneDetail(getIntent().getIntExtra("id", 0), false, user);
					msg.what = 1;
				} catch (AppException e) {
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
