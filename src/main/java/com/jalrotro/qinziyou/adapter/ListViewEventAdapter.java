/*
 * Feeds a ListView with one row per Event, inflating the given row layout and caching its child
 * views in a ListItemView holder stored as the row's tag, so recycled rows skip the lookups. Each
 * getView call sizes the banner image from the screen width, fills name, area, age, prices and
 * date, and picks which price views show. It also wires a click on the row layout that opens the
 * event. Last, it configures and initializes the ImageLoader singleton and hands it a rewritten
 * image URL for the banner.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jalrotro.qinziyou.bean.Event;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;

import java.util.List;

/**
 * ListView数据适配器
 */
public class ListViewEventAdapter extends BaseAdapter {

	/**
	 * Used for the window service, color resources, the image loader configuration and the click
	 * handler's target.
	 */
	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	/**
	 * The caller's list itself, not a copy; getCount and getView read it by position.
	 */
	private List<Event> listItems;
	/**
	 * Both loader fields are reassigned on every getView call rather than in the constructor.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Child views found once when a row is inflated; stored as the row's tag and read back when
	 * the ListView passes a recycled row.
	 */
	static class ListItemView {
		public LinearLayout home_page_tuijian_layout;
		public TextView name;
		public ImageView jingdian_iv;
		public TextView describe;
		public TextView price;
		public TextView rmbflag;
		public TextView sell_price;
		public TextView ticket_rmb_txt;
		public TextView date_tv;
		public ImageView imgv;
		public TextView ticket_free;
		public Button city_btn;

	}

	public ListViewEventAdapter(Context context, List<Event> data, int resource) {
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
		// Only a fresh row is inflated and measured; a recycled convertView already carries its
		// holder and the banner height set here.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.home_page_tuijian_layout = (LinearLayout) convertView
					.findViewById(R.id.home_page_tuijian_layout);
			listItemView.jingdian_iv = (ImageView) convertView
					.findViewById(R.id.jingdian_iv);
			ViewGroup.LayoutParams para = listItemView.jingdian_iv
					.getLayoutParams();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Banner height keeps a 720:315 ratio to the screen width less 20: a 740-pixel display
			// gives (740 - 20) * 315 / 720 = 315. Integer division truncates, so a 1080 width
			// gives 1060 * 315 / 720 = 463.
			para.height = (width - 20) * 315 / 720;
			listItemView.jingdian_iv.setLayoutParams(para);
			Log.d("lph", "宽度：" + (width - 20) + " 高度：" + para.height);
			listItemView.city_btn = (Button) convertView
					.findViewById(R.id.city_btn);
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
			listItemView.date_tv = (TextView) convertView
					.findViewById(R.id.date_tv);
			listItemView.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			listItemView.ticket_free = (TextView) convertView
					.findViewById(R.id.ticket_free);

			// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing;
			// it is done once per inflated row and stays with the views when the row is recycled.
			listItemView.rmbflag.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			listItemView.price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		final Event event = listItems.get(position);

		// The row's Event is kept as the name view's tag, replacing the previous event on a
		// recycled row.
		listItemView.name.setTag(event);
		listItemView.name.setText(event.getName());
		// The area is padded with two spaces on each side; when StringUtils.isEmpty reports it
		// empty the button is removed with GONE so it takes no room.
		listItemView.city_btn.setText("  " + event.getArea() + "  ");
		if (StringUtils.isEmpty(event.getArea())) {
			listItemView.city_btn.setVisibility(View.GONE);
		} else {
			listItemView.city_btn.setVisibility(View.VISIBLE);
		}
		// Both branches set visibility because a recycled row still has the state of the event it
		// showed last; INVISIBLE keeps the icon's space so the row does not shift.
		if (StringUtils.isEmpty(event.getAge())) {
			listItemView.imgv.setVisibility(View.INVISIBLE);
		} else {
			listItemView.imgv.setVisibility(View.VISIBLE);
		}
		listItemView.describe.setText(event.getAge());
		// Prices are cast to long before becoming text, so any fractional part is dropped: 12.9
		// shows as 12.
		listItemView.price
				.setText(new StringBuilder().append((long) event.getPrice())
						.toString());
		listItemView.sell_price.setText(new StringBuilder()
				.append((long) event.getSell_price()).toString());
		listItemView.date_tv.setText(event.getDate());
		// A date containing a dot is drawn silver gray, any other yellow; getDate must not return
		// null because contains is called on it.
		if (event.getDate().contains(".")) {
			listItemView.date_tv.setTextColor(context.getResources().getColor(
					R.color.silvergray));
		} else {
			listItemView.date_tv.setTextColor(context.getResources().getColor(
					R.color.yellowtxt));
		}

		// A negative price shows only ticket_free. Otherwise every price view is shown, then the
		// struck-through original price and its label are hidden when price equals sell price: 50
		// and 50 shows just 50, while 80 and 50 shows 50 with 80 struck out.
		if (event.getPrice() < 0) {
			listItemView.ticket_free.setVisibility(View.VISIBLE);
			listItemView.ticket_rmb_txt.setVisibility(View.INVISIBLE);
			listItemView.sell_price.setVisibility(View.INVISIBLE);
			listItemView.rmbflag.setVisibility(View.INVISIBLE);
			listItemView.price.setVisibility(View.INVISIBLE);
		} else {
			listItemView.ticket_free.setVisibility(View.GONE);
			listItemView.ticket_rmb_txt.setVisibility(View.VISIBLE);
			listItemView.sell_price.setVisibility(View.VISIBLE);
			listItemView.rmbflag.setVisibility(View.VISIBLE);
			listItemView.price.setVisibility(View.VISIBLE);
			if (event.getPrice() == event.getSell_price()) {
				listItemView.rmbflag.setVisibility(View.INVISIBLE);
				listItemView.price.setVisibility(View.INVISIBLE);
			} else {
				listItemView.rmbflag.setVisibility(View.VISIBLE);
				listItemView.price.setVisibility(View.VISIBLE);
			}
		}
		// A new listener is attached on each bind, so a recycled row opens the event it now shows,
		// captured through the final local.
		listItemView.home_page_tuijian_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showEventWebActivityRedirect(context, event);
					}
				});

		// 设置图片
		String imageUrl = event.getImage();
		// Swaps the _100X44 marker in the URL for _720X315, the same ratio the banner height uses;
		// a URL without the marker is loaded unchanged, and getImage must not return null.
		imageUrl = imageUrl.replace("_100X44", "_720X315");

		// Loader threads run below normal priority, memory keeps one cached size per image, disk
		// cache files are named by MD5, and tasks run last-in-first-out so the most recently bound
		// rows load first.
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

		// Loading, empty-URI and failure placeholders all use one color resource; images are
		// cached in memory and on disk, decoded as ARGB_8888 and faded in over 1000 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.listitem_bandan_bg) // # 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.color.listitem_bandan_bg)
				// # 图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.color.listitem_bandan_bg)
				// # 不是图片的时候显示的图片
				.cacheInMemory(true)
				// # 加载图片时会在内存中加载缓存
				.cacheOnDisc(true)
				// # 加载图片时会在磁盘中加载缓存
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				// # 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(1000)).build();
		imageLoader = ImageLoader.getInstance();
		// displayImage ties the URL to this ImageView, so a recycled row shows its new event's
		// image; both listeners add nothing beyond the defaults.
		imageLoader.displayImage(imageUrl, listItemView.jingdian_iv, options,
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
						// User progress of loading image
					}
				});

		return convertView;
	}

	private Resources getResources() {
		return null;
	}
}
