/*
 * Adapts a list of image URLs to a grid, one cropped image cell per entry, loading each through
 * ImagePagerActivity's shared loader.
 */
package com.jalrotro.qinziyou.browser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** 图片网格适配器: each cell a picture of the list; the clicks are handled by whoever holds the grid. */
public class MyGridAdapter extends BaseAdapter {

	private List<String> urls;
	private Context context;

	public MyGridAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	public int getCount() {
		return urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; only new cells get the crop and size set.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Fills the column width with a height of 100dp converted by density: at density 2
			// that is 200 pixels.
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (100 * context.getResources().getDisplayMetrics().density)));
		}
		ImagePagerActivity.loader(context).displayImage(urls.get(position), iv);
		return iv;
	}
}
