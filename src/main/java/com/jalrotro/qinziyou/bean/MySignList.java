/*
 * Flattens a two-level JSON response into one list of MySign records. Each element of "result"
 * holds a "cells" array, and every cell becomes a MySign appended to getList in order. Outer
 * elements whose "cells" array is empty add nothing.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySignList
	extends Entity
{
	private List<MySign> list=new ArrayList<MySign>();
	private int pageSize;
	public int getPageSize()
	{
		return pageSize;
	}
	public List<MySign> getList()
	{
		return list;
	}
	public static MySignList parse(InputStream inputStream)
	        throws JSONException
	{
		MySignList list=new MySignList();
        String str = convertStreamToString(inputStream);
        JSONArray json = new JSONObject(str).getJSONArray("result");
     
        if (json.length() > 0)
        {
            for (int i = 0; i < json.length(); i++)
            {
            	JSONObject obj = json.getJSONObject(i);
            	// Every result element must carry a "cells" array; if one is missing, getJSONArray
            	// throws and the whole parse is aborted.
            	JSONArray json_cells = obj.getJSONArray("cells");
            	if (json_cells.length() > 0)
            	{
            		for (int j = 0; j < json_cells.length(); j++)
            		{
            			JSONObject obj_cells = json_cells.getJSONObject(j);
                    	MySign my_sign=new MySign();
                    	my_sign.setId(obj_cells.getInt("id"));
                    	my_sign.setSid(obj_cells.getInt("sid"));
                    	my_sign.setDate(obj_cells.getString("date"));
                    	my_sign.setTitle(obj_cells.getString("title")+"");
                    	my_sign.setCover(obj_cells.getString("cover") + "");
                    	my_sign.setSign(obj_cells.getInt("sign"));
                    	my_sign.setComment(obj_cells.getString("comment") + "");
                		list.getList().add(my_sign);
            		}
            	}
            }
        }
        // pageSize counts the outer "result" elements, not the flattened cells. For example, two
        // elements holding 3 and 4 cells give 7 records but a pageSize of 2.
        list.pageSize = json.length();
        return list;
	}
}
