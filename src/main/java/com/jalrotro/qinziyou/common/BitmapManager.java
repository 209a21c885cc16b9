package com.jalrotro.qinziyou.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jalrotro.qinziyou.api.ApiClient;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步图片加载: shows the default picture, loads the web picture on a worker thread and posts it to
 * the UI thread; a recycled list view gets only the picture it last asked for.
 */
public class BitmapManager {

	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		wanted.put(imageView, url);
		imageView.setImageBitmap(defaultBmp);
		if (url == null || url.length() == 0)
			return;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Bitmap b = null;
				try {
					b = ApiClient.getNetBitmap(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap got = b;
				if (got != null)
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(wanted.get(imageView)))
								imageView.setImageBitmap(got);
						}
					});
			}
		}.start();
	}
}
