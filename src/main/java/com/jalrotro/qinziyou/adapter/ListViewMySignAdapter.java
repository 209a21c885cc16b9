/*
 * Binds a list of MySign objects to rows of the given layout, showing a title, a sign count and a
 * date on two buttons, and a cover loaded through a BitmapManager built from the R.drawable.cover
 * bitmap. Child views are found once at inflation and cached in a ListItemView holder set as the
 * row's tag. Each bind rewrites the cover URL's size marker before loading.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.MySign;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.List;

/**
 * ListView数据适配器
 */
public class ListViewMySignAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<MySign> listItems;
	private BitmapManager bmpManager;

	static class ListItemView {
		public TextView title;
		public ImageView cover;
		public Button sign_num;
		public Button date;
	}

	public ListViewMySignAdapter(Context context, List<MySign> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		// Decoded once per adapter and passed to BitmapManager's constructor rather than per row.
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
					.findViewById(R.id.tv_mysign_title);
			listItemView.sign_num = (Button) convertView
					.findViewById(R.id.btn_mysign_num);
			listItemView.date = (Button) convertView
					.findViewById(R.id.btn_mysign_date);
			listItemView.cover = (ImageView) convertView
					.findViewById(R.id.iv_mysign_cover);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		MySign my_sign = listItems.get(position);

		// The row's MySign becomes the title view's tag, replacing the previous one on a recycled
		// row.
		listItemView.title.setTag(my_sign);
		listItemView.title.setText(my_sign.getTitle());
		// The sign value goes through StringBuilder.append, so the button shows its string form
		// whatever its type.
		listItemView.sign_num.setText(new StringBuilder().append(my_sign.getSign())
				.toString());
		listItemView.date.setText(my_sign.getDate());

		String cover_url = my_sign.getCover();
		// The _240X180 marker becomes _490X285 before BitmapManager loads it; a URL without the
		// marker is loaded unchanged, and getCover must not return null.
		cover_url = cover_url.replace("_240X180", "_490X285");
		bmpManager.loadBitmap(cover_url, listItemView.cover);

		return convertView;
	}

}
