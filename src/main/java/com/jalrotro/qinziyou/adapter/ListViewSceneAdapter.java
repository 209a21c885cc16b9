/*
 * Shows a list of strings, one per row, each in the tv_title TextView of the given layout. A row
 * view is inflated only when none is recycled, and its TextView is kept in a ListItemView holder
 * set as the view's tag.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.List;

/**
 * 首页 我要去
 * 
 */
public class ListViewSceneAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<String> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private BitmapManager bmpManager;

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewSceneAdapter(Context context, List<String> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
	}

	@Override
	public int getCount() {
		// One row per string in the list, which is kept by reference.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		// The view tag carries the holder, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView
					.findViewById(R.id.tv_title);

			// 设置控件集到convertView
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The row's string is used as both the tag and the text of the title view.
		String title = listItems.get(position);
		// 设置文字
		listItemView.title.setTag(title);
		listItemView.title.setText(title);

		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView title;
	}

}
