/*
 * Shows the scenes of one tag and, above the list, a button for every other tag found in the
 * scene_tags extra. Tapping a button calls showTag with that tag's pinyin, which sets tname,
 * rebuilds the buttons, titles the header with the chosen tag's name and reloads page 1. load then
 * asks appContext for that tag's scenes in city_pinyin.
 */
package com.jalrotro.qinziyou.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Tag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** 标签景点列表: the scenes of the tag "tname"; the other tags of "scene_tags" are buttons that switch the list. */
public class TagNameListActivity extends BaseTagListActivity {

	private String tname;

	@Override
	protected int layout() {
		return R.layout.activity_tag_name_list;
	}

	@Override
	protected void start() {
		// The first tag comes from the tname extra; later switches come from the buttons.
		showTag(getIntent().getStringExtra("tname"));
	}

	// scene_tags: JSON array of groups, each a JSON array (or its string) of {"name","pinyin"}
	private void showTag(String pinyin) {
		// Set before loadPage below, because load reads tname.
		tname = pinyin;
		LinearLayout buttons = (LinearLayout) findViewById(R.id.tag_name_buttons);
		// Old buttons go so the previous selection's tag list is not doubled.
		buttons.removeAllViews();
		try {
			JSONArray groups = new JSONArray(getIntent().getStringExtra("scene_tags"));
			for (int i = 0; i < groups.length(); i++) {
				// getString yields a nested array as its JSON text, so both forms parse the same
				// way.
				JSONArray group = new JSONArray(groups.getString(i));
				for (int j = 0; j < group.length(); j++) {
					final JSONObject tag = group.getJSONObject(j);
					// The current tag titles the header instead of getting a button.
					if (tag.getString("pinyin").equals(pinyin)) {
						header_title.setText(tag.getString("name"));
						continue;
					}
					Button b = new Button(this);
					b.setText(tag.getString("name"));
					b.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showTag(tag.optString("pinyin"));
						}
					});
					buttons.addView(b);
				}
			}
		} catch (JSONException e) {
			// Bad JSON stops the loop and keeps the buttons built so far; the list still loads
			// below.
			e.printStackTrace();
		}
		loadPage(1, 1);
	}

	@Override
	protected List<Tag> load(int page, boolean isRefresh) throws AppException {
		return appContext.getTagNameList(tname, page, isRefresh, city_pinyin).getTagList();
	}
}
