/*
 * Loads one scene on a background thread, shows it, and lets a logged-in user toggle like and
 * sign-in. The call method runs each request off the main thread and posts the result to handler
 * under a code: 0 carries the Scene, 1 and 2 a JSON reply for like and sign-in, and -1 an
 * AppException. handleMessage runs on the main thread and is where scene is set and its counters
 * change, so views are only touched there. The remaining buttons pass the loaded scene to UIHelper
 * to open related pages, and onUserChanged reloads so the per-user flags fit the new user.
 */
package com.jalrotro.qinziyou.ui;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Item;
import com.jalrotro.qinziyou.bean.Scene;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;

import org.json.JSONObject;

/**
 * 景点页: getScene(id) → cover, ticket, address, phone, like and sign-in counts; like, sign in
 * (the device's last known location) and the buttons that open the scene's other pages.
 */
public class SceneActivity extends BaseActivity implements View.OnClickListener {

	private AppContext appContext;
	private int curId;
	/**
	 * Null until the first successful load; the failure branch uses this to decide whether the
	 * full-page error view is needed.
	 */
	private Scene scene;
	/**
	 * Picked in onClick just before a sign-in call; the worker thread reads its latitude and
	 * longitude.
	 */
	private Location location;
	private View content, error;
	private Button like, sign;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);
		appContext = (AppContext) getApplication();
		curId = getIntent().getIntExtra("id", 0);
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title"));
		String describe = getIntent().getStringExtra("describe");
		if (!StringUtils.isEmpty(describe)) {
			TextView tv = (TextView) findViewById(R.id.scene_describe);
			tv.setText(describe);
			tv.setVisibility(View.VISIBLE);
		}
		content = findViewById(R.id.scene_content);
		error = findViewById(R.id.error_ntework_layout);
		like = (Button) findViewById(R.id.scene_like);
		sign = (Button) findViewById(R.id.scene_sign);
		int[] ids = { R.id.scene_like, R.id.scene_sign, R.id.scene_photo, R.id.scene_comment, R.id.scene_ticket_btn,
				R.id.scene_howto, R.id.scene_line, R.id.scene_show, R.id.scene_bangdan, R.id.scene_items, R.id.error_refresh };
		for (int id : ids)
			findViewById(id).setOnClickListener(this);
		// Created in onCreate, so it is bound to the main thread and handleMessage may update
		// views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// A failure shows the error page only if no scene was ever loaded; a failed like
				// or sign-in keeps the current scene and only toasts.
				if (msg.what == -1) {
					if (scene == null)
						error.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(SceneActivity.this);
				} else if (msg.what == 0) {
					showScene((Scene) msg.obj);
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					UIHelper.ToastMessage(SceneActivity.this, obj.optString("result"));
					// A nonzero error field means the request was refused; its result text is
					// already toasted and the counts stay as they are.
					if (obj.optInt("error") != 0)
						return;
					if (msg.what == 1) {
						// The count is changed before the flag flips because it reads the old
						// flag: count 5 with is_like 1 becomes 5 + 1 - 2 = 4 and the flag 0; count
						// 5 with is_like 0 becomes 6 and the flag 1.
						scene.setLikeCount(scene.getLikeCount() + 1 - 2 * scene.getIs_like());
						scene.setIs_like(1 - scene.getIs_like());
					} else {
						scene.setSignInCount(scene.getSignInCount() + 1 - 2 * scene.getIs_sign());
						scene.setIs_sign(1 - scene.getIs_sign());
					}
					showCounts();
				}
			}
		};
		call(0);
	}

	@Override
	protected void onUserChanged() {
		// Reloads so is_like and is_sign reflect the newly logged-in or logged-out user.
		call(0);
	}

	private void showScene(Scene s) {
		scene = s;
		((TextView) findViewById(R.id.detail_header_title)).setText(s.getName());
		new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.cover))
				.loadBitmap(s.getCover(), (ImageView) findViewById(R.id.scene_cover));
		((TextView) findViewById(R.id.scene_ticket)).setText("门票：" + s.getTicket());
		((TextView) findViewById(R.id.scene_address)).setText("地址：" + s.getAddress());
		((TextView) findViewById(R.id.scene_phone)).setText("电话：" + s.getPhone());
		// The ticket button appears only when is_ticket is 1.
		findViewById(R.id.scene_ticket_btn).setVisibility(s.getIs_ticket() == 1 ? View.VISIBLE : View.GONE);
		showCounts();
		content.setVisibility(View.VISIBLE);
	}

	private void showCounts() {
		like.setText((scene.getIs_like() == 1 ? "已喜欢 " : "喜欢 ") + scene.getLikeCount());
		sign.setText((scene.getIs_sign() == 1 ? "已签到 " : "签到 ") + scene.getSignInCount());
	}

	/** 0 loads the scene, 1 toggles the like, 2 the sign-in. */
	private void call(final int what) {
		// A new thread per request; its result or exception goes back through handler, so no view
		// is touched off the main thread.
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage(what);
				try {
					// Like sends the current is_like flag; sign-in sends the whole scene and the
					// location chosen at click time.
					msg.obj = what == 0 ? appContext.getScene(curId, false) : what == 1 ? appContext.userLike(user, curId, scene.getIs_like())
							: appContext.userSignIn(user, scene, location.getLatitude(), location.getLongitude());
				} catch (AppException e) {
					// Rewriting what to -1 sends any failed request, load or toggle, to the error
					// branch.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.error_refresh) {
			error.setVisibility(View.GONE);
			call(0);
			return;
		}
		// Like and sign-in need a logged-in user; a nonzero user error leads to the login screen
		// instead.
		if ((id == R.id.scene_like || id == R.id.scene_sign) && user.getError() != 0) {
			UIHelper.showLoginRedirect(this);
			return;
		}
		switch (id) {
		case R.id.scene_like:
			call(1);
			break;
		case R.id.scene_sign:
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Cleared first so a location from an earlier tap is never reused.
			location = null;
			// The first non-null last-known fix among enabled providers wins, in the order
			// getProviders returns them; no fresh fix is requested, so without a cached one the
			// toast shows and no sign-in is sent.
			for (String p : lm.getProviders(true))
				if (location == null)
					location = lm.getLastKnownLocation(p);
			if (location == null)
				UIHelper.ToastMessage(this, "无法获取您的位置");
			else
				call(2);
			break;
		case R.id.scene_photo:
			UIHelper.showPhotoRedirect(this, scene);
			break;
		case R.id.scene_comment:
			UIHelper.showCommentRedirect(this, scene);
			break;
		case R.id.scene_ticket_btn:
			UIHelper.showTicketRedirect(this, scene);
			break;
		case R.id.scene_howto:
			UIHelper.showHowtoRedirect(this, scene);
			break;
		case R.id.scene_line:
			UIHelper.showLineRedirect(this, scene);
			break;
		case R.id.scene_show:
			UIHelper.showSceneShowRedirect(this, scene);
			break;
		case R.id.scene_bangdan:
			UIHelper.showBangdanSceneryRedirect(this, scene);
			break;
		case R.id.scene_items:
			// The item list gets a new Item holding only the scene's id as sid and its name.
			Item item = new Item();
			item.setSid(scene.getId());
			item.setName(scene.getName());
			UIHelper.showItemListRedirect(this, item);
			break;
		}
	}
}
