/*
 * Shows a city list in which entries with id 0 act as letter headers, drawn with their own
 * background and text colours. Besides binding rows, it answers two lookups over the same list.
 * getPositionForSection finds the first entry for a letter. getSearchCity filters real cities by a
 * name substring or a pinyin prefix. Rows are recycled through the ListItemView holder kept as the
 * view's tag.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.City;

import java.util.ArrayList;
import java.util.List;

/** 城市列表适配器; cities with id 0 are the letter headers of their groups. */
public class ListViewCityAdapter extends BaseAdapter {

	private List<City> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;

	static class ListItemView {
		public TextView name;
	}

	public ListViewCityAdapter(Context context, List<City> data, int resource) {
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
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
			listItemView.name = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		City city = listItems.get(position);
		// An id of 0 marks a header. Both colours are set on every bind because a recycled row may
		// last have shown the other kind.
		boolean header = city.getId() == 0;
		listItemView.name.setTag(city);
		listItemView.name.setText(city.getCity_name());
		listItemView.name.setBackgroundColor(header ? 0xffeeeeee : 0xffffffff);
		listItemView.name.setTextColor(header ? 0xff999999 : 0xff333333);
		return convertView;
	}

	/** The index of the first city whose first letter is section, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < listItems.size(); i++) {
			String l = listItems.get(i).getFirst_letter();
			// Only the first character of first_letter counts, upper-cased and compared as a char
			// code, so section 'B' (66) matches "b" or "Beijing". Null or empty letters are
			// skipped.
			if (l != null && l.length() > 0 && Character.toUpperCase(l.charAt(0)) == section)
				return i;
		}
		// Returns -1 when no entry starts with that letter, which includes an empty list.
		return -1;
	}

	/** The cities (no headers) whose name contains text or whose pinyin starts with it. */
	public List<City> getSearchCity(String text) {
		List<City> list = new ArrayList<City>();
		// Pinyin is matched case-insensitively by lower-casing both sides, but the name test uses
		// text as given. For example, "sh" matches pinyin "ShangHai". Only ids above 0 qualify, so
		// headers never appear in the result.
		String t = text.toLowerCase();
		for (City c : listItems) {
			String py = c.getCity_pinyin();
			if (c.getId() > 0 && ((c.getCity_name() != null && c.getCity_name().contains(text))
					|| (py != null && py.toLowerCase().startsWith(t))))
				list.add(c);
		}
		return list;
	}
}
