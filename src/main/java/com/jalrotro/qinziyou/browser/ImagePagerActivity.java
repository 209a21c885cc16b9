/*
 * Shows one picture at a time from a URL array passed in the intent, with an "n/total" counter.
 * Horizontal flings step the index. show clamps the index to the array bounds and then loads the
 * image through a shared image loader that is set up on first use.
 */
package com.jalrotro.qinziyou.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** 图片浏览: the pictures of "image_urls" full screen from "image_index"; a sideways swipe shows the next or previous one. */
public class ImagePagerActivity extends BaseActivity {

	private String[] urls;
	private int index;
	private ImageView image;
	private TextView indicator;
	private GestureDetector gesture;

	/**
	 * Initialises the library's singleton loader with default settings on first use; MyGridAdapter
	 * calls this too, so whichever runs first sets it up.
	 */
	static ImageLoader loader(Context context) {
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		return ImageLoader.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		image = (ImageView) findViewById(R.id.image_pager_image);
		indicator = (TextView) findViewById(R.id.image_pager_indicator);
		urls = getIntent().getStringArrayExtra("image_urls");
		gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Flings that are mostly vertical are not consumed, so other handling can take
				// them.
				if (Math.abs(vx) <= Math.abs(vy)) return false;
				// A leftward fling (negative x velocity) moves to the next picture, and a
				// rightward one to the previous.
				show(vx < 0 ? index + 1 : index - 1);
				return true;
			}
		});
		show(getIntent().getIntExtra("image_index", 0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gesture detector first; the default handling runs only when the
		// detector did not consume the event.
		return gesture.onTouchEvent(event) || super.onTouchEvent(event);
	}

	// 序号超出范围时停在首张或末张
	private void show(int i) {
		// Clamping keeps the index in range: with 5 urls, 7 gives 4 and -1 gives 0.
		index = Math.max(0, Math.min(i, urls.length - 1));
		indicator.setText((index + 1) + "/" + urls.length);
		loader(this).displayImage(urls[index], image);
	}
}
