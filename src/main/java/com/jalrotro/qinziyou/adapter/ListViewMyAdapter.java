/*
 * Binds a list of My objects to rows showing a name, a like count and a cover image. Each getView
 * call configures and initializes the ImageLoader singleton and builds display options into the
 * fields. It then fills the text from the item at that position and passes a rewritten cover URL
 * to displayImage. Row child views are cached in a ListItemView holder stored as the row's tag.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.My;

import java.util.List;

/**
 * ListView数据适配器
 */
public class ListViewMyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<My> listItems;
	/**
	 * Both fields are set inside getView, not in the constructor, and hold what the latest bind
	 * built.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	static class ListItemView {
		public TextView name;
		public ImageView cover;
		public TextView like;
	}

	public ListViewMyAdapter(Context context, List<My> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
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
			listItemView.name = (TextView) convertView
					.findViewById(R.id.my_listitem_title);
			listItemView.like = (TextView) convertView
					.findViewById(R.id.my_listitem_like);
			listItemView.cover = (ImageView) convertView
					.findViewById(R.id.my_listitem_image);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Loader threads run below normal priority, memory keeps one cached size per image, disk
		// cache files are named by MD5, and tasks run last-in-first-out; this is built and passed
		// to init on every getView call.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// # 设置线程的优先级

				.denyCacheImageMultipleSizesInMemory()
				// # 防止同一个图片被多次加载的情况

				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// # 设置缩略图缓存名字产生方式为MD5

				.tasksProcessingOrder(QueueProcessingType.LIFO);
		// # 设置图片下载和显示的工作队列排序

		config.writeDebugLogs(); // Remove for release app

		ImageLoader.getInstance().init(config.build());
		// Loading, empty-URI and failure placeholders share one color resource; images are cached
		// in memory and on disk, faded in over 1000 ms and decoded as ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.listitem_bandan_bg) // # 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.color.listitem_bandan_bg)
				// # 图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.color.listitem_bandan_bg)
				// # 不是图片的时候显示的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(1000))
				// # 设置图片淡入显示
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				// # 设置图片的解码类型
				.build();

		imageLoader = ImageLoader.getInstance();
		// The item is read after the holder is ready, whether the row was just inflated or
		// recycled.
		My my = listItems.get(position);
		// 设置文字和图片

		listItemView.name.setTag(my);
		// Name and like count both go through StringBuilder.append, so each shows in its string
		// form whatever its type.
		listItemView.name.setText(new StringBuilder().append(my.getName()).toString());
		listItemView.like.setText((new StringBuilder().append(my.getLike())
				.toString()));

		String cover_url = my.getCover();
		// The _240X180 marker becomes _490X285 before loading; a URL without it loads unchanged,
		// and getCover must not return null.
		cover_url = cover_url.replace("_240X180", "_490X285");
		// displayImage ties this ImageView to the URL, so a recycled row shows its new item's
		// cover.
		imageLoader.displayImage(cover_url, listItemView.cover, options);

		return convertView;
	}

}
