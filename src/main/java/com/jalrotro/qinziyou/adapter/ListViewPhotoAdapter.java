/*
 * Shows photos three to a row: each Photo in the list fills one row, and its three URLs are loaded
 * into the row's three ImageViews through a shared BitmapManager. getView inflates a row only when
 * no recycled view is offered, and keeps the row's ImageViews in a ListItemView holder stored as
 * the view's tag. Tapping any of the three images collects every non-null URL from all rows, in
 * row order and photo1, photo2, photo3 within a row. It swaps "_160X120" for "_640X1000" in each
 * URL and hands the array to imageBrowser with a start index worked out from the row and the
 * column.
 */
package com.jalrotro.qinziyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Photo;
import com.jalrotro.qinziyou.browser.ImagePagerActivity;
import com.jalrotro.qinziyou.browser.MyGridAdapter;
import com.jalrotro.qinziyou.common.BitmapManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片列表适配器，每行三张图片
 * 
 */
public class ListViewPhotoAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Photo> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	/**
	 * Built once per adapter and shared by every row's image loads.
	 */
	private BitmapManager bmpManager;

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewPhotoAdapter(Context context, List<Photo> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
		// The cover drawable is decoded once here and passed to the BitmapManager constructor.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(),R.drawable.cover));
	}

	@Override
	public int getCount() {
		// One row per Photo, so a list of 4 Photos gives 4 rows holding up to 12 images; the list
		// is kept by reference, not copied.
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
		// The holder stored in the tag saves three findViewById calls each time a recycled row is
		// bound.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.photo1 = (ImageView) convertView
					.findViewById(R.id.photo_listitem_image1);
			listItemView.photo2 = (ImageView) convertView
					.findViewById(R.id.photo_listitem_image2);
			listItemView.photo3 = (ImageView) convertView
					.findViewById(R.id.photo_listitem_image3);
			// 设置控件集到convertView
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Listeners are set again on every bind so that a recycled row's clicks use the current
		// position, not the one captured when the row was first bound.
		ImageView image1 = (ImageView) convertView
				.findViewById(R.id.photo_listitem_image1);
		image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Null URLs are skipped, so the array can hold fewer than three entries per row.
				List<String> imageUrls = new ArrayList<String>();
				if (listItems.size() > 0) {
					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getPhoto1() != null) {
							imageUrls.add(listItems.get(i).getPhoto1()
									.replace("_160X120", "_640X1000"));
						}
						if (listItems.get(i).getPhoto2() != null) {
							imageUrls.add(listItems.get(i).getPhoto2()
									.replace("_160X120", "_640X1000"));
						}
						if (listItems.get(i).getPhoto3() != null) {
							imageUrls.add(listItems.get(i).getPhoto3()
									.replace("_160X120", "_640X1000"));
						}
					}
				}
				String[] urls = imageUrls.toArray(new String[0]);

				List<String> list = Arrays.asList(urls);
				@SuppressWarnings("unused")
				MyGridAdapter adapter = new MyGridAdapter(list, context);
				// First column index is 3 × position, e.g. row 2 gives (2+1)*3-3 = 6; the
				// transition is applied after the activity is started.
				imageBrowser((position + 1) * 3 - 3, urls);

				((Activity) context).overridePendingTransition(
						R.anim.anim_enter, R.anim.anim_exit);
			}
		});

		ImageView image2 = (ImageView) convertView
				.findViewById(R.id.photo_listitem_image2);
		image2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				List<String> imageUrls = new ArrayList<String>();
				if (listItems.size() > 0) {
					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getPhoto1() != null) {
							imageUrls.add(listItems.get(i).getPhoto1()
									.replace("_160X120", "_640X1000"));
						}
						if (listItems.get(i).getPhoto2() != null) {
							imageUrls.add(listItems.get(i).getPhoto2()
									.replace("_160X120", "_640X1000"));
						}
						if (listItems.get(i).getPhoto3() != null) {
							imageUrls.add(listItems.get(i).getPhoto3()
									.replace("_160X120", "_640X1000"));
						}
					}
				}
				String[] urls = imageUrls.toArray(new String[0]);
				List<String> list = Arrays.asList(urls);
				@SuppressWarnings("unused")
				MyGridAdapter adapter = new MyGridAdapter(list, context);
				// Second column index is 3 × position + 1, e.g. row 2 gives 7.
				imageBrowser((position + 1) * 3 - 2, urls);

			}
		});

		ImageView image3 = (ImageView) convertView
				.findViewById(R.id.photo_listitem_image3);
		image3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("eee", "eee");
				List<String> imageUrls = new ArrayList<String>();
				if (listItems.size() > 0) {
					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getPhoto1() != null) {
							imageUrls.add(listItems.get(i).getPhoto1()
									.replace("_160X120", "_640X1000"));
						}
						if (listItems.get(i).getPhoto2() != null) {
							imageUrls.add(listItems.get(i).getPhoto2()
									.replace("_160X120", "_640X1000"));
						}
						if (listItems.get(i).getPhoto3() != null) {
							imageUrls.add(listItems.get(i).getPhoto3()
									.replace("_160X120", "_640X1000"));
						}
					}
				}
				String[] urls = imageUrls.toArray(new String[0]);

				List<String> list = Arrays.asList(urls);
				@SuppressWarnings("unused")
				MyGridAdapter adapter = new MyGridAdapter(list, context);
				// Third column index is 3 × position + 2, e.g. row 2 gives 8.
				imageBrowser((position + 1) * 3 - 1, urls);
			}
		});

		// 设置文字和图片
		Photo photo = listItems.get(position);

		// Only the first ImageView gets the URL as its tag.
		listItemView.photo1.setTag(photo.getPhoto1());// 更改Photo_url

		// Each of the three URLs is loaded into its own ImageView of this row.
		bmpManager.loadBitmap(photo.getPhoto1(), listItemView.photo1);
		bmpManager.loadBitmap(photo.getPhoto2(), listItemView.photo2);
		bmpManager.loadBitmap(photo.getPhoto3(), listItemView.photo3);

		return convertView;
	}

	/**
	 * Returns a new array holding all of a, then all of b; lengths 2 and 3 give 5 slots, with b
	 * starting at index 2. A null argument throws NullPointerException.
	 */
	public String[] concat(String[] a, String[] b) {
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	// 打开图片浏览器
	public void imageBrowser(int position, String[] urls) {
		// The URL array goes under "image_urls" and the start index under "image_index" for
		// ImagePagerActivity to read.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Holds a row's three ImageViews, created once per inflated view.
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView photo1;
		public ImageView photo2;
		public ImageView photo3;
	}

}
