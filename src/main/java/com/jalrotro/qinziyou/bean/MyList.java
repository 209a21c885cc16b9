/*
 * Turns a JSON response into a list of My records. parse parses the text twice, once for the
 * "result" array and once for the "other" object, and builds one My per array element. The whole
 * "other" object is serialized and attached only to the first record. Callers must read it from
 * getList().get(0), which exists only when "result" is non-empty.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyList
	extends Entity
{
	private List<My> list=new ArrayList<My>();
	private int pageSize;
	
	public int getPageSize()
	{
		return pageSize;
	}
	public List<My> getList()
	{
		return list;
	}
	public static MyList parse(InputStream inputStream)
	        throws JSONException
	{
		MyList list=new MyList();
        String str = convertStreamToString(inputStream);
        
        JSONArray json = new JSONObject(str).getJSONArray("result");

        // This is read even when "result" is empty, so a response without an "other" object throws
        // JSONException.
        JSONObject other = new JSONObject(str).getJSONObject("other");
        if (json.length() > 0)
        {
            for (int i = 0; i < json.length(); i++)
            {
            	JSONObject obj=json.getJSONObject(i);
            	My my=new My();
            	my.setId(obj.getInt("id"));
            	my.setName(obj.getString("name")+"");
            	my.setCover(obj.getString("cover") + "");
            	my.setLike(obj.getInt("like"));
            	if(i==0) my.setOther(other.toString());
        		list.getList().add(my);
            }
        }
        list.pageSize = json.length();
        return list;
	}
}
