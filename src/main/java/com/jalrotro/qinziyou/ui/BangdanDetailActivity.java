/*
 * Shows one ranking list: the title and cover come from the intent at once, then a worker thread
 * fetches the list's details and a Handler on the main thread lays out the header text and one row
 * per scene entry. The same call method and Handler also carry the favorite toggle, told apart by
 * the message's what code: 0 for a load, 1 for a toggle, -1 for a failure. detail holds the last
 * loaded list, and both the favorite label and the toggle read its is_favorite flag. A login
 * change seen by BaseActivity reloads the page.
 */
package com.jalrotro.qinziyou.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.BangdanDetail;
import com.jalrotro.qinziyou.bean.BangdanDetailList;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.UIHelper;

import org.json.JSONObject;

/**
 * 榜单详情: the cover (faceURL) and title, then getBangdanDetail → its header and scene entries;
 * an entry opens its scene; favorite.
 */
public class BangdanDetailActivity extends BaseActivity {

	private AppContext appContext;
	private int curId;
	/**
	 * Null until the first load succeeds; while it is null, a failure shows the error view as well
	 * as the toast.
	 */
	private BangdanDetailList detail;
	private BitmapManager bmpManager;
	private View error;
	private Button favorite;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdan_detail);
		appContext = (AppContext) getApplication();
		curId = getIntent().getIntExtra("id", 0);
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title"));
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.cover));
		bmpManager.loadBitmap(getIntent().getStringExtra("faceURL"), (ImageView) findViewById(R.id.bd_detail_cover));
		error = findViewById(R.id.error_ntework_layout);
		favorite = (Button) findViewById(R.id.bd_detail_favorite);
		favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A user with a nonzero error code is sent to the login screen instead of
				// toggling.
				if (user.getError() != 0)
					UIHelper.showLoginRedirect(BangdanDetailActivity.this);
				else
					call(1);
			}
		});
		findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				call(0);
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					if (detail == null)
						error.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(BangdanDetailActivity.this);
				} else if (msg.what == 0) {
					showDetail((BangdanDetailList) msg.obj);
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					UIHelper.ToastMessage(BangdanDetailActivity.this, obj.optString("result"));
					// Only a zero error flips the flag, 0 to 1 or 1 to 0. The server's result text
					// is shown and the label is rewritten either way.
					if (obj.optInt("error") == 0)
						detail.setIs_favorite(1 - detail.getIs_favorite());
					showFavorite();
				}
			}
		};
		call(0);
	}

	@Override
	protected void onUserChanged() {
		// The detail is fetched with the current user, so the favorite state is loaded again for
		// whoever is now logged in.
		call(0);
	}

	private void showDetail(BangdanDetailList d) {
		detail = d;
		((TextView) findViewById(R.id.bd_detail_info)).setText(d.getNickname() + "  " + d.getTs_create() + "  浏览 " + d.getView_num());
		((TextView) findViewById(R.id.bd_detail_content)).setText(d.getContent());
		LinearLayout list = (LinearLayout) findViewById(R.id.bd_detail_list);
		// Rows after the favorite button belong to an earlier load. For example, with the button
		// at index 3 and 6 children, fixed is 4 and the 2 old rows are removed.
		int fixed = list.indexOfChild(favorite) + 1; // the entries of an earlier load go
		list.removeViews(fixed, list.getChildCount() - fixed);
		for (final BangdanDetail b : d.getBangdanDetaillist()) {
			View row = getLayoutInflater().inflate(R.layout.cell_line, list, false);
			((TextView) row.findViewById(R.id.line_listitem_title)).setText(b.getSc_name());
			((TextView) row.findViewById(R.id.line_listitem_subtitle)).setText(b.getContent() + "\n门票：" + b.getTicket()
					+ "\n电话：" + b.getPhone() + "\n" + b.getLine() + "\n" + b.getTips());
			bmpManager.loadBitmap(b.getImage(), (ImageView) row.findViewById(R.id.line_listitem_cover));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The scene screen takes a Tag, so the entry's scene id, name and image are
					// copied into one.
					Tag tag = new Tag();
					tag.setId(b.getSid());
					tag.setTitle(b.getSc_name());
					tag.setImage(b.getImage());
					UIHelper.showSceneRedirect(v.getContext(), tag);
				}
			});
			list.addView(row);
		}
		showFavorite();
		favorite.setVisibility(View.VISIBLE);
	}

	private void showFavorite() {
		favorite.setText(detail.getIs_favorite() == 1 ? "已收藏" : "收藏");
	}

	/** 0 loads the bangdan, 1 toggles the favorite. */
	private void call(final int what) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage(what);
				try {
					// A toggle sends the current is_favorite value, read from detail on this
					// thread.
					msg.obj = what == 0 ? appContext.getBangdanDetail(curId, false, user) : appContext.userFavoriteBd(user, curId, detail.getIs_favorite());
				} catch (AppException e) {
					// what is switched to -1 so the Handler treats the message as a failure,
					// whichever call was made.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
