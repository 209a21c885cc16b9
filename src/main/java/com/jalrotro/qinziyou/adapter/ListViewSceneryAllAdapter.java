/*
 * Binds SceneryAll items to list rows showing name, description, city, original and selling price,
 * and an image. A negative price switches the row to a "free" label and hides both prices and
 * their currency marks. A price equal to the selling price hides the struck-through original.
 * Tapping the row's layout opens the scene through UIHelper, and the image is loaded with
 * Universal Image Loader after its URL is switched to a larger size.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.SceneryAll;
import com.jalrotro.qinziyou.common.UIHelper;

import java.util.List;

/** 景点 */
public class ListViewSceneryAllAdapter extends BaseAdapter {

	/**
	 * Caches a row's widgets; one instance is stored in each inflated view's tag.
	 */
	static class ListItemView { // 自定义控件集合

		public Button label_btn;
		public TextView name;
		public TextView city_tv;
		public TextView describe;
		public TextView price;
		public TextView sell_price;
		public TextView rmbflag;
		public TextView ticket_free;
		public TextView ticket_rmb_txt;
		public ImageView jingdian_iv;
		public LinearLayout home_page_tuijian_layout;

	}

	private Context context;// 运行上下文
	private List<SceneryAll> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewSceneryAllAdapter(Context context, List<SceneryAll> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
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
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象

			listItemView.home_page_tuijian_layout = (LinearLayout) convertView
					.findViewById(R.id.home_page_tuijian_layout);

			listItemView.jingdian_iv = (ImageView) convertView
					.findViewById(R.id.jingdian_iv);

			listItemView.label_btn = (Button) convertView
					.findViewById(R.id.label_btn);
			listItemView.name = (TextView) convertView
					.findViewById(R.id.ticket_name_text);
			listItemView.describe = (TextView) convertView
					.findViewById(R.id.describe_tv);
			listItemView.price = (TextView) convertView
					.findViewById(R.id.ticket_original_price_text);
			listItemView.rmbflag = (TextView) convertView
					.findViewById(R.id.ticket_original_text);
			listItemView.sell_price = (TextView) convertView
					.findViewById(R.id.ticket_price_text);
			listItemView.ticket_rmb_txt = (TextView) convertView
					.findViewById(R.id.ticket_rmb_txt);
			listItemView.city_tv = (TextView) convertView
					.findViewById(R.id.city_tv);
			listItemView.ticket_free = (TextView) convertView
					.findViewById(R.id.ticket_free);
			// The strike-through is set only at inflation, because a recycled view keeps its paint
			// flags; setFlags replaces all flags with strike-through plus anti-alias.
			listItemView.rmbflag.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			listItemView.price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// 设置控件集到convertView
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		final SceneryAll sceneryAll = listItems.get(position);

		// 设置文字和图片
		listItemView.name.setTag(sceneryAll);

		listItemView.name.setText(sceneryAll.getName());
		listItemView.describe.setText(sceneryAll.getDescribe());
		// The (long) cast drops any fraction, so a price of 59.9 shows as "59".
		listItemView.price.setText(String.valueOf((long) sceneryAll.getPrice()));
		listItemView.sell_price.setText(String.valueOf((long) sceneryAll.getSell_price()));
		listItemView.city_tv.setText(sceneryAll.getCity());
		// 价格小于0时显示免费，同时隐藏货币符号以及原价
		if (sceneryAll.getPrice() < 0) {
			// Negative price, e.g. -1: the free label shows, and INVISIBLE, unlike GONE, keeps the
			// price views' space in the layout.
			listItemView.ticket_free.setVisibility(View.VISIBLE);

			listItemView.ticket_rmb_txt.setVisibility(View.INVISIBLE);
			listItemView.sell_price.setVisibility(View.INVISIBLE);

			listItemView.rmbflag.setVisibility(View.INVISIBLE);
			listItemView.price.setVisibility(View.INVISIBLE);
		} else {
			// Every visibility is reset here because a recycled row may still carry the free
			// branch's settings.
			listItemView.ticket_free.setVisibility(View.GONE);
			listItemView.ticket_rmb_txt.setVisibility(View.VISIBLE);
			listItemView.sell_price.setVisibility(View.VISIBLE);
			listItemView.rmbflag.setVisibility(View.VISIBLE);
			listItemView.price.setVisibility(View.VISIBLE);
			// Exact equality: price 80 with sell price 80 hides the original, while 100 against 80
			// shows 100 struck through.
			if (sceneryAll.getPrice() == sceneryAll.getSell_price()) {
				listItemView.rmbflag.setVisibility(View.INVISIBLE);
				listItemView.price.setVisibility(View.INVISIBLE);
			} else {
				listItemView.rmbflag.setVisibility(View.VISIBLE);
				listItemView.price.setVisibility(View.VISIBLE);
			}

		}
		// Name and description are each limited to one or two lines.
		listItemView.name.setMinLines(1);
		listItemView.name.setMaxLines(2);
		listItemView.describe.setMinLines(1);
		listItemView.describe.setMaxLines(2);

		// 保证 价格和描述显示在合适的位置
		if (listItemView.name.getLineCount() >= 2) {
			// getLineCount comes from the view's last layout and is 0 before any layout, which
			// falls to the second branch; either way the two fields take three lines together.
			listItemView.name.setLines(2);
			listItemView.describe.setLines(1);
		} else if (listItemView.name.getLineCount() < 2) {
			listItemView.name.setLines(1);
			listItemView.describe.setLines(2);
		}

		// A new listener is set on each bind so that it captures this position's final sceneryAll.
		listItemView.home_page_tuijian_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						UIHelper.showSceneActivityRedirectFrom(context,
								sceneryAll);

					}
				});
		// 图片
		String imgUrl = sceneryAll.getImage();
		// Swaps the "_120X90" size tag for "_240X180"; a null image URL throws here.
		imgUrl = imgUrl.replace("_120X90", "_240X180");

		// Runs on every bind: lowers loader thread priority, keeps one size per image in memory,
		// names disc cache files by MD5 and processes the newest request first (LIFO).
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());

		// 设置下载图片显示
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.listitem_bandan_bg)
				.showImageForEmptyUri(R.color.listitem_bandan_bg)
				.showImageOnFail(R.color.listitem_bandan_bg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(1000)).build();
		// The options show the listitem_bandan_bg colour while loading, on an empty URI and on
		// failure, cache in memory and on disc, and fade images in over 1000 ms.
		imageLoader = ImageLoader.getInstance();
		// Both listeners add nothing beyond the default completion handling.
		imageLoader.displayImage(imgUrl, listItemView.jingdian_iv, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {

					}
				});

		return convertView;
	}

	private Resources getResources() {
		return null;
	}

	// 图片加载
	private ImageLoader imageLoader;
	// 配置图片下载显示属性
	private DisplayImageOptions options;

}
