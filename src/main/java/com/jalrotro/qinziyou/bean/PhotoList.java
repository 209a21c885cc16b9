/*
 * Groups the photo values of a JSON response into rows of three. parse walks the "result" array in
 * steps of three and fills photo1, photo2 and photo3 of one Photo per row. Slots past the end of
 * the array are left unset when the length is not a multiple of three. The total photoNum is read
 * from the separate "other" object.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoList
	extends Entity
{
	private List<Photo> photoList = new ArrayList<Photo>();//每行三张照片
	private Photo photo;
	private int pageSize;
	private int photoNum;
	
	
	public int getPageSize()
	{
		return pageSize;
	}
	public int getPhotoNum()
	{
		return photoNum;
	}

	public List<Photo> getPhotoList()
	{
		return photoList;
	}
	public static PhotoList parse(InputStream inputStream)
	        throws JSONException
	{
		PhotoList list = new PhotoList();
        String str = convertStreamToString(inputStream);
        JSONArray json = new JSONObject(str).getJSONArray("result");
        JSONObject other_json = new JSONObject(str).getJSONObject("other");
        if (json.length() > 0)
        {
            // With 7 entries, i takes the values 0, 3 and 6, giving three rows; only photo1 is set
            // in the last row.
            for (int i = 0; i <json.length(); i=i+3)
            {
            	Photo photo = new Photo();
            	photo.setPhoto1(json.getJSONObject(i).getString("photo")+ "");
            	if(i+1<json.length())
            		photo.setPhoto2(json.getJSONObject(i+1).getString("photo")+ "");
            	if(i+2<json.length())
            		photo.setPhoto3(json.getJSONObject(i+2).getString("photo")+ "");
            	list.getPhotoList().add(photo);
            }
        }
        // pageSize is the photo count, not the row count. photoNum needs "other" to hold
        // "photo_num", or parse throws.
        list.pageSize = json.length();
        list.photoNum = other_json.getInt("photo_num");
        return list;
	}
}
