/*
 * Lists search hints, each row an icon and one line of text. The icon depends on whether the
 * hint's id is positive. The text joins the hint's name, street, city and province, skipping empty
 * parts, and when both title and name are present the title's match in the name is tinted gray.
 * The row's TextView also carries the whole SearchHint as its tag.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.SearchHint;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.StringUtils;

import java.util.List;

/**
 * 搜索提示适配器
 * 
 */
public class ListViewSearchAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<SearchHint> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private BitmapManager bmpManager;

	/**
	 * Holder for a row's text and icon, stored as the inflated view's tag.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
		public ImageView image;// 展位图
	}

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewSearchAdapter(Context context, List<SearchHint> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
	}

	public int getCount() {
		// One row per SearchHint, with the list kept by reference.
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;

		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			listItemView.image=(ImageView) convertView.findViewById(R.id.tv_image);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		SearchHint searchHint = listItems.get(position);
		String show_str="";
		String scname=searchHint.getScname();
		String title=searchHint.getTitle();
		String province=searchHint.getProvince();
		String city=searchHint.getCity();
		String street=searchHint.getStreet();
		// Ids above 0 get the tag icon; 0 and negative ids get the list icon.
		if(searchHint.getId()>0){
			listItemView.image.setImageResource(R.drawable.search_tag);
		}
		else{
			listItemView.image.setImageResource(R.drawable.search_list);
		}
		// With name "A", street "B", city "C" and province "D" the text is "A -B,C,D"; with only
		// city "C" it is ",C".
		if(!StringUtils.isEmpty(scname)){
			show_str=scname;
		}
		if(!StringUtils.isEmpty(street)){
			show_str=show_str+" -"+street;
		}
		if(!StringUtils.isEmpty(city)){
			show_str=show_str+","+city;
		}
		if(!StringUtils.isEmpty(province)){
			show_str=show_str+","+province;
		}
		if(!StringUtils.isEmpty(title)&&!StringUtils.isEmpty(scname)){
			SpannableStringBuilder builder=new SpannableStringBuilder(show_str);
			// When scname is non-empty, show_str starts with it, so an index in scname is also an
			// index in show_str; name "Park Zoo" with title "Zoo" gives span 5 to 8.
			int start=scname.indexOf(title);
			// A title not found (-1) and a match at 0 both start the span at 0; the span ends at
			// the end of show_str at the latest.
			start=start<1?0:start;
			int end=Math.min(start+title.length(), show_str.length());
			// Alpha 115 of 255 over dark gray.
			ForegroundColorSpan graySpan=new ForegroundColorSpan(Color.argb(115, 77, 77, 77));
			// EXCLUSIVE_INCLUSIVE means text inserted at the span's end would take the gray too.
			builder.setSpan(graySpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			listItemView.title.setText(builder);
		}
		else{
			listItemView.title.setText(show_str);
		}
		// The tag holds the whole SearchHint, not just the text.
		listItemView.title.setTag(searchHint);
		
		return convertView;
	}

}
