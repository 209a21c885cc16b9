package com.jalrotro.qinziyou.ui;

import android.widget.BaseAdapter;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewShowAdapter;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.common.UIHelper;

import java.util.List;

/** 景点秀列表: the shows of the scene in the "id" extra, twenty a page; a row opens the show. */
public class ShowActivity extends BaseListActivity<Show> {

	@Override
	protected List<Show> load(int page, boolean isRefresh) throws AppException {
		return appContext.getSceneShowList(getIntent().getIntExtra("id", 0), page, isRefresh, user).getShowlist();
	}

	@Override
	protected BaseAdapter adapter(List<Show> data) {
		return new ListViewShowAdapter(this, data, R.layout.cell_show, appContext);
	}

	@Override
	protected void open(Show show) {
		UIHelper.showShowRedirect(this, show);
	}
}
