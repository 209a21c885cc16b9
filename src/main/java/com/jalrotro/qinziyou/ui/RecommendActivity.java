/*
 * Supplies the shared tag-list screen with the recommended scenes: each page request asks
 * appContext for the city_id city's recommendations and returns their tags.
 */
package com.jalrotro.qinziyou.ui;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.bean.Tag;

import java.util.List;

/** 当季推荐: the city's recommended scenes. */
public class RecommendActivity extends BaseTagListActivity {

	@Override
	protected List<Tag> load(int page, boolean isRefresh) throws AppException {
		return appContext.getRecommendList(0, page, isRefresh, city_id).getTagList();
	}
}
