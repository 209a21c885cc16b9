package com.jalrotro.qinziyou.ui;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.bean.Tag;

import java.util.List;

/** 景点搜索结果: the scenes of the chosen city matching the "title" extra. */
public class SearchListActivity extends BaseTagListActivity {

	@Override
	protected List<Tag> load(int page, boolean isRefresh) throws AppException {
		return appContext.getSearchList(getIntent().getStringExtra("title"), page, isRefresh, city_id).getTagList();
	}
}
