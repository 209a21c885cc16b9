/*
 * Binds a list of MyComment objects to rows of the given layout, showing the commenter's name, the
 * message, the post time and a face image loaded through a BitmapManager built from the
 * R.drawable.cover bitmap. Child views are found once at inflation and kept in a ListItemView
 * holder set as the row's tag. Each getView reads the holder back for recycled rows, then fills it
 * from the comment at that position.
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
import com.jalrotro.qinziyou.bean.MyComment;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.List;

/**
 * ListView数据适配器
 */
public class ListViewMyCommentAdapter extends BaseAdapter {

	private Context context;
	private AppContext appContext;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<MyComment> listItems;
	private BitmapManager bmpManager;

	static class ListItemView {
		public TextView title;
		public ImageView cover;
		public TextView message;
		public TextView post_time;
	}

	public ListViewMyCommentAdapter(Context context, List<MyComment> data,
			int resource, AppContext appContext) {
		this.context = context;
		this.appContext = appContext;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		// The cover drawable is decoded once per adapter and handed to BitmapManager's constructor
		// rather than per row.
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
					.findViewById(R.id.iv_face);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			listItemView.message = (TextView) convertView
					.findViewById(R.id.tv_comment);
			listItemView.post_time = (TextView) convertView
					.findViewById(R.id.tv_posttime);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		MyComment comment = listItems.get(position);

		// The row's comment becomes the name view's tag, replacing the previous one on a recycled
		// row.
		listItemView.title.setTag(comment);
		listItemView.title.setText(comment.getName());
		listItemView.message.setText(comment.getMessage());
		// Post time is shown as given by getPost_time, with no formatting here.
		listItemView.post_time.setText(comment.getPost_time());

		// The comment's cover URL is loaded into the face view through BitmapManager.
		bmpManager.loadBitmap(comment.getCover(), listItemView.cover);

		return convertView;
	}

}
