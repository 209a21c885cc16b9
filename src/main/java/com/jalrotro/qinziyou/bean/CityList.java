/*
 * Flattens a grouped JSON city reply into one list. Each element of result adds a header City
 * named after its header value, followed by one City per entry of its cells array. Header and cell
 * entries share the first_letter of their group, and headers are the entries with id 0.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app首页城市列表实体类
 */
public class CityList extends Entity {
	private List<City> list = new ArrayList<City>();
	private City city;
	private int pageSize;
	
	public int getPageSize() {
		return pageSize;
	}
	public List<City> getCityList() {
		return list;
	}
	public static CityList parse(InputStream inputStream) throws JSONException{
		CityList nlist = new CityList();
        String str = convertStreamToString(inputStream);
        JSONArray json = new JSONObject(str).getJSONArray("result");
        if (json.length() > 0){
			for (int i = 0; i < json.length(); i++) {
				City city = new City();
				JSONObject obj1 = json.getJSONObject(i);
				city.setCity_name((String)json.getJSONObject(i).get("header"));
				city.setFirst_letter((String)json.getJSONObject(i).get("header"));
				city.setId(0);
				nlist.getCityList().add(city);
				
				Object obj = obj1.get("cells");
				// cells is turned back into text and parsed again as a JSONArray; a missing cells
				// key makes get throw JSONException.
				JSONArray json2 = new JSONArray(obj.toString());
				for(int j=0;j<json2.length();j++) {
					City city2 = new City();
					city2.setId(json2.getJSONObject(j).getInt("city_id"));
					city2.setHave_line(json2.getJSONObject(j).getInt("have_line"));
					city2.setHave_list(json2.getJSONObject(j).getInt("have_list"));
					city2.setHave_home(json2.getJSONObject(j).getInt("have_home"));
					city2.setCity_name( json2.getJSONObject(j).getString("city_name"));
					city2.setCity_pinyin( json2.getJSONObject(j).getString("city_pinyin"));
					city2.setFirst_letter((String)json.getJSONObject(i).get("header"));
					nlist.getCityList().add(city2);
				}
			}
		}
        // pageSize counts headers and cells together, so groups with 3 and 4 cells give 2 + 3 + 4
        // = 9.
        nlist.pageSize = nlist.getCityList().size();
		return nlist;
	}
}
