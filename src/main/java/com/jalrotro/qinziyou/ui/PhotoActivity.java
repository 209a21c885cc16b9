package com.jalrotro.qinziyou.ui;

import android.widget.BaseAdapter;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewPhotoAdapter;
import com.jalrotro.qinziyou.bean.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点图库: the photos of the scene in the "id" extra, in rows of three (a tap opens ImagePagerActivity).
 * The list holds the urls of all pages, cut into rows on each change, so that only the last row is short.
 */
public class PhotoActivity extends BaseListActivity<String> {

	@Override
	protected String title() {
		return super.title() + "(" + getIntent().getIntExtra("photo_num", 0) + ")";
	}

	@Override
	protected List<String> load(int page, boolean isRefresh) throws AppException {
		List<String> urls = new ArrayList<String>();
		for (Photo p : appContext.getPhotoList(getIntent().getIntExtra("id", 0), page, isRefresh).getPhotoList())
			for (String url : new String[] { p.getPhoto1(), p.getPhoto2(), p.getPhoto3() })
				if (url != null)
					urls.add(url);
		return urls;
	}

	@Override
	protected BaseAdapter adapter(final List<String> urls) {
		final List<Photo> rows = new ArrayList<Photo>();
		return new ListViewPhotoAdapter(this, rows, R.layout.cell_photo) {
			public void notifyDataSetChanged() {
				rows.clear();
				for (int i = 0; i < urls.size(); i += 3) {
					Photo row = new Photo();
					row.setPhoto1(urls.get(i));
					row.setPhoto2(i + 1 < urls.size() ? urls.get(i + 1) : null);
					row.setPhoto3(i + 2 < urls.size() ? urls.get(i + 2) : null);
					rows.add(row);
				}
				super.notifyDataSetChanged();
			}
		};
	}
}
