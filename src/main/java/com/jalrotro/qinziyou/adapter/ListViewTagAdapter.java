/*
 * Binds Tag items to an inflated row, showing each title and loading each image through one
 * BitmapManager built from the cover drawable. getView reuses a recycled row through the
 * ListItemView holder stored as its tag, so findViewById runs only when a row is first inflated.
 * The adapter reads the caller's list directly rather than a copy.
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
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.List;

/** 景点列表适配器 */
public class ListViewTagAdapter extends BaseAdapter {

	private List<Tag> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private BitmapManager bmpManager;

	static class ListItemView {
		public TextView title;
		public ImageView cover;
	}

	public ListViewTagAdapter(Context context, List<Tag> data, int resource) {
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		// The cover drawable is decoded once per adapter and handed to the BitmapManager that
		// every row's load goes through.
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
			listItemView.title = (TextView) convertView.findViewById(R.id.tag_listitem_title);
			listItemView.cover = (ImageView) convertView.findViewById(R.id.tag_listitem_image);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Tag tag = listItems.get(position);
		// Stores the Tag as the title's tag, so code holding the row's title view can read back
		// the item it shows.
		listItemView.title.setTag(tag);
		listItemView.title.setText(tag.getTitle());
		// Runs on every bind, recycled rows included, so each request names the image of the
		// current position.
		bmpManager.loadBitmap(tag.getImage(), listItemView.cover);
		return convertView;
	}
}
