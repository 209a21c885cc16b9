/*
 * Binds a list of Line objects to rows of the given layout, showing title, subtitle and a cover
 * loaded through a BitmapManager built from the R.drawable.cover bitmap. Views are found once at
 * inflation and cached in a ListItemView holder set as the row's tag. Each getView reads them back
 * for recycled rows, then fills them from the Line at that position.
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
import com.jalrotro.qinziyou.bean.Line;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.List;

/**
 * ListView数据适配器
 */
public class ListViewLineAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<Line> listItems;
	private BitmapManager bmpManager;

	static class ListItemView {
		public TextView title;
		public TextView subtitle;
		public ImageView cover;
	}

	public ListViewLineAdapter(Context context, List<Line> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		// Decoded once per adapter and handed to BitmapManager's constructor rather than per row.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.cover));
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView
					.findViewById(R.id.line_listitem_title);
			listItemView.subtitle = (TextView) convertView
					.findViewById(R.id.line_listitem_subtitle);
			listItemView.cover = (ImageView) convertView
					.findViewById(R.id.line_listitem_cover);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		Line line = listItems.get(position);

		// The row's Line is kept as the title view's tag, replacing the previous one on a recycled
		// row.
		listItemView.title.setTag(line);
		listItemView.title.setText(line.getTitle());
		listItemView.subtitle.setText(line.getSubTitle());

		// The image URL goes to BitmapManager together with this row's cover view.
		bmpManager.loadBitmap(line.getImage(), listItemView.cover);

		return convertView;
	}

}
