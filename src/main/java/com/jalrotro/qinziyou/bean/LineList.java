/*
 * Parses a route list reply into Line objects, one per element of the result array, each holding
 * id, title, subtitle and image, and records the element count in pageSize.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线列表实体类
 */
public class LineList extends Entity {

	/**
	 * These are category keys held as string values, with a Chinese label beside each giving its
	 * meaning.
	 */
	public final static String CATELOG_RECOMMEND = "recommend";//推荐
	public final static String CATELOG_ALL = "all";//全部
	public final static String CATELOG_BUS = "bus";//公交
	public final static String CATELOG_DRIVER = "drive";//自驾
	public final static String CATELOG_ONE_DAY = "one_day";//一日
	public final static String CATELOG_TWO_DAY = "two_day";//二日
	public final static String CATELOG_MORE_DAY = "more_day";//二日以上

	private int catalog;
	private int pageSize;

	private List<Line> lineList = new ArrayList<Line>();

	public int getCatalog() {
		return catalog;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Line> getLineList() {
		return lineList;
	}

	public static LineList parse(InputStream inputStream) throws JSONException {
		LineList list = new LineList();
		String str = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(str).getJSONArray("result");
		if (json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				Line line = new Line();
				
				// id arrives as text and is converted with Integer.parseInt; a non-numeric id
				// throws NumberFormatException out of parse.
				line.setId(Integer.parseInt( obj.getString("id")));
				line.setTitle(obj.getString("title")+"");
				line.setSubTitle(obj.getString("subtitle") + "");
				line.setImage(obj.getString("image") + "");
				
				list.getLineList().add(line);
			}
		}
		// An empty result array yields an empty list and pageSize 0.
		list.pageSize = json.length();
		return list;
	}

}
