/*
 * Rows of a drop-down menu, each showing a DropDownMenu name, with one row highlighted as the
 * selection. setSelectItem stores the selected position and calls notifyDataSetChanged, so the old
 * highlight is cleared and the new one drawn. Every row uses the item_dropdown_menu layout and is
 * recycled through its tag holder.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.DropDownMenu;

import java.util.List;

/** 景点筛选下拉菜单的行; the selected row is highlighted. */
public class MyAdapterMenu extends BaseAdapter {

	private List<DropDownMenu> listItems;
	private LayoutInflater listContainer;
	/**
	 * Holds the position of the highlighted row. It starts at 0, so the first row is highlighted
	 * until setSelectItem is called.
	 */
	private int selectItem;

	static class ListItemView {
		public TextView name;
	}

	public MyAdapterMenu(Context context, List<DropDownMenu> data) {
		listContainer = LayoutInflater.from(context);
		listItems = data;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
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
			convertView = listContainer.inflate(R.layout.item_dropdown_menu, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.menu_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		DropDownMenu menu = listItems.get(position);
		listItemView.name.setTag(menu);
		listItemView.name.setText(menu.getName());
		// Both text and background colours are set in either case, because a recycled view may
		// have been the selected row.
		boolean sel = position == selectItem;
		listItemView.name.setTextColor(sel ? 0xff5faffa : 0xff666666);
		convertView.setBackgroundColor(sel ? 0xfff2f2f2 : 0xffffffff);
		return convertView;
	}
}
