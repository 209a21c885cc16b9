/*
 * Lists the lines of one scene, page by page, through BaseListActivity; a row opens the line's
 * detail page.
 */
package com.jalrotro.qinziyou.ui;

import android.widget.BaseAdapter;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewLineAdapter;
import com.jalrotro.qinziyou.bean.Line;
import com.jalrotro.qinziyou.common.UIHelper;

import java.util.List;

/** 景点线路: the lines of the scene in the "id" extra; a row opens LineDetailActivity. */
public class LineActivity extends BaseListActivity<Line> {

	@Override
	protected List<Line> load(int page, boolean isRefresh) throws AppException {
		// city_id, read by BaseActivity from prefs with 2 as the default, is passed along with the
		// scene id.
		return appContext.getSceneLineList(getIntent().getIntExtra("id", 0), page, isRefresh, city_id).getLineList();
	}

	@Override
	protected BaseAdapter adapter(List<Line> data) {
		return new ListViewLineAdapter(this, data, R.layout.cell_line);
	}

	@Override
	protected void open(Line line) {
		UIHelper.showLineDetailRedirect(this, line);
	}
}
