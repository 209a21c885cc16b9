/*
 * Builds a list of comment records from a JSON response read off a stream. parse reads the whole
 * stream with the inherited convertStreamToString and takes the "result" array. It turns each
 * element into one MyComment and appends it to the list that getlist returns. The id, like_count
 * and sid values are read as strings and converted with Integer.parseInt, so a non-numeric value
 * throws NumberFormatException rather than JSONException.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentList
	extends Entity
{
	private List<MyComment> mlist=new ArrayList<MyComment>();
	private int pageSize;
	public int getPageSize()
	{
		return pageSize;
	}
	public List<MyComment> getlist()
	{
		return mlist;
	}
	public static MyCommentList parse(InputStream inputStream)
	        throws JSONException
	{
		MyCommentList nList = new MyCommentList();
        String str = convertStreamToString(inputStream);
		// A missing "result" key makes getJSONArray throw before any record is built.
		JSONArray json = new JSONObject(str).getJSONArray("result");

        if (json.length() > 0)
        {
            for (int i = 0; i < json.length(); i++)
            {
            	JSONObject obj = json.getJSONObject(i);
            	MyComment myComment=new MyComment();
            	myComment.setId(Integer.parseInt(obj.getString("id")));
            	myComment.setCover(obj.getString("cover")+"");
            	myComment.setName(obj.getString("name")+"");
            	myComment.setMessage(obj.getString("message")+"");
            	myComment.setPost_time(obj.getString("post_time") + "");
            	myComment.setLike_count(Integer.parseInt(obj.getString("like_count")));
            	myComment.setSid(Integer.parseInt(obj.getString("sid")));
            	nList.getlist().add(myComment);
            }
        }
        // pageSize equals the number of entries in this response, and is 0 when "result" is empty.
        nList.pageSize = json.length();
        return nList;
	}
}
