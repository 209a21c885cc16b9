/*
 * Holds the full detail record of one scene and builds it from a JSON response. parse takes the
 * "result" object and copies its scalar fields and counts. It then rebuilds each nested array
 * ("item_list", "comment_list", "line_list", "ask_list", "ticket_list", "luxian_list",
 * "photo_list", "show_list") into a fresh list that replaces the matching field through its
 * setter. All of this runs inside one catch of Exception, so a missing or mistyped key stops
 * parsing at that point, and the object is still returned with only the fields filled so far. The
 * count fields come from the JSON and are not derived from the list sizes.
 */
package com.jalrotro.qinziyou.bean;

import com.jalrotro.qinziyou.common.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneDetail
	extends Entity
{
	private int id;
	
	private int allstar;
	private int grade_people;//评价人数
	private int is_favorite;//是否被登陆用户收藏
	private int item_num;//用作统计里统计目的地
	private int photo_num;//用作统计里统计图片
	private int ask_num;//int 用作统计里统计问答
	private int comment_num;//int 评论数
	private int line_num;//int 攻略统计
	private int show_num;//int 用作统计里统计show（游记）
	private int list_num;//int 用作统计里统计清单

	private String intro;
	private String title;

	private String cover;
	private String address;
	private String ticket;
	private String phone;
	private String content;
	private String latitude;
	private String longitude;
	
	/**
	 * Each list field starts as an empty list, and parse replaces it with a new one. The getters
	 * return the stored list itself, so changes a caller makes to it show up in this object.
	 */
	private List<Ask> ask_list = new ArrayList<Ask>();//List 景点的问题
	private List<Item> item_list = new ArrayList<Item>();
	private List<Comment> comment_list = new ArrayList<Comment>();//List 评论
	/**
	 * Routes come from "luxian_list" as Line objects. This is separate from line_list, which holds
	 * Howto entries from "line_list".
	 */
	private List<Line> luxian_list = new ArrayList<Line>();
	private List<Howto> line_list = new ArrayList<Howto>();//List 攻略列表

	/**
	 * Although the list is typed as Entity, parse fills it with Line objects whose only set field
	 * is the cache key, which holds each photo's "cover" value.
	 */
	private List<Entity> photo_list = new ArrayList<Entity>();//景区的照片
	private List<Show> show_list = new ArrayList<Show>();//景区下游记列表
	private List<TicketDetail> ticketDetailList=new ArrayList<TicketDetail>();//门票详情列表
	/**
	 * This value is read from "ticket_list_total" independently of the "ticket_list" array, so it
	 * is not taken from ticketDetailList's size.
	 */
	private int ticket_detail_num;
	public List<TicketDetail> getTicketDetailList() {
		return ticketDetailList;
	}

	public void setTicketDetailList(List<TicketDetail> ticketDetailList) {
		this.ticketDetailList = ticketDetailList;
	}

	public int getTicket_detail_num() {
		return ticket_detail_num;
	}

	public void setTicket_detail_num(int ticket_detail_num) {
		this.ticket_detail_num = ticket_detail_num;
	}

	/**
	 * Overrides the inherited getId so that it returns this class's own id field.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAllstar() {
		return allstar;
	}

	public void setAllstar(int allstar) {
		this.allstar = allstar;
	}

	public int getGrade_people() {
		return grade_people;
	}

	public void setGrade_people(int grade_people) {
		this.grade_people = grade_people;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getItem_num() {
		return item_num;
	}

	public void setItem_num(int item_num) {
		this.item_num = item_num;
	}

	public int getPhoto_num() {
		return photo_num;
	}

	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}

	public int getAsk_num() {
		return ask_num;
	}

	public void setAsk_num(int ask_num) {
		this.ask_num = ask_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getLine_num() {
		return line_num;
	}

	public void setLine_num(int line_num) {
		this.line_num = line_num;
	}

	public int getList_num() {
		return list_num;
	}

	public void setList_num(int list_num) {
		this.list_num = list_num;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Ask> getAsk_list() {
		return ask_list;
	}

	public void setAsk_list(List<Ask> ask_list) {
		this.ask_list = ask_list;
	}

	public List<Item> getItem_list() {
		return item_list;
	}

	public void setItem_list(List<Item> item_list) {
		this.item_list = item_list;
	}

	public List<Comment> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<Comment> comment_list) {
		this.comment_list = comment_list;
	}

	public List<Line> getLuxian_list() {
		return luxian_list;
	}

	public void setLuxian_list(List<Line> luxian_list) {
		this.luxian_list = luxian_list;
	}

	public List<Howto> getLine_list() {
		return line_list;
	}

	public void setLine_list(List<Howto> line_list) {
		this.line_list = line_list;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public static SceneDetail parse(InputStream inputStream)
	        throws JSONException
	{
		SceneDetail sceneDetail = new SceneDetail();

        String str = convertStreamToString(inputStream);
        
        try{
	        // The scene data sits under "result". If a response lacks that object, every field
	        // keeps its default and every list stays empty.
	        JSONObject obj = new JSONObject(str).getJSONObject("result");
	        
	        //ID
	        sceneDetail.setId(obj.getInt("id"));
	        
	        // Every scalar key is mandatory; the first missing one ends parsing with only the
	        // fields above it set.
	        sceneDetail.setTitle(obj.getString("title")+"");
	        sceneDetail.setCover(obj.getString("cover") + "");
	        sceneDetail.setIntro(obj.getString("intro") + "");
	        
	        sceneDetail.setAllstar(obj.getInt("allstar"));
	        sceneDetail.setAddress(obj.getString("address"));
	        sceneDetail.setTicket(obj.getString("ticket")+"");
	        sceneDetail.setPhone(obj.getString("phone")+"");
	        sceneDetail.setContent(obj.getString("content") + "");
	        sceneDetail.setLatitude(obj.getString("latitude")+"");
	        sceneDetail.setLongitude(obj.getString("longitude") + "");
	        sceneDetail.setGrade_people(obj.getInt("grade_people"));
	        sceneDetail.setIs_favorite(obj.getInt("is_favorite"));
	        sceneDetail.setPhoto_num(obj.getInt("photo_num"));
	        sceneDetail.setAsk_num(obj.getInt("ask_num"));
	        sceneDetail.setItem_num(obj.getInt("item_num"));
	        sceneDetail.setLine_num(obj.getInt("line_num"));
	        sceneDetail.setList_num(obj.getInt("list_num"));
	        sceneDetail.setComment_num(obj.getInt("comment_num"));
	        sceneDetail.setShow_num(obj.getInt("show_num"));
	        sceneDetail.setTicket_detail_num(obj.getInt("ticket_list_total"));
	        
	        List<Item> item_list_arr = new ArrayList<Item>();
	        // Every array key read below is required. getJSONArray throws if the key is missing or
	        // is not an array, which ends parsing through the catch and skips all later lists.
	        JSONArray item_list = obj.getJSONArray("item_list");
	        if (item_list.length() > 0)
	        {
	            for (int i = 0; i < item_list.length(); i++)
	            {
	            	Item item = new Item();
	            	// The element is fetched again with getJSONObject(i) for each field, and its
	            	// "cover" key fills the item's picture.
	            	item.setContent(item_list.getJSONObject(i).getString("content")+"");
	            	item.setPicture(item_list.getJSONObject(i).getString("cover") + "");
	            	item.setId(item_list.getJSONObject(i).getInt("id"));
	            	item.setName(item_list.getJSONObject(i).getString("name")+"");
	            	
	            	item_list_arr.add(item);
	            }
	        }
	        sceneDetail.setItem_list(item_list_arr);
	        
	        List<Comment> comment_list_arr = new ArrayList<Comment>(); 
	        JSONArray comment_list = obj.getJSONArray("comment_list");
	        if (comment_list.length() > 0)
	        {
	            for (int i = 0; i < comment_list.length(); i++)
	            {
	            	Comment item = new Comment();
	            	// In comment entries, "content" becomes the message and "ts_create" the post
	            	// time.
	            	item.setMessage(comment_list.getJSONObject(i).getString("content")+"");
	            	item.setNickname(comment_list.getJSONObject(i).getString("nickname") + "");
	            	item.setPosttime(comment_list.getJSONObject(i).getString("ts_create")+"");
	            	item.setFace(comment_list.getJSONObject(i).getString("face") + "");
	            	
	            	comment_list_arr.add(item);

	            } 
	        }
	        sceneDetail.setComment_list(comment_list_arr);
	        
	        List<Howto> line_list_arr = new ArrayList<Howto>();
	        // Strategy entries carry content, nickname, creation time and face, and become Howto
	        // objects.
	        JSONArray line_list = obj.getJSONArray("line_list");
	        if (line_list.length() > 0)
	        {
	            for (int i = 0; i < line_list.length(); i++)
	            {
	            	Howto item = new Howto();
	            	item.setContent(line_list.getJSONObject(i).getString("content")+"");
	            	item.setNickname(line_list.getJSONObject(i).getString("nickname") + "");
	            	item.setTs_create(line_list.getJSONObject(i).getString("ts_create")+"");
	            	item.setFace(line_list.getJSONObject(i).getString("face")+"");
	            	
	            	line_list_arr.add(item);
	            }
	           
	        }
	        sceneDetail.setLine_list(line_list_arr);
	        
	        List<Ask> ask_list_arr = new ArrayList<Ask>();
	        JSONArray ask_list = obj.getJSONArray("ask_list");
	        if (ask_list.length() > 0)
	        {
	            for (int i = 0; i < ask_list.length(); i++)
	            {
	            	Ask item = new Ask();
	            	item.setTitle(ask_list.getJSONObject(i).getString("title")+"");
	            	item.setId(ask_list.getJSONObject(i).getInt("id"));
	            	item.setTs_create(ask_list.getJSONObject(i).getString("ts_create")+"");
	            	item.setComment_num(ask_list.getJSONObject(i).getInt("comment_num"));
	            	
	            	ask_list_arr.add(item);
	            }
	           
	        }
	        sceneDetail.setAsk_list(ask_list_arr);
	        
	        List<TicketDetail> ticket_detail_list_arr = new ArrayList<TicketDetail>();
	        // Each ticket element needs id, title, numeric price and sell_price, content, xieyi
	        // and before_day. content and xieyi pass through StringUtils.replaceSubStr before they
	        // are stored.
	        JSONArray ticket_detail_list = obj.getJSONArray("ticket_list");
	        if(ticket_detail_list.length()>0){
	        	for(int i=0;i<ticket_detail_list.length();i++)
	        	{
	        		TicketDetail item = new TicketDetail();
	        		item.setId(ticket_detail_list.getJSONObject(i).getInt("id"));
	        		item.setTitle(ticket_detail_list.getJSONObject(i).getString("title")+"");
	        		item.setPrice(ticket_detail_list.getJSONObject(i).getDouble("price"));
	        		item.setSell_price(ticket_detail_list.getJSONObject(i).getDouble("sell_price"));
	        		item.setContent(StringUtils.replaceSubStr(ticket_detail_list.getJSONObject(i).getString("content")+""));
	        		item.setXieyi(StringUtils.replaceSubStr(ticket_detail_list.getJSONObject(i).getString("xieyi")+""));
	        		// kefu_tel is read from the scene object, not from the ticket element, so
	        		// every ticket in a response gets the same value. A missing kefu_tel fails at
	        		// the first ticket.
	        		item.setKefu_tel(obj.getLong("kefu_tel"));
	        		// before_day is given in seconds; show it as days or hours
	        		int seconds=ticket_detail_list.getJSONObject(i).getInt("before_day");
	        		// Integer division truncates. For example, 172800 seconds gives 2 天, 86400 or
	        		// 90000 gives 1 天, 7200 gives 2 小时, and 1800 gives 0 小时.
	        		if(seconds>=24*60*60)
	        		{
	        			item.setBefore_day(seconds/(24*60*60));
	        			item.setDay_or_hour("天");
	        		}else{
	        			int hour=seconds/(60*60);
	        			
	        			item.setBefore_day(hour);
	        			item.setDay_or_hour("小时");
	        		}
	        		
	        		ticket_detail_list_arr.add(item);
	        	}
	        }
	        sceneDetail.setTicketDetailList(ticket_detail_list_arr);
	        
	        
	        // Route entries need title, id and cover; the cover value fills the Line image.
	        List<Line> luxian_list_arr = new ArrayList<Line>();
	        JSONArray luxian_list = obj.getJSONArray("luxian_list");
	        if (luxian_list.length() > 0)
	        {
	            for (int i = 0; i < luxian_list.length(); i++)
	            {
	            	Line item = new Line();
	            	item.setTitle(luxian_list.getJSONObject(i).getString("title")+"");
	            	item.setId(luxian_list.getJSONObject(i).getInt("id"));
	            	item.setImage(luxian_list.getJSONObject(i).getString("cover")+"");
	            	luxian_list_arr.add(item);
	            }
	        }
	        sceneDetail.setLuxian_list(luxian_list_arr);
	        
	        List<Entity> photo_list_arr = new ArrayList<Entity>();
	        JSONArray photo_list = obj.getJSONArray("photo_list");
	        if (photo_list.length() > 0)
	        {
	            for (int i = 0; i < photo_list.length(); i++)
	            {
	            	// Line is used here only as a carrier for the photo: the cache key is set to
	            	// the element's "cover" value and nothing else is set.
	            	Line item = new Line();
	            	item.setCacheKey(photo_list.getJSONObject(i).getString("cover")+"");
	            	photo_list_arr.add(item);
	            }
	        }
	         sceneDetail.setPhoto_list(photo_list_arr);
	         
	        List<Show> show_list_arr = new ArrayList<Show>();
	        JSONArray show_list = obj.getJSONArray("show_list");
	        if (show_list.length() > 0)
	        {
	            for (int i = 0; i < show_list.length(); i++)
	            {
	            	Show item = new Show();
	            	List<String> img_list=new ArrayList<String>();
	            	// isNull is true both for a missing key and for a JSON null, so such shows get
	            	// an empty image list instead of failing.
	            	if(!show_list.getJSONObject(i).isNull("img_list"))
	            	{
	            		Object img_obj = show_list.getJSONObject(i).get("img_list");
	            		// Re-parsing the value's text accepts either a real JSON array or a string
	            		// that holds array text. Any other value makes the JSONArray constructor
	            		// throw.
	            		JSONArray img_jsonArray=new JSONArray(img_obj.toString());
	            		for(int j=0;j<img_jsonArray.length();j++)
	            		{
	            			img_list.add(img_jsonArray.getString(j));
	            		}
	            	}
	            	item.setImg_list(img_list);
	            	item.setId(show_list.getJSONObject(i).getInt("id"));
	            	item.setTitle(show_list.getJSONObject(i).getString("title")+"");
	            	// The show's day is taken from "ts_time" and kept as the raw string.
	            	item.setDay(show_list.getJSONObject(i).getString("ts_time")+"");
	            	show_list_arr.add(item);
	            }
	        }
	        sceneDetail.setShow_list(show_list_arr);
	        
        }catch(Exception e) {
        	// Lists the parse never reached keep the empty lists from the field initializers, so a
        	// failed parse leaves no list null.
        	e.printStackTrace();
        }
		return sceneDetail;

	}

	public List<Entity> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(List<Entity> photo_list) {
		this.photo_list = photo_list;
	}

	public List<Show> getShow_list() {
		return show_list;
	}

	public void setShow_list(List<Show> show_list) {
		this.show_list = show_list;
	}

	public int getShow_num() {
		return show_num;
	}

	public void setShow_num(int show_num) {
		this.show_num = show_num;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	
	
	
}
