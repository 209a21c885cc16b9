package com.jalrotro.qinziyou.ui;

import android.widget.BaseAdapter;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewTagAdapter;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.common.UIHelper;

import java.util.List;

/** 景点列表页 (as TagListActivity): a paged Tag list; a row opens SceneActivity. Subclasses give the page load. */
public abstract class BaseTagListActivity extends BaseListActivity<Tag> {

	@Override
	protected BaseAdapter adapter(List<Tag> data) {
		return new ListViewTagAdapter(this, data, R.layout.cell_tag);
	}

	@Override
	protected void open(Tag tag) {
		UIHelper.showSceneRedirect(this, tag);
	}
}
