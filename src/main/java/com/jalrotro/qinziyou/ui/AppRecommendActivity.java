/*
 * Lists recommended apps through the base list activity's hooks: title names the screen, load
 * fetches a page from the app context, adapter binds the rows and open handles a tap. A tapped app
 * launches when it is installed and has a launch intent; otherwise its web page opens.
 */
package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.AppLink;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.UIHelper;

import java.util.List;

/** 推荐应用: the recommended apps (cell_item rows: icon, title, subtitle); a row opens the app when installed, else its url. */
public class AppRecommendActivity extends BaseListActivity<AppLink> {

	@Override
	protected String title() {
		return "推荐应用";
	}

	@Override
	protected List<AppLink> load(int page, boolean isRefresh) throws AppException {
		return appContext.getAppLinkList(page, isRefresh).getlist();
	}

	@Override
	protected BaseAdapter adapter(List<AppLink> data) {
		// One manager per adapter, with the cover drawable as the placeholder while icons
		// download.
		final BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.cover));
		return new ArrayAdapter<AppLink>(this, R.layout.cell_item, R.id.tv_title, data) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// ArrayAdapter inflates or reuses cell_item and sets tv_title from the item's
				// toString; the lines after it overwrite both texts.
				View v = super.getView(position, convertView, parent);
				AppLink a = getItem(position);
				((TextView) v.findViewById(R.id.tv_title)).setText(a.getTitle());
				((TextView) v.findViewById(R.id.tv_content)).setText(a.getSubtitle());
				// A recycled row first shows the placeholder, and only the icon last asked for
				// this view is set on it.
				bmpManager.loadBitmap(a.getIco(), (ImageView) v.findViewById(R.id.iv_cover));
				return v;
			}
		};
	}

	@Override
	protected void open(AppLink a) {
		// An installed package can still have no launch intent, so a null intent also falls back
		// to the url.
		Intent app = UIHelper.isAppInstalled(this, a.getPackage_str()) ? getPackageManager().getLaunchIntentForPackage(a.getPackage_str()) : null;
		if (app != null)
			startActivity(app);
		else
			UIHelper.showHomePageRedirect(this, a.getUrl());
	}
}
