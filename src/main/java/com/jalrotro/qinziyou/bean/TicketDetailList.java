package com.jalrotro.qinziyou.bean;

import java.io.InputStream;

import org.json.JSONException;

/**
 * 景点详情中的门票列表: the same rows and JSON as TicketList.
 */
public class TicketDetailList extends TicketList {

	public static TicketDetailList parse(InputStream inputStream) throws JSONException {
		TicketDetailList nList = new TicketDetailList();
		nList.read(convertStreamToString(inputStream));
		return nList;
	}
}
