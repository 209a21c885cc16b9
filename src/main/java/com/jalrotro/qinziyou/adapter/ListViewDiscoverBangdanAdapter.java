/*
 * Binds DiscoverBangdan rows, each of which can carry bangdan or discover content, and bang_type
 * decides which title and cover the row shows. Rows are recycled through the ListItemView holder
 * stored as the view's tag. Covers load through one BitmapManager built from the cover drawable.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.DiscoverBangdan;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.List;

/** 发现列表适配器: bang_type 1 rows show the bangdan fields, others the discover fields */
public class ListViewDiscoverBangdanAdapter extends BaseAdapter {

	private List<DiscoverBangdan> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private BitmapManager bmpManager;

	static class ListItemView {
		public TextView title;
		public ImageView cover;
	}

	public ListViewDiscoverBangdanAdapter(Context context, List<DiscoverBangdan> data, int resource) {
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.cover));
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView.findViewById(R.id.discover_bd_title);
			listItemView.cover = (ImageView) convertView.findViewById(R.id.discover_bd_cover);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		DiscoverBangdan b = listItems.get(position);
		// Stores the whole record as the title's tag, so code holding the title view can read back
		// the bound item, bang_type included.
		listItemView.title.setTag(b);
		// A bang_type of 1 selects the bangdan fields, and any other value, including 0 or 2,
		// selects the discover fields.
		listItemView.title.setText(b.getBang_type() == 1 ? b.getBangdan_title() : b.getDiscover_title());
		// The cover follows the same rule as the title, so a row never mixes a bangdan title with
		// a discover cover.
		bmpManager.loadBitmap(b.getBang_type() == 1 ? b.getBangdan_cover() : b.getDiscover_cover(), listItemView.cover);
		return convertView;
	}
}
