/*
 * Parses an event reply in two parts: other.have_next_page, read first, and result.xianlu, an
 * array turned into Event objects. If describe, city or age is absent or null, it falls back to an
 * empty string; price and sell_price fall back to -1. id, image, title and last_date are required.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐 活动列表实体类
 */
public class EventList extends Entity {

	public final static int CATALOG_ALL = 1;

	private List<Event> eventList = new ArrayList<Event>();
	private int pageSize;
	private int have_next_page;
	
	public int getHave_next_page() {
		return have_next_page;
	}
	public void setHave_next_page(int have_next_page) {
		this.have_next_page = have_next_page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public List<Event> getEventList() {
		return eventList;
	}
	public static EventList parse(InputStream inputStream) throws JSONException {
        EventList nList = new EventList();
        String str = convertStreamToString(inputStream);
        // Both other and have_next_page must be present; otherwise JSONException is thrown before
        // any event is parsed.
        nList.setHave_next_page(new JSONObject(str).getJSONObject("other").getInt("have_next_page"));
        JSONObject object = new JSONObject(str).getJSONObject("result");
    		// When xianlu is absent or null, the list stays empty and pageSize keeps its default
    		// of 0.
    		if(!object.isNull("xianlu")){	
    			JSONArray json = object.getJSONArray("xianlu");
    			if (json.length() > 0){
    				for (int i = 0; i < json.length(); i++) {
    					Event event = new Event();
    					JSONObject obj = json.getJSONObject(i);
    					event.setId(Integer.parseInt(obj.getString("id")));
    					event.setImage(obj.getString("image"));
    					event.setName(obj.getString("title"));
    					if(!obj.isNull("describe")){
    						event.setDescribe(obj.getString("describe"));
    					}else{
    						event.setDescribe("");
    					}
    					if(!obj.isNull("city")){
    						event.setArea(obj.getString("city"));
    					}else{
    						event.setArea("");
    					}
    					if(!obj.isNull("age")){
    						event.setAge(obj.getString("age"));
    					}else{
    						event.setAge("");
    					}
    					event.setDate(obj.getString("last_date"));
    					// -1 marks a missing price, since any parsed price string replaces it; for
    					// example, "99.5" becomes 99.5.
    					if(!obj.isNull("price")){
    						event.setPrice(Double.parseDouble(obj.getString("price")));
    					}else{
    						event.setPrice(-1);
    					}
    					if(!obj.isNull("sell_price")){
    						event.setSell_price(Double.parseDouble(obj.getString("sell_price")));
    					}else{
    						event.setSell_price(-1);
    					}
    					nList.getEventList().add(event);
    				}
    			}
		        nList.pageSize = json.length();
    		}
        return nList;
    }
}
