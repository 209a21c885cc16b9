/*
 * Wraps the travel app's server endpoints as blocking static calls. Each public request method
 * joins its arguments onto a fixed endpoint URL, fetches it through http_get2, and hands the
 * buffered response stream to the matching bean's parse method, or to parse here when only a raw
 * JSONObject is needed. http_get2 and getNetBitmap share one retry scheme of up to RETRY_TIME
 * attempts with a one-second pause between them, each on a freshly configured HttpClient. Calls
 * made on behalf of a user append the query string from User.getUrl_user_info, and the login calls
 * add a seconds timestamp and an MD5 sign. Search history is read from SharedPreferences instead
 * of the network.
 */
package com.jalrotro.qinziyou.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.bean.AppLinkList;
import com.jalrotro.qinziyou.bean.BangdanDetailList;
import com.jalrotro.qinziyou.bean.BangdanList;
import com.jalrotro.qinziyou.bean.CityList;
import com.jalrotro.qinziyou.bean.Comment;
import com.jalrotro.qinziyou.bean.CommentList;
import com.jalrotro.qinziyou.bean.DiscoverBangdanList;
import com.jalrotro.qinziyou.bean.EventList;
import com.jalrotro.qinziyou.bean.ItemList;
import com.jalrotro.qinziyou.bean.LineList;
import com.jalrotro.qinziyou.bean.MyCommentList;
import com.jalrotro.qinziyou.bean.MyList;
import com.jalrotro.qinziyou.bean.MySignList;
import com.jalrotro.qinziyou.bean.PhotoList;
import com.jalrotro.qinziyou.bean.Scene;
import com.jalrotro.qinziyou.bean.SceneDetail;
import com.jalrotro.qinziyou.bean.SceneTags;
import com.jalrotro.qinziyou.bean.SceneryAllList;
import com.jalrotro.qinziyou.bean.SearchHint;
import com.jalrotro.qinziyou.bean.SearchHintList;
import com.jalrotro.qinziyou.bean.ShowDetail;
import com.jalrotro.qinziyou.bean.ShowList;
import com.jalrotro.qinziyou.bean.TagList;
import com.jalrotro.qinziyou.bean.ThemeTuiJianList;
import com.jalrotro.qinziyou.bean.TicketDetailList;
import com.jalrotro.qinziyou.bean.TicketList;
import com.jalrotro.qinziyou.bean.User;
import com.jalrotro.qinziyou.common.MD5;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端 api接口
 * 
 * 
 */
public class ApiClient {
	

	/**
	 * Charset name applied in getHttpClient to request bodies and as the fallback for decoding
	 * responses.
	 */
	public final static String UTF_8 = "UTF-8";
	/**
	 * Connection timeout in milliseconds, so one attempt against an unreachable host fails after
	 * about 2 s; TIMEOUT_SOCKET bounds each stalled read the same way.
	 */
	private final static int TIMEOUT_CONNECTION=2000;
	private final static int TIMEOUT_SOCKET=2000;
	/**
	 * Total attempts, not extra retries: http_get2 and getNetBitmap give up on the third failure
	 * after sleeping 1 s after each of the first two, so a call that fails every time spends at
	 * least 2 s in sleeps alone.
	 */
	private final static int RETRY_TIME=3;

	public final static String BAIDU_LOCAL_BROAD="com.jalrotro.qinziyou.BAIDU_LOACL_BROAD";
	
	public static final String ASC="ascend";
	public static final String DESC="descend";
	private User user_info;
	
