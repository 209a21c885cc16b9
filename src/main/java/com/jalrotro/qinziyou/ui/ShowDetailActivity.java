/*
 * Loads one show's detail on a background thread and lays out its title, author, time, text and
 * pictures, with a favorite toggle for logged-in users. The call method posts to handler with 0
 * for the loaded ShowDetail, 1 for the favorite reply, or -1 for an AppException; handleMessage
 * runs on the main thread and is where detail and the views change. The refresh button and a user
 * change both load again, and each load rebuilds the picture views.
 */
package com.jalrotro.qinziyou.ui;

import android.content.Intent;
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
import com.jalrotro.qinziyou.bean.ShowDetail;
import com.jalrotro.qinziyou.browser.ImagePagerActivity;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.UIHelper;

import org.json.JSONObject;

/**
 * 秀详情: getShowDetail → title, author, time, text and pictures (a tap opens ImagePagerActivity);
 * favorite.
 */
public class ShowDetailActivity extends BaseActivity {

	private AppContext appContext;
	private int curId;
	/**
	 * Null until the first successful load; only then does a failure show the full-page error
	 * view.
	 */
	private ShowDetail detail;
	private View content, error;
	private Button favorite;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_detail);
		appContext = (AppContext) getApplication();
		curId = getIntent().getIntExtra("id", 0);
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title"));
		content = findViewById(R.id.show_detail_content);
		error = findViewById(R.id.error_ntework_layout);
		favorite = (Button) findViewById(R.id.show_detail_favorite);
		favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A nonzero user error means not logged in, so the login screen opens instead of
				// sending the toggle.
				if (user.getError() != 0)
					UIHelper.showLoginRedirect(ShowDetailActivity.this);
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
		// Bound to the main thread because it is created in onCreate.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					if (detail == null)
						error.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(ShowDetailActivity.this);
				} else if (msg.what == 0) {
					showDetail((ShowDetail) msg.obj);
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					UIHelper.ToastMessage(ShowDetailActivity.this, obj.optString("result"));
					// On success the flag flips between 0 and 1; the label is redrawn in either
					// case.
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
		// Reloads because the detail, including is_favorite, is fetched for the current user.
		call(0);
	}

	private void showDetail(ShowDetail d) {
		detail = d;
		((TextView) findViewById(R.id.show_detail_title)).setText(d.getTitle());
		((TextView) findViewById(R.id.show_detail_author)).setText(d.getAuthor() + "  " + d.getTime());
		((TextView) findViewById(R.id.show_detail_text)).setText(d.getText());
		LinearLayout pictures = (LinearLayout) findViewById(R.id.show_detail_pictures);
		// Pictures are appended after the favorite button in the same LinearLayout, so every child
		// after it belongs to an earlier load; with favorite at index 2 and 7 children, fixed is 3
		// and 4 views are removed.
		int fixed = pictures.indexOfChild(favorite) + 1; // the pictures of an earlier load go
		pictures.removeViews(fixed, pictures.getChildCount() - fixed);
		BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.cover));
		// One array shared by every picture's listener, so the pager receives all urls and starts
		// at the tapped one.
		final String[] urls = d.getPictures().toArray(new String[0]);
		for (int i = 0; i < urls.length; i++) {
			// A final copy of i for the listener to capture, since i keeps changing.
			final int index = i;
			ImageView iv = new ImageView(this);
			iv.setAdjustViewBounds(true);
			// 10 px of top padding spaces the pictures apart.
			iv.setPadding(0, 10, 0, 0);
			bmpManager.loadBitmap(urls[i], iv);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", index);
					startActivity(intent);
				}
			});
			pictures.addView(iv);
		}
		showFavorite();
		content.setVisibility(View.VISIBLE);
	}

	private void showFavorite() {
		favorite.setText(detail.getIs_favorite() == 1 ? "已收藏" : "收藏");
	}

	/** 0 loads the show, 1 toggles the favorite. */
	private void call(final int what) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage(what);
				try {
					// The favorite request sends the current is_favorite flag with the user and
					// show id.
					msg.obj = what == 0 ? appContext.getShowDetail(curId, false, user) : appContext.userFavoriteShow(user, curId, detail.getIs_favorite());
				} catch (AppException e) {
					// Any failed request is rerouted to the error branch.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
