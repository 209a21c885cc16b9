/*
 * Parses a ticket list answer into TicketDetail rows. parse creates the list and passes the
 * stream's text to read, which TicketDetailList also calls, so both go through one parsing path.
 * read turns the HTML fields into plain text and converts the lead time from seconds into days or
 * hours.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalrotro.qinziyou.common.StringUtils;

/**
 * 景点门票列表: {"result":[{"id":"n","sid":"n","sname","title","price","sell_price","content","xieyi","kefu_tel","before_day"}]},
 * before_day in seconds, shown as days or hours as SceneDetail does.
 */
public class TicketList extends Entity {

	private List<TicketDetail> ticketList = new ArrayList<TicketDetail>();
	private int pageSize;

	public List<TicketDetail> getTicketList() {
		return ticketList;
	}
	public int getPageSize() {
		return pageSize;
	}

	public static TicketList parse(InputStream inputStream) throws JSONException {
		TicketList nList = new TicketList();
		nList.read(convertStreamToString(inputStream));
		return nList;
	}

	/**
	 * Package-private and instance-based so subclasses reuse it. It appends to ticketList, so
	 * calling it twice adds the rows twice, while pageSize holds only the last call's count.
	 */
	void read(String str) throws JSONException {
		JSONArray json = new JSONObject(str).getJSONArray("result");
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			TicketDetail t = new TicketDetail();
			t.setId(Integer.parseInt(obj.getString("id")));
			t.setSid(Integer.parseInt(obj.getString("sid")));
			t.setSname(obj.getString("sname"));
			t.setTitle(obj.getString("title"));
			t.setPrice(obj.getDouble("price"));
			t.setSell_price(obj.getDouble("sell_price"));
			t.setContent(StringUtils.replaceSubStr(obj.getString("content")));
			t.setXieyi(StringUtils.replaceSubStr(obj.getString("xieyi")));
			t.setKefu_tel(obj.getLong("kefu_tel"));
			int seconds = obj.getInt("before_day");
			// 86400 seconds or more counts whole days, rounded down: 100000 seconds gives 1 天.
			if (seconds >= 24 * 60 * 60) {
				t.setBefore_day(seconds / (24 * 60 * 60));
				t.setDay_or_hour("天");
			} else {
				// Less than a day counts whole hours, rounded down: 5400 gives 1 小时, and anything
				// under 3600, e.g. 1800, gives 0.
				t.setBefore_day(seconds / (60 * 60));
				t.setDay_or_hour("小时");
			}
			ticketList.add(t);
		}
		pageSize = json.length();
	}
}
