/*
 * Binds Show rows with a title, a day and the first picture of each show's image list. The image
 * view is hidden for shows with no pictures and shown otherwise. Pictures load through one
 * BitmapManager built from the cover drawable. Rows are recycled through the ListItemView holder
 * stored as the view's tag.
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

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.List;

/** 秀列表适配器: the first picture, the title and the day of each show. */
public class ListViewShowAdapter extends BaseAdapter {

	private List<Show> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private BitmapManager bmpManager;

	static class ListItemView {
		public TextView title;
		public TextView day;
		public ImageView image;
	}

	public ListViewShowAdapter(Context context, List<Show> data, int resource, AppContext appContext) {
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
			listItemView.title = (TextView) convertView.findViewById(R.id.title);
			listItemView.day = (TextView) convertView.findViewById(R.id.show_day);
			listItemView.image = (ImageView) convertView.findViewById(R.id.show_image);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Show show = listItems.get(position);
		// Stores the Show as the title's tag, so code holding the row's title can read back the
		// bound item.
		listItemView.title.setTag(show);
		listItemView.title.setText(show.getTitle());
		listItemView.day.setText(show.getDay());
		List<String> imgs = show.getImg_list();
		// Visibility is reset on every bind. A row recycled from a show with pictures must hide
		// its image when this show has none, and the reverse.
		listItemView.image.setVisibility(imgs == null || imgs.isEmpty() ? View.GONE : View.VISIBLE);
		// Only the first picture is used. A null or empty list starts no load, and the view stays
		// hidden.
		if (imgs != null && !imgs.isEmpty())
			bmpManager.loadBitmap(imgs.get(0), listItemView.image);
		return convertView;
	}
}
