/*
 * Binds a list of Item objects to rows of the given layout, each showing the name, the content, a
 * recommend badge and a cover loaded through a BitmapManager built from the R.drawable.cover
 * bitmap. Child views are found once at inflation and cached in a ListItemView holder stored as
 * the row's tag, so recycled rows skip the lookups.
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
import com.jalrotro.qinziyou.bean.Item;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.List;

/**
 * ListView数据适配器
 */
public class ListViewItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<Item> listItems;
	private BitmapManager bmpManager;

	static class ListItemView {
		public TextView title;
		public ImageView cover;
		public TextView content;
	}

	public ListViewItemAdapter(Context context, List<Item> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		// The cover drawable is decoded once per adapter and passed to BitmapManager's
		// constructor, not per row.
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
			listItemView.cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			listItemView.content = (TextView) convertView
					.findViewById(R.id.tv_content);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		Item item = listItems.get(position);

		// The badge view is not in the holder, so it is looked up on every bind. A recommend value
		// above zero shows it and zero or less removes it with GONE; both branches run so a
		// recycled row drops the last item's state.
		ImageView iv_tuijian = (ImageView) convertView
				.findViewById(R.id.iv_tuijian);
		if (item.getRecommend() > 0) {
			iv_tuijian.setVisibility(View.VISIBLE);
		} else {
			iv_tuijian.setVisibility(View.GONE);
		}
		listItemView.title.setTag(item);
		listItemView.title.setText(item.getName());
		listItemView.content.setText(item.getContent());

		// BitmapManager gets the picture URL and this row's cover view.
		bmpManager.loadBitmap(item.getPicture(), listItemView.cover);

		return convertView;
	}

}