	/**
	 * Downloads url fully into a string and returns it as an in-memory stream, so the connection
	 * is released before any parser runs and parsers never touch the network. HttpException and
	 * IOException share one attempt counter. Attempts 1 and 2 sleep and loop again, and attempt 3
	 * throws. The finally block releases the connection after every attempt, successful or not.
	 */
	private static InputStream http_get2(String url) throws AppException {
		GetMethod httpGet = null;
		// Replaced by the body of the first attempt that gets a 200 status.
		String responseBody = "";
		int time = 0;
		do{
			try {
				HttpClient httpClient = getHttpClient();
				httpGet = getHttpGet(url);
				// executeMethod blocks until the response status arrives; the client's
				// DefaultHttpMethodRetryHandler may re-send inside this single call before any
				// exception reaches the loop.
				int statusCode = httpClient.executeMethod(httpGet);
				// Any status other than 200, including redirects and 404, is turned into an
				// AppException carrying the code.
				if (statusCode != HttpStatus.SC_OK) {
					throw AppException.http(statusCode);
				}
				// The whole body is read into memory here and decoded with the response's declared
				// charset, or UTF-8 from getHttpClient when none is declared.
				responseBody = httpGet.getResponseBodyAsString();
				break;				
			} catch (HttpException e) {
				// Protocol errors use the same budget as I/O errors. Example: failures on attempts
				// 1 and 2 give time 1 and 2, both below 3, so the loop sleeps and retries; the
				// third failure reports AppException.http.
				time++;
				if(time < RETRY_TIME) {
					try {
						// An interrupt during the pause is swallowed and the retry starts at once.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				// I/O failures such as timeouts or refused connections are counted the same way,
				// and the third one becomes AppException.network.
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		}while(time < RETRY_TIME);
		// getBytes uses the platform default charset, which is UTF-8 on Android, so parsers always
		// receive UTF-8 bytes whatever charset the server used.
		return new ByteArrayInputStream(responseBody.getBytes());
	}

	/**
	 * 获取 HttpClient
	 * @return
	 */
	private static HttpClient getHttpClient() {
		// A new client per request means cookies accepted under the browser-compatible policy live
		// only for that one request, and no cookie state carries over to the next call.
		HttpClient httpClient = new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		// 设置 连接超时时间
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
		// 设置 读数据超时时间
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
		// 设置 字符集
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	/**
	 * Builds a GET with its own socket timeout and a keep-alive header; http_get2 uses it for
	 * every data request.
	 */
	private static GetMethod getHttpGet(String url) {
		GetMethod httpGet = new GetMethod(url);
		// 设置 请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "www.oschina.net");
		httpGet.setRequestHeader("Connection","Keep-Alive");		
		return httpGet;
	}

	/**
	 * Variant that also sets Cookie and User-Agent headers from its arguments; getNetBitmap calls
	 * it with null for both.
	 */
	private static GetMethod getHttpGet(String url, String cookie, String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		// 设置 请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "www.oschina.net");
		httpGet.setRequestHeader("Connection","Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}
	
	/**
	 * POST counterpart with the same timeout and headers; login calls it with empty strings for
	 * cookie and user agent.
	 */
	private static PostMethod getHttpPost(String url, String cookie, String userAgent) {
		PostMethod httpPost = new PostMethod(url);
		// 设置 请求超时时间
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", "www.oschina.net");
		httpPost.setRequestHeader("Connection","Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);	
		httpPost.setRequestHeader("User-Agent", userAgent);
		return httpPost;
	}
	
	/**
	 * Appends every map entry as name=value to a base URL. Values pass through String.valueOf
	 * without URL encoding, so a null value becomes the text null and reserved characters are sent
	 * as they are. Pair order follows the map's own iteration order.
	 */
	private static String _MakeURL(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		// A '?' is added only when the base has none, so a base such as a.php?x=1 gets further
		// pairs joined with '&'.
		if(url.indexOf("?")<0)
			url.append('?');

		for(String name : params.keySet()){
			url.append('&');
			url.append(name);
			url.append('=');
			url.append(String.valueOf(params.get(name)));
		}

		// Removes the stray '&' after a freshly added '?'. Example: base h/a.php with {p=2} builds
		// h/a.php?&p=2, which becomes h/a.php?p=2.
		return url.toString().replace("?&", "?");
	}
	
	
	/**
	 * 获取榜单列表
	 * @return 
	 * @throws AppException
	 */
	public static BangdanList getBdList(AppContext appContext, int catalog, int pageIndex, int city_id) throws AppException {
		// catalog is sent as type; all three values are ints, so the query needs no encoding.
		String url = "http://ios.travelguide.example/index2.php?a=sList2&page="+pageIndex+"&city_id="+city_id+"&type="+catalog;
		Log.e("error", url);
		try {
			// http_get2 has already buffered the body, so BangdanList.parse works on memory only,
			// and its own errors such as malformed JSON land in the catch below.
			return BangdanList.parse(http_get2(url));
		} catch (Exception e) {
			// An AppException from the request passes through unchanged, and any other exception,
			// parse failures included, is wrapped as a network AppException. Every request method
			// below repeats this pattern.
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	/**
	 * 获取发现 榜单列表
	 * @param appContext
	 * @param catalog
	 * @param pageIndex
	 * @param city_id
	 * @return
	 * @throws AppException
	 */
	public static DiscoverBangdanList getDiscoverBangdanList(AppContext appContext, int catalog, int pageIndex, int city_id) throws AppException{
		// Same parameters as getBdList but sent to the bang controller, and parsed into a
		// different bean.
		String url = "http://ios.travelguide.example/index2.php?c=bang&a=list"+"&page="+pageIndex+"&city_id="+city_id+"&type="+catalog;
		Log.e("error", url);
		try {
			return DiscoverBangdanList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取发现 主题推荐列表
	 * @param appContext
	 * @param theme_id
	 * @param pageIndex
	 * @param is_theme
	 * @param city_id
	 * @return
	 * @throws AppException
	 */
	public static ThemeTuiJianList getThemeTuiJianList(AppContext appContext, int theme_id, int pageIndex, int is_theme, int city_id) throws AppException{
		// Unlike most calls here, this one targets the app host; is_theme travels as a plain int
		// beside theme_id.
		String url = "http://app.travelguide.example/index2.php?c=ticket&a=home"+"&theme_id="+theme_id+"&page="+pageIndex+"&is_theme="+is_theme+"&city_id="+city_id;
		Log.e("error", url);
		try {
			return ThemeTuiJianList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取景点全部列表
	 * @param appContext
	 * @param theme_id
	 * @param pageIndex
	 * @param area_id
	 * @param is_area
	 * @param price_id
	 * @param order_id
	 * @param all_class
	 * @param city_id
	 * @return
	 * @throws AppException
	 */
	public static SceneryAllList getSceneryAllList(AppContext appContext, int theme_id, int pageIndex, int area_id, int is_area,int price_id, int order_id, int all_class, int city_id) throws AppException{
		// Eight int filters are joined in a fixed order; since all are numbers, none needs
		// encoding.
		String url = "http://app.travelguide.example/index2.php?c=sceneryIndex&a=list"
		+"&theme_id="+theme_id
		+"&area_id="+area_id
		+"&is_area="+is_area
		+"&price_id="+price_id
		+"&order_id="+order_id
		+"&all_class="+all_class
		+"&page="+pageIndex
		+"&city_id="+city_id;
		
		Log.e("error", url);
		try {
			return SceneryAllList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取推广链接列表
	 * @param appContext
	 * @param pageIndex
	 * @return
	 * @throws AppException
	 */
	public static AppLinkList getAppLinkList(AppContext appContext, int pageIndex) throws AppException{
		// The platform is sent as the fixed value android; only the page varies.
		String url = "http://ios.travelguide.example/index2.php?a=handle"+"&type=android"+"&page="+pageIndex;
		Log.e("error", url);
		try {
			return AppLinkList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	/**
	 * 获取景点下的 榜单列表
	 * @param appContext
	 * @param sid
	 * @param pageIndex
	 * @return
	 * @throws AppException
	 */
	public static BangdanList getSceneBdList(AppContext appContext,int sid,int pageIndex) throws AppException{
		// sid selects the scene; the result is parsed with the same bean as getBdList.
		String url="http://ios.travelguide.example/index2.php?a=sceneList"+"&page="+pageIndex+"&sid="+sid;
		Log.e("error", url);
		try {
			return BangdanList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * 根据定位地址 获取城市信息
	 * @param appContext
	 * @param city
	 * @return
	 * @throws AppException
	 */
	public static CityList getLocationCity(AppContext appContext, String city) throws AppException{
		// The city name goes through Uri.encode so non-ASCII names and spaces survive in the
		// query.
		String url="http://ios.travelguide.example/index2.php?a=getLocationCity"+"&city="+Uri.encode(city);
		Log.e("error", url);
		try {
			return CityList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	

	/**
	 * 获取秀列表
	 * @return 
	 * @throws AppException
	 */
	public static ShowList getShowList(AppContext appContext, int catalog, int pageIndex, int city_id, int old_new_id, User user) throws AppException {
		// Empty by default, so for catalog 1 the parameter is left out of the URL entirely.
		String isSecondLoginParam="";// 是否第二次请求  默认 不是
		// Example: catalog 2 appends &is_second_login=0, while catalog 1 sends nothing for it.
		if(catalog!=1){
			isSecondLoginParam = "&is_second_login=" + "0";
		}
		
		// user is dereferenced before the try, so a null user throws NullPointerException
		// unwrapped; its getUrl_user_info text is appended after '&' as extra query pairs.
		String url = "http://ios.travelguide.example/index2.php?a=showList"+"&page="+pageIndex+"&new_id="+old_new_id+"&city_id="+city_id+isSecondLoginParam+"&"+user.getUrl_user_info();
		Log.e("error", url);
		try {
			return ShowList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取景点秀
	 * @return 
	 * @throws AppException
	 */
	public static ShowList getSceneShowList(AppContext appContext, int catalog, int pageIndex, User user) throws AppException {
		// catalog is sent as sid here, so callers pass a scene id in it, not a list type.
		String url = "http://ios.travelguide.example/index2.php?a=SceneShowList"+"&sid="+catalog+"&page="+pageIndex+"&"+user.getUrl_user_info();
		Log.e("error", url);
		try {
			return ShowList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * 获取线路列表
	 * @return 
	 * @throws AppException
	 */
	public static LineList getLineList(AppContext appContext, String curId, int pageIndex, int city_id) throws AppException {
		// curId goes in as tag without Uri.encode, so any reserved characters in it reach the
		// server as they are.
		String url = "http://ios.travelguide.example/index2.php?a=item"+"&page="+pageIndex+"&city_id="+city_id+"&tag="+curId;
		try {
			return LineList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取景点线路
	 * @return 
	 * @throws AppException
	 */
	public static LineList getSceneLineList(AppContext appContext, int curId, int pageIndex, int city_id) throws AppException {
		// The int curId is sent as sid, selecting the scene whose lines are listed.
		String url = "http://ios.travelguide.example/index2.php?a=lineList"+"&sid="+ curId+"&page="+pageIndex+"&city_id="+city_id;
		try {
			return LineList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取标签列表
	 * @return 
	 * @throws AppException
	 */
	public static TagList getTagList(AppContext appContext, int curId, int pageIndex, int city_id) throws AppException {
		// curId is sent as tid together with city and page.
		String url = "http://ios.travelguide.example/index2.php?a=tag"+"&tid="+ curId+"&city_id="+city_id+"&page="+pageIndex;
		try {
			return TagList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 从景点List获取点击的景点标签
	 * @return 
	 * @throws AppException
	 */
	public static SceneTags getTagsShowlist(AppContext appContext, int city_id) throws AppException {
		// Only the city id is sent; there is no paging.
		String url =  "http://ios.travelguide.example/index2.php?a=sceneTag"+"&city_id="+city_id;
		try {
			return SceneTags.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 按标签名获取列表
	 * @return 
	 * @throws AppException
	 */
	public static TagList getTagNameList(AppContext appContext, String tagName, int pageIndex, String city_pinyin) throws AppException {
		// tagName is encoded, but city_pinyin is appended as given.
		String url = "http://ios.travelguide.example/index2.php?a=tagName"+"&tname="+ Uri.encode(tagName)+"&city_pinyin="+city_pinyin+"&page="+pageIndex;
		Log.v("url",url);
		try {
			return TagList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获得榜单list里面的精推活动
	 * @param appContext
	 * @param curId
	 * @param pageIndex
	 * @param city_id
	 * @return
	 * @throws AppException
	 */
	public static EventList getEventList(AppContext appContext, String curId, int pageIndex, int city_id) throws AppException {
		// curId is sent as type on the app host's xianlu controller.
		String url = "http://app.travelguide.example/index2.php?c=xianlu&a=listnew"+"&type="+ curId+"&page="+pageIndex+"&city_id="+city_id;
		Log.e("url",url);
		try {
			return EventList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获得精彩小编
	 * @param appContext
	 * @param curId
	 * @param pageIndex
	 * @param city_id
	 * @return
	 * @throws AppException
	 */
	public static TagList getRecommendList(AppContext appContext, int curId, int pageIndex, int city_id) throws AppException {
		// curId is sent as type, and the reply is parsed with TagList like the tag calls.
		String url = "http://ios.travelguide.example/index2.php?a=recommend"+"&city_id="+city_id+"&page="+pageIndex+"&type="+curId;
		try {
			return TagList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取附近的榜单
	 * @return 
	 * @throws AppException
	 */
	public static TagList getNearList(AppContext appContext, int catalog, int pageIndex, Double latitude, Double longitude) throws AppException {
		// Boxed Doubles are joined through their string form, so a null coordinate is sent as the
		// text null.
		String url = "http://ios.travelguide.example/index2.php?a=near"+"&latitude="+latitude+"&longitude="+longitude+"&page="+pageIndex;
		try {
			return TagList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}

	
	
	/**
	 * 获取景点信息
	 * @param appContext
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static Scene getScene(AppContext appContext, int id) throws AppException {
		// Unlike the other user-aware calls, this one builds the user from appContext with
		// User.parse2 instead of taking a User argument.
		User loginUser_info=User.parse2(appContext);
		String url = "http://ios.travelguide.example/index2.php?a=sceneDetail"+"&sid="+id+"&"+loginUser_info.getUrl_user_info();
		
		Log.e("url", url);
		try {
			return Scene.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	/**
	 * 获取照片list
	 * @param appContext
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static PhotoList getPhotoList(AppContext appContext, int id, int pageIndex) throws AppException {
		// Scene id and page only; no user information is sent.
		String url = "http://ios.travelguide.example/index2.php?a=photoList"+"&sid="+id+"&page="+pageIndex;
		
		try {
			return PhotoList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	/**
	 * 获取评论list
	 * @param appContext
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static CommentList getCommentList(AppContext appContext, int id, int pageIndex) throws AppException {
		// Comments are requested by scene id and page, with no user information.
		String url = "http://ios.travelguide.example/index2.php?a=commentList"+"&sid="+id+"&page="+pageIndex;
		Log.e("url", url);
		try {
			return CommentList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	/**
	 * 获取景点详情中的 门票列表 
	 * @param appContext
	 * @param id
	 * @param pageIndex
	 * @return
	 * @throws AppException
	 */
	public static TicketDetailList getTicketDetailList(AppContext appContext, int id, int pageIndex) throws AppException {
		// Calls the ticket controller by scene id, unlike getTicketList, which uses the plain
		// ticket action.
		String url = "http://ios.travelguide.example/index2.php?c=ticket&a=ticketList"+"&sid="+id+"&page="+pageIndex;
		Log.e("url", url);
		try {
			return TicketDetailList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取秀详情
	 * @param appContext
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static ShowDetail getShowDetail(AppContext appContext, int id, User user) throws AppException {
		// The show id is sent with the user's query pairs, so a null user throws before the
		// request.
		String url = "http://ios.travelguide.example/index2.php?a=showdetail"+"&id="+id+"&"+user.getUrl_user_info();
		Log.e("url", url);
		try {
			return ShowDetail.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取榜单详情
	 * @param appContext
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static BangdanDetailList getBangdanDetail(AppContext appContext, int id, User user) throws AppException {
		// Same shape as getShowDetail, with the bangdandetail action.
		String url = "http://ios.travelguide.example/index2.php?a=bangdandetail"+"&id="+id+"&"+user.getUrl_user_info();
		Log.e("url", url);
		try {
			return BangdanDetailList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取景点详情
	 * @param appContext
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static SceneDetail getSceneDetail(AppContext appContext, int id, User user) throws AppException {
		// Same shape again, with the scenerydetail action.
		String url = "http://ios.travelguide.example/index2.php?a=scenerydetail"+"&id="+id+"&"+user.getUrl_user_info();
		Log.e("url", url);
		try {
			return SceneDetail.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	

	/**
	 * 获取网络图片
	 * @param url
	 * @return
	 * @throws AppException
	 */
	public static Bitmap getNetBitmap(String url)throws AppException {
		// Runs the same three-attempt loop as http_get2, but decodes the body straight from the
		// response stream while the connection is open instead of buffering it as text.
		GetMethod httpGet = null;
		Bitmap bitmap = null;
		int time = 0;
		do{
			try {
				HttpClient httpClient = getHttpClient();
				httpGet = getHttpGet(url, null, null);
				int statusCode = httpClient.executeMethod(httpGet);
				if (statusCode != HttpStatus.SC_OK) {
					throw AppException.http(statusCode);
				}
				InputStream inStream = httpGet.getResponseBodyAsStream();
				// decodeStream returns null for data it cannot decode, so a 200 response with a
				// non-image body yields a null bitmap rather than an exception.
				bitmap = BitmapFactory.decodeStream(inStream);
				// The stream is closed before the loop ends; the finally block then releases the
				// connection as on every attempt.
				inStream.close();
				break;				
			} catch (HttpException e) {
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		}while(time < RETRY_TIME);
		// Reached only after a 200 response, since the third failure always throws.
		return bitmap;
	}
		
	/**
	 * 获取景点门票列表
	 * @return 
	 * @throws AppException
	 */
	public static TicketList getTicketList(AppContext appContext, int curId, int pageIndex) throws AppException {
		// Scene id and page only, on the plain ticket action.
		String url = "http://ios.travelguide.example/index2.php?a=ticket"+"&sid="+ curId+"&page="+pageIndex;
		
		try {
			return TicketList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取景点项目list
	 * @param appContext
	 * @param curId
	 * @return
	 * @throws AppException
	 */
	public static ItemList getItemList(AppContext appContext, int curId) throws AppException {
		// The platform is fixed as android, and there is no page parameter.
		String url = "http://ios.travelguide.example/index2.php?a=sceneItemList"+"&sid="+ curId+"&app="+"android";
		
		try {
			return ItemList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取城市列表
	 * @return 
	 * @throws AppException
	 */
	public static CityList getCityList(AppContext appContext) throws AppException {
		// Takes no page parameter; all=1 is always sent.
		String url = "http://ios.travelguide.example/index2.php?a=city"+"&all=1";
		
		try {
			return CityList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	

	/**
	 * 搜索功能List
	 * @param appContext
	 * @param title
	 * @param pageIndex
	 * @param city_id
	 * @return
	 * @throws AppException
	 */
	public static TagList getSearchList(AppContext appContext, String 
			title, int pageIndex, int city_id) throws AppException {
		// The search text is encoded; page and city are ints.
		String url = "http://ios.travelguide.example/index2.php?a=search2"+"&text="+Uri.encode(title)+"&page="+pageIndex+"&city_id="+city_id;
		Log.e("err", url);
		try {
			return TagList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 搜索浮动界面功能List
	 * @param appContext
	 * @param title
	 * @param pageIndex
	 * @param city_id
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public static SearchHintList getSearchHintList(AppContext appContext, String 
			title, int pageIndex, int city_id, int type) throws AppException {
		// Created up front so the history branch can return it even when nothing was read.
		SearchHintList historyList = new SearchHintList();
		// type 1 asks the server for hints. Any other value reads local history and ignores title,
		// page and city.
		if(type==1){   //从服务器获取搜索提示
			// Same search2 action as getSearchList, with searchtype=hint added before the encoded
			// text.
			String url = "http://ios.travelguide.example/index2.php?a=search2&searchtype=hint"+"&text="+Uri.encode(title)+"&page="+pageIndex+"&city_id="+city_id;
			try {
				return SearchHintList.parse(http_get2(url));
			} catch (Exception e) {
				if(e instanceof AppException) 
					throw (AppException)e;
				throw AppException.network(e);
			}
		}else{ //获取SP中历史记录数据,最新的在前,最多10条
			SharedPreferences shared = appContext.getSharedPreferences("XIALV", Context.MODE_PRIVATE);
			// History is a JSON array string under the key SEARCH in the private XIALV
			// preferences, and a missing key reads as an empty array.
			String searchHistory = shared.getString("SEARCH", "[]");
			try {
				  JSONArray ja = new JSONArray(searchHistory);
				  SearchHint searchHint = null;
				  int ix = 0;
				  if (ja.length() > 0) {
					  for (int ir = 0; ir < ja.length(); ir++) {
							// Walks from the end of the array so the entry stored last comes
							// first.
							ix=ja.length()-1-ir;
							  // Stops once ir passes 9, so at most ten hints are shown. Example:
							  // with 12 stored entries ix runs from 11 down to 2, and entries 0
							  // and 1 are left out.
							  if(ir>9){
								  break;
							  }
							searchHint = new SearchHint();
							searchHint.setScname(ja.getString(ix));
							historyList.getSearchlist().add(searchHint);
						}
				  }
			} catch (JSONException e) {
					// Stored text that is not a valid array is only logged, and whatever was added
					// before the failure is returned, possibly nothing.
					e.printStackTrace();
			}
			return historyList;
		}
	}
	
	
	/**
	 * 用户登录
	 * @param appContext
	 * @param email
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static User login(AppContext appContext, String email, String pwd) throws AppException {
		// Seconds since the epoch. The same reading goes into the URL as time and into the sign,
		// so the two always match.
		long time = System.currentTimeMillis()/1000;
		String token = time+"_YOUR_SIGN_SALT";
		// sign is the MD5 of the timestamp followed by a fixed suffix, so it changes every second.
		token = MD5.getMD5(token);
		// The email and password go form-encoded in the POST body, not in the URL.
		String _url = "http://ios.travelguide.example/index2.php?c=user&a=login"+"&time="+time+"&sign="+token;
		// The empty cookie and user-agent strings are still set as header values.
		PostMethod httpPost = getHttpPost(_url, "", "");
		httpPost.addParameter("email", email);
		httpPost.addParameter("password", pwd);
		try {
			// Only one attempt is made: unlike http_get2 there is no outer retry loop, only the
			// client's retry handler.
			int statusCode = getHttpClient().executeMethod(httpPost);
			if (statusCode != HttpStatus.SC_OK)
				throw AppException.http(statusCode);
			// The body is buffered back into a stream so User.parse gets the same kind of input
			// that http_get2 gives other parsers.
			return User.parse(new ByteArrayInputStream(httpPost.getResponseBodyAsString().getBytes()));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		} finally {
			httpPost.releaseConnection();
		}
	}
	
	/**
	 * Logs in with a JSON object that holds openid and access_token, signed the same way as login
	 * but sent as a GET query through http_get2. A missing key is only logged: that value stays
	 * empty and the request is still sent. The display name defaults to a fixed prefix plus the
	 * timestamp and is URL-encoded; the avatar is a fixed URL, and the platform is sent as qq.
	 */
	public static User qqlogin(JSONObject jsonObject) throws AppException {
		long time = System.currentTimeMillis()/1000;
		String token = time+"_YOUR_SIGN_SALT";
		token = MD5.getMD5(token);
		String openid="";
		String sns_name ="QQ用户_"+time;
		String access_token="";
		String sns_avatar="http://static.travelguide.example/images/big.gif";
		
		try {
			openid= jsonObject.getString("openid");
			access_token= jsonObject.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Encoding is needed because the default name contains non-ASCII characters.
		sns_name = Uri.encode(sns_name);
		String _url = "http://ios.travelguide.example/index2.php?c=user&a=login"+"&sns_id="+openid+"&sns_name="+sns_name+"&sns_access_token="+access_token
				  +"&sns_avatar="+sns_avatar+"&platform="+"qq"+
				  "&time="+time+"&sign="+token;
		try {
			return User.parse(http_get2(_url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * Logs in from a profile JSON string that must hold id, screen_name and avatar_hd. A missing
	 * key throws JSONException, which the catch turns into a network AppException, so no request
	 * is sent. The name and avatar are encoded, while sns_id and access_token are sent as given,
	 * and the platform is sent as weibo.
	 */
	public static User weibologin(String jsonString,String access_token) throws AppException {
		try {
			JSONObject json = new JSONObject(jsonString);
			long time = System.currentTimeMillis()/1000;
			String token = time+"_YOUR_SIGN_SALT";
			token = MD5.getMD5(token);
			
			String sns_id = json.getString("id");
			String sns_name = json.getString("screen_name");
			String sns_avatar = json.getString("avatar_hd");
			
			sns_name = Uri.encode(sns_name);
			sns_avatar = Uri.encode(sns_avatar);
			
			String _url = "http://ios.travelguide.example/index2.php?c=user&a=login"+"&sns_id="+sns_id+"&sns_name="+sns_name+"&sns_access_token="+access_token
					  +"&sns_avatar="+sns_avatar+"&platform="+"weibo"+
					  "&time="+time+"&sign="+token;
			return User.parse(http_get2(_url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 切换用户对景点的喜欢
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject userLike(User user,int sc_id,int is_like) throws AppException {
		
		// Sends the opposite of the current state: is_like 1 sends like=0, and is_like 0 sends
		// like=1. Callers pass the state from before the toggle.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=like"+"&sid="+sc_id+"&like="+(1-is_like)+"&"+user.getUrl_user_info();
		
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 喜欢点赞
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject commentLike(User user,Comment comment) throws AppException {
		
		// Same toggle rule, with the current state read from comment.getIs_like and the id from
		// comment.getId.
		String url = "http://ios.travelguide.example/index2.php?a=likeSceneComment"+"&cid="+comment.getId()+"&like="+(1-comment.getIs_like())+"&"+user.getUrl_user_info();
		
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 切换用户签到
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject userSignIn(User user,Scene scene,Double latitude, Double longitude) throws AppException {
		
		// Flips the stored state: getIs_sign 0 sends signIn=1, and 1 sends signIn=0.
		int signin=1-scene.getIs_sign();
		String url = "http://ios.travelguide.example/index2.php?c=user&a=signIn"+"&sid="+scene.getId()+"&signIn="+signin+"&latitude="+latitude+"&longitude="+longitude+"&"+user.getUrl_user_info();
		
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 切换用户线路喜欢
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject userFavorite(User user,int line_id,int is_favorite) throws AppException {
		// Toggle again: is_favorite 1 sends 0, and 0 sends 1.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=favorite"+"&line_id="+line_id+"&is_favorite="+(1-is_favorite)+"&"+user.getUrl_user_info();
		Log.e("url", url);
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	

	/**
	 * 切换用户show喜欢
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject userFavoriteShow(User user,int show_id,int is_favorite) throws AppException {
		
		// Same flip, sent as favorite for a show id on the faxianFavorite action.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=faxianFavorite"+"&id="+show_id+"&favorite="+(1-is_favorite)+"&"+user.getUrl_user_info();
		Log.e("aaa", url);
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取微信支付参数
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject getWxParams(String url) throws AppException {
		
		// url is used exactly as given, so the caller builds the whole query.
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}	
	
	/**
	 * 发表景点评论
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject userSceneComment(User user,int sid,String message) throws AppException {
		
		// The message is encoded so free text with spaces, '&' or non-ASCII characters stays one
		// parameter.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=comment"+"&sid="
				+sid+"&message="
				+Uri.encode(message)
				+"&"+user.getUrl_user_info();
		Log.e("aaa",url);
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * 切换用户榜单喜欢
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject userFavoriteBd(User user,int list_id,int is_favorite) throws AppException {
		
		// Same flip rule for a list id on the bangdanFavorite action.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=bangdanFavorite"+"&id="+list_id+"&favorite="+(1-is_favorite)+"&"+user.getUrl_user_info();
		Log.e("aaa", url);
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 提交用户反馈
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject userSuggest(String content,String app) throws AppException {
		
		// Both content and app are encoded, and no user information is sent.
		String url = "http://ios.travelguide.example/index2.php?a=contact"+"&content="+Uri.encode(content)+"&app="+Uri.encode(app);
		
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * Reads the stream into one string with User.convertStreamToString and parses it as a single
	 * JSON object. Invalid JSON is only logged and null is returned, so callers of the toggle and
	 * delete methods get null instead of an exception.
	 */
	public static JSONObject parse(InputStream input){
		JSONObject jsonObject = null;
		String jsonString = User.convertStreamToString(input);
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * 获取我喜欢的景点
	 * @return 
	 * @throws AppException
	 */
	public static MyList getMyList(AppContext appContext, String curStr, int pageIndex, User user) throws AppException {
		// have_num=1 is always sent here, as in most of the my-list calls below.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=likeList"+"&page="+pageIndex+"&have_num=1"+"&"+user.getUrl_user_info();
		Log.e("url", url);
		try {
			return MyList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取我签到的景点
	 * @return 
	 * @throws AppException
	 */
	public static MySignList getMySignList(AppContext appContext, int pageIndex, User user) throws AppException {
		// Lists signed-in scenes by page, with have_num=1 always sent.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=goneList"+"&page="+pageIndex+"&have_num=1"+"&"+user.getUrl_user_info();
		try {
			return MySignList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取我喜欢的线路
	 * @return 
	 * @throws AppException
	 */
	public static LineList getMyFavoriteList(AppContext appContext, int pageIndex, User user) throws AppException {
		// Replies are parsed with LineList, the same bean as the public line lists.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=favoriteList"+"&page="+pageIndex+"&have_num=1"+"&"+user.getUrl_user_info();
		try {
			return LineList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}

	/**
	 * 获取我喜欢的show
	 * @return 
	 * @throws AppException
	 */
	public static ShowList getMyShow(AppContext appContext, String curId, int pageIndex, User user) throws AppException {
		// Unlike the other my-list calls, this one sends no have_num parameter.
		String url =  "http://ios.travelguide.example/index2.php?c=user&a=faxianFavoriteList"+"&page="+pageIndex+"&"+user.getUrl_user_info();
		Log.v("url",url);
		try {
			return ShowList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取我喜欢的榜单
	 * @return 
	 * @throws AppException
	 */
	public static BangdanList getMyBd(AppContext appContext, int pageIndex, User user) throws AppException {
		// Replies are parsed with BangdanList, the same bean as getBdList.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=bangdanFavoriteList"+"&page="+pageIndex+"&have_num=1"+"&"+user.getUrl_user_info();
		Log.v("url",url);
		try {
			return BangdanList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	/**
	 * 获取我的评论
	 * @param appContext
	 * @param pageIndex
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public static MyCommentList getMyComment(AppContext appContext,  int pageIndex, User user) throws AppException {
		// Only the page and the user's query pairs are sent.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=commentList"+"&page="+pageIndex+"&"+user.getUrl_user_info();
		try {
			return MyCommentList.parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 删除我签到的项目
	 * @param id
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject deleteSign(AppContext appContext, int id, User user) throws AppException {
		// Removes a sign-in by its record id on the signInDelete action.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=signInDelete"+"&id="+id+"&"+user.getUrl_user_info();
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 删除我喜欢的线路
	 * @param id
	 * @return 
	 * @throws AppException
	 */
	public static JSONObject deleteFavorite(AppContext appContext, int id, User user) throws AppException {
		// Uses the same endpoint as userFavorite but always sends is_favorite=0, so the result
		// does not depend on the current state.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=favorite"+"&line_id="+id+"&is_favorite=0"+"&"+user.getUrl_user_info();
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 删除我喜欢景点
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static JSONObject deleteLike(AppContext appContext, int id, User user) throws AppException {
		// Uses the same endpoint as userLike but always sends like=0.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=like"+"&sid="+id+"&like=0"+"&"+user.getUrl_user_info();
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 删除我的评论
	 * @param appContext
	 * @param id
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public static JSONObject deleteMyComment(AppContext appContext, int id, User user) throws AppException {
		// Deletes by comment id on the deleteComment action.
		String url = "http://ios.travelguide.example/index2.php?c=user&a=deleteComment"+"&id="+id+"&"+user.getUrl_user_info();
		try {
			return parse(http_get2(url));
		} catch (Exception e) {
			if(e instanceof AppException) 
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 获取搜索历史数组
	 * @param appContext
	 * @return
	 */
	public static JSONArray searchList(AppContext appContext) {
		// Reads the same SEARCH entry as getSearchHintList but returns the whole array in stored
		// order, the reverse of the hint display, with no ten-entry limit. It returns null when
		// the stored text is not a valid JSON array.
		SharedPreferences shared = appContext.getSharedPreferences("XIALV", Context.MODE_PRIVATE);
		String s = shared.getString("SEARCH", "[]");
		JSONArray ja = null;
		try {
			  ja = new JSONArray(s);
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		return ja;
	}
	

}
