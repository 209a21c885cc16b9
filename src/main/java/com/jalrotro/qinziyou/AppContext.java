package com.jalrotro.qinziyou;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jalrotro.qinziyou.api.ApiClient;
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
import com.jalrotro.qinziyou.bean.SearchHintList;
import com.jalrotro.qinziyou.bean.ShowDetail;
import com.jalrotro.qinziyou.bean.ShowList;
import com.jalrotro.qinziyou.bean.TagList;
import com.jalrotro.qinziyou.bean.ThemeTuiJianList;
import com.jalrotro.qinziyou.bean.TicketDetailList;
import com.jalrotro.qinziyou.bean.TicketList;
import com.jalrotro.qinziyou.bean.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: AppContext
 * 
 * Function: 应用程序的全局上下文信息。
 *
 */
public class AppContext extends Application {

	/**
	 * First page index. The list getters document their page argument as starting at 1.
	 */
	public static final int PAGE = 1;
	/**
	 * Page size constant shared through AppContext.
	 */
	public static final int PAGE_SIZE = 20;
	public static final String APPID = "YOUR_WX_APP_ID";
	
	/**
	 * 获取MIUI系统
	 */
	private String miuiProperty = "";

	@Override
	public void onCreate() {
		// super.onCreate() runs before any app setup, as Application requires. The property lookup
		// that follows starts a process during app start-up.
		super.onCreate();

		// 获取MIUI系统信息
		setMiuiProperty(getSystemProperty("ro.miui.ui.version.name"));
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public boolean isNetworkConnected() {
		// Uses the application's own context, so the ConnectivityManager is not tied to any
		// Activity.
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline. A network that is still connecting counts as connected, so a request can still
		// fail right after this returns true.
		return ni != null && ni.isConnectedOrConnecting();
	}

	public String replaceBlank(String str) {  
        String dest = "";  
        if (str != null) {  
            Pattern p = Pattern.compile("\\s");  
            Matcher m = p.matcher(str);  
            dest = m.replaceAll("");  
        }  
        return dest;  
    } 

	public void initLoginInfo() {
	}

	private boolean isReadDataCache(String cachefile) {
		return false;
	}

	/**
	 * 验证用户登录
	 * @param context
	 * @return
	 */
	public User checkLogin(Context context) {
		// Login state comes entirely from User.parse2 on the given context. No network request is
		// made here.
		return User.parse2(context);
	}

	/**
	 * 获取App安装包信息
	 * 
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			// Flags 0 asks for the basic package fields only. The lookup names this app's own
			// package, so it is expected to resolve.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// Never returns null. If the lookup failed, an empty PackageInfo is returned, whose fields
		// keep their defaults (for example versionCode 0 and versionName null).
		if (info == null)
			info = new PackageInfo();
		return info;
	}
	/**
	 * 
	 * getBdList:(查询榜单列表). <br/>
	 * 
	 * @Title:public BangdanList getBdList(...)
	 * @param catalog
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @param city_id
	 * 城市代号<br/>
	 * @throws AppException
	 * @return_type:BangdanList
	 */
	public BangdanList getBdList(int catalog, int pageIndex, boolean isRefresh,int city_id)
			throws AppException {
		// Catching and rethrowing AppException leaves it to propagate unchanged, so this method
		// behaves as a direct call to ApiClient. The same pattern is repeated in the other
		// wrappers below.
		try {
			return ApiClient.getBdList(this, catalog, pageIndex,city_id);

		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * getDiscoverBangdanList:(查询发现榜单列表获取所有). <br/>
	 * 
	 * @Title:public  DiscoverBangdanList  getDiscoverBangdanList(...)
	 * @param catalog
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @param city_id
	 * 城市代号<br/>
	 * @throws AppException
	 * @return_type:DiscoverBangdanList
	 */
	public DiscoverBangdanList  getDiscoverBangdanList(int catalog, int pageIndex, boolean isRefresh,int city_id)
			throws AppException {
		try {
			return ApiClient.getDiscoverBangdanList(this, catalog, pageIndex,city_id);

		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * getThemeTuiJianList:(查询推荐详情列表). <br/>
	 * 
	 * @Title:public ThemeTuiJianList getThemeTuiJianList(...)
	 * @param theme_id
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @param is_theme
	 * @param city_id
	 * 城市代号<br/>
	 * @throws AppException
	 * @return_type:ThemeTuiJianList
	 */
	public ThemeTuiJianList getThemeTuiJianList(int theme_id, int pageIndex,
			boolean isRefresh,int is_theme, int city_id) throws AppException {
		try {
			return ApiClient.getThemeTuiJianList(this, theme_id, pageIndex,is_theme,
					city_id);

		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * getSceneryAllList:(全部景点列表). <br/>
	 * 
	 * @Title:public SceneryAllList getSceneryAllList(...)
	 * @param theme_id
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @param area_id
	 * @param is_area
	 * @param price_id
	 * @param order_id
	 * @param all_class
	 * @param city_id
	 * 城市代号<br/>
	 * @throws AppException
	 * @return_type:SceneryAllList
	 */
	public SceneryAllList getSceneryAllList(int theme_id, int pageIndex,
			boolean isRefresh,int area_id,int is_area, int price_id,int order_id,int all_class,int city_id)
			throws AppException {
		try {
			return ApiClient.getSceneryAllList(this, theme_id, pageIndex,area_id,is_area,
					price_id,order_id,all_class,city_id);

		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * getSceneBdList:(查询景点榜单列表). <br/>
	 * 
	 * @Title:public BangdanList getSceneBdList(...)
	 * @param catalog
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @throws AppException
	 * @return_type:BangdanList
	 */
	public BangdanList getSceneBdList(int catalog, int pageIndex,
			boolean isRefresh) throws AppException {
		try {
			return ApiClient.getSceneBdList(this, catalog, pageIndex);

		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getLocationCity:(根据定位获取城市信息). <br/>
	 * 
	 * @Title:public CityList getLocationCity(...)
	 * @param city
	 *            城市名<br/>
	 * 
	 *            将定位的城市传过去
	 * @throws AppException
	 * @return_type:CityList
	 */
	public CityList getLocationCity(String city) throws AppException {
		try {
			return ApiClient.getLocationCity(this, city);

		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 查询APP评论列表
	 * 
	 * @param pageIndex
	 * @param isRefresh
	 */
	public AppLinkList getAppLinkList(int pageIndex, boolean isRefresh)
			throws AppException {
		try {
			return ApiClient.getAppLinkList(this, pageIndex);

		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getShowList:(查询秀列表). <br/>
	 * 
	 * @Title:public ShowList getShowList(...)
	 * @param curId
	 *            分类id<br/>
	 * 
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @param city_id
	 * 城市代号<br/>
	 * @param old_new_id
	 * @param user
	 * @throws AppException
	 * @return_type:ShowList
	 */
	public ShowList getShowList(int curId, int pageIndex, boolean isRefresh,
			int city_id,int old_new_id,User user) throws AppException {
		try {
			return ApiClient.getShowList(this, curId, pageIndex,city_id,old_new_id,user);

		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * getSceneShowList:(查询景点秀列表). <br/>
	 * 
	 * @Title:public ShowList getSceneShowList(...)
	 * @param curId
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @param user
	 * @throws AppException
	 * @return_type:ShowList
	 */
	public ShowList getSceneShowList(int curId, int pageIndex, boolean isRefresh,User user) throws AppException {
		try {
			return ApiClient.getSceneShowList(this, curId, pageIndex,user);

		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getLineList:(查询单品详情列表). <br/>
	 * 
	 * @Title:public LineList getLineList(...)
	 * @param curId
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @param city_id
	 * 城市代号<br/>
	 * @throws AppException
	 * @return_type:LineList
	 */
	public LineList getLineList(String curId, int pageIndex,
			boolean isRefresh, int city_id) throws AppException {
		try {
			return ApiClient.getLineList(this, curId, pageIndex,
					city_id);

		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * getSceneLineList:(查询景点详情列表). <br/>
	 * 
	 * @Title:public LineList getSceneLineList(...)
	 * @param curId
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @param city_id
	 * 城市代号<br/>
	 * @throws AppException
	 * @return_type:LineList
	 */
	public LineList getSceneLineList(int curId, int pageIndex,
			boolean isRefresh, int city_id) throws AppException {
		try {
			return ApiClient.getSceneLineList(this, curId, pageIndex,
					city_id);

		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getTagList:(查询道具列表). <br/>
	 * 
	 * @Title:public TagList getTagList(...)
	 * @param curId
	 *            主题id<br/>
	 * 
	 * @param pageIndex
	 *            分页1<br/>
	 * @param isRefresh
	 * @param city_id
	 * 城市代号<br/>
	 * @throws AppException
	 * @return_type:TagList
	 */
	public TagList getTagList(int curId, int pageIndex, boolean isRefresh,
			int city_id) throws AppException {
		try {
			return ApiClient.getTagList(this, curId, pageIndex, city_id);
		} catch (AppException e) {
			throw e;
		}
	}
	
	public SceneTags getTagsShowlist(int city_id) throws AppException {
		try {
			return ApiClient.getTagsShowlist(this, city_id);

		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getTagNameList:(查询道具名称列表). <br/>
	 * 
	 * @Title:public TagList getTagNameList(...)
	 * @param tagName
	 *            道具名称 <br/>
	 * 
	 * @param pageIndex
	 *            分页<br/>
	 * 
	 * @param isRefresh
	 * @param city_pinyin
	 * 城市代号<br/>
	 * @return
	 * @throws AppException
	 * @return_type:TagList
	 */
	public TagList getTagNameList(String tagName, int pageIndex,
			boolean isRefresh, String city_pinyin) throws AppException {
		try {
			// The city goes by its pinyin name here, while the other list getters take an int city
			// id.
			return ApiClient.getTagNameList(this, tagName, pageIndex, city_pinyin);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getEventList:(查询活动名称列表). <br/>
	 * 
	 * @Title:public EventList getEventList(...)
	 * @param curId
	 *            活动名称 <br/>
	 * 
	 * @param pageIndex
	 *            分页，<br/>
	 * 
	 * @param isRefresh
	 * @param city_id
	 * @return
	 * @throws AppException
	 * @return_type:EventList
	 */
	public EventList getEventList(String curId, int pageIndex,
			boolean isRefresh, int city_id) throws AppException {
		try {
			return ApiClient.getEventList(this, curId, pageIndex, city_id);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getRecommendList:(查询推荐列表). <br/>
	 * 
	 * @Title:public TagList getRecommendList(...)
	 * @param curId
	 *            推荐id<br/>
	 * 
	 * @param pageIndex
	 *            分页1<br/>
	 * 
	 * @param isRefresh
	 * @param city_id
	 * 城市代号<br/>
	 * @throws AppException
	 * @return_type:TagList
	 */
	public TagList getRecommendList(int curId, int pageIndex,
			boolean isRefresh, int city_id) throws AppException {
		try {
			return ApiClient.getRecommendList(this, curId, pageIndex, city_id);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getNearList:(查询附近列表). <br/>
	 * longitude经度<br/>
	 * latitude 纬度<br/>
	 * @Title:public TagList getNearList(...)
	 * @param curId
	 * @param pageIndex
	 *            分页1<br/>
	 * 
	 * @param isRefresh
	 * @param latitude
	 * @param longitude
	 * @throws AppException
	 * @return_type:TagList
	 */
	public TagList getNearList(int curId, int pageIndex, boolean isRefresh,
			Double latitude, Double longitude) throws AppException {
		try {
			// Latitude is passed before longitude, matching this method's own parameter order.
			// Both are boxed Doubles, so a null is passed on as is.
			return ApiClient.getNearList(this, curId, pageIndex, latitude,
					longitude);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getScene:(查询景点). <br/>
	 * 
	 * @Title:public Scene getScene(...)
	 * @param curId
	 *            景点<br/>
	 * @param isRefresh
	 * @throws AppException
	 * @return_type:Scene
	 */
	public Scene getScene(int curId, boolean isRefresh) throws AppException {
		try {
			return ApiClient.getScene(this, curId);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getShowDetail:(查询秀). <br/>
	 * 
	 * @Title:public ShowDetail getShowDetail(...)
	 * @param curId
	 *            秀<br/>
	 * @param isRefresh
	 * @param user
	 * @throws AppException
	 * @return_type:ShowDetail
	 */
	public ShowDetail getShowDetail(int curId, boolean isRefresh,User user)
			throws AppException {
		// Unlike the list wrappers there is no try block here, but AppException still reaches the
		// caller in the same way. The Log.e call runs on every invocation, before the request.
		Log.e("text","执行9");
			return ApiClient.getShowDetail(this, curId,user);
	}

	/**
	 * 
	 * getBangdanDetail:(查询榜单详情). <br/>
	 * 
	 * @Title:public BangdanDetailList getBangdanDetail(...)
	 * @param curId
	 * @param isRefresh
	 * @param user
	 * @throws AppException
	 * @return_type:BangdanDetailList
	 */
	public BangdanDetailList getBangdanDetail(int curId, boolean isRefresh,User user)
			throws AppException {
			// Delegates straight to ApiClient, so any AppException goes to the caller unchanged.
			return ApiClient.getBangdanDetail(this, curId,user);
	}
	
	/**
	 * 
	 * getSceneDetail:(查询景点详情). <br/>
	 * 
	 * @Title:public SceneDetail getSceneDetail(...)
	 * @param curId
	 * @param isRefresh
	 * @param user
	 * @throws AppException
	 * @return_type:SceneDetail
	 */
	public SceneDetail getSceneDetail(int curId, boolean isRefresh,User user)
			throws AppException {
			// Delegates straight to ApiClient, so any AppException goes to the caller unchanged.
			return ApiClient.getSceneDetail(this, curId,user);
	}
	
	/**
	 * 
	 * getPhotoList:(查询照片列表). <br/>
	 * 
	 * @Title:public PhotoList getPhotoList(...)
	 * @param curId
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @throws AppException
	 * @return_type:PhotoList
	 */
	public PhotoList getPhotoList(int curId, int pageIndex, boolean isRefresh)
			throws AppException {
		try {
			return ApiClient.getPhotoList(this, curId, pageIndex);
		} catch (AppException e) {
			throw e;
		}
	}
	

	/**
	 * 
	 * getCommentList:(查询评论列表). <br/>
	 * 
	 * @Title:public CommentList getCommentList(...)
	 * @param curId
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @throws AppException
	 * @return_type:CommentList
	 */
	public CommentList getCommentList(int curId, int pageIndex, boolean isRefresh)
			throws AppException {
		try {
			return ApiClient.getCommentList(this, curId, pageIndex);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getTicketDetailList:(查询单品详情列表). <br/>
	 * 
	 * @Title:public TicketDetailList getTicketDetailList(...)
	 * @param curId
	 *            单品id<br/>
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @throws AppException
	 * @return_type:TicketDetailList
	 */
	public TicketDetailList getTicketDetailList(int curId, int pageIndex,
			boolean isRefresh) throws AppException {
		try {
			return ApiClient.getTicketDetailList(this, curId, pageIndex);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getTicketList:(查询单品列表). <br/>
	 * 
	 * @Title:public TicketList getTicketList(...)
	 * @param curId
	 *            主题id列<br/>
	 * @param pageIndex
	 *            分页，1<br/>
	 * @param isRefresh
	 * @throws AppException
	 * @return_type:TicketList
	 */
	public TicketList getTicketList(int curId, int pageIndex, boolean isRefresh)
			throws AppException {
		try {
			return ApiClient.getTicketList(this, curId, pageIndex);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getItemList:(查询主题列表). <br/>
	 * 
	 * @Title:public ItemList getItemList(...)
	 * @param curId
	 * @param isRefresh
	 * @throws AppException
	 * @return_type:ItemList
	 */
	public ItemList getItemList(int curId, boolean isRefresh)
			throws AppException {
		try {
			return ApiClient.getItemList(this, curId);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getCityList:(获取城市列表). <br/>
	 * 
	 * @Title:public CityList getCityList(...)
	 * @param isRefresh
	 * @throws AppException
	 * @return_type:CityList
	 */
	public CityList getCityList(boolean isRefresh) throws AppException {
		try {
			return ApiClient.getCityList(this);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getSearchList:(搜索道具). <br/>
	 * 
	 * @param title
	 *            查询内容
	 * @param pageIndex
	 * @param isRefresh
	 * @param city_id
	 * @throws AppException
	 * @return_type:TagList
	 */
	public TagList getSearchList(String title, int pageIndex,
			boolean isRefresh, int city_id) throws AppException {
		try {
			return ApiClient.getSearchList(this, title, pageIndex, city_id);
		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * getSearchHintList:(搜索提示). <br/>
	 * 
	 * @param title
	 *            查询内容
	 * @param pageIndex
	 * @param isRefresh
	 * @param city_id
	 * @param type
	 * @throws AppException
	 * @return_type:SearchHintList
	 */
	public SearchHintList getSearchHintList(String title, int pageIndex,
			boolean isRefresh, int city_id,int type) throws AppException {
		try {
			return ApiClient.getSearchHintList(this, title, pageIndex, city_id,type);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 登录验证
	 * @param email
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public User loginVerify(String email, String pwd) throws AppException {
		try {
			return ApiClient.login(this, email, pwd);
		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * QQ登录验证
	 * @param jsonObject
	 * @return
	 * @throws AppException
	 */
	public User thirdQQLogin(JSONObject jsonObject) throws AppException {
		// jsonObject.toString() is called before the request. A null jsonObject therefore throws
		// NullPointerException here, not AppException.
		Log.v("qqlogin", "QQ登入中");
		// Logs the complete object passed to the QQ login.
		Log.v("qqlogin", jsonObject.toString());
		try {
			return ApiClient.qqlogin(jsonObject);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 微博登录验证
	 * @param userJson
	 * @param access_token
	 * @return
	 * @throws AppException
	 */
	public User thirdWeiboLogin(String userJson, String access_token)
			throws AppException {
		try {
			return ApiClient.weibologin(userJson, access_token);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 添加点赞数量
	 * @param user
	 * @param id
	 * @param mark
	 * @return
	 * @throws AppException
	 */
	public JSONObject userLike(User user, int id, int mark) throws AppException {
		try {
			return ApiClient.userLike(user, id, mark);
		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * commentLike:(评论点赞数量). <br/> 
	 *
	 * @param user
	 * @param comment
	 * @return
	 * @throws AppException 
	 */
	public JSONObject commentLike(User user, Comment comment) throws AppException {
		try {
			return ApiClient.commentLike(user, comment);
		} catch (AppException e) {
			throw e;
		}
	}

	public JSONObject userSignIn(User user, Scene scene,Double lat,Double lon) throws AppException {
		try {
			// Coordinates go to ApiClient in lat, lon order, together with the user and the scene.
			return ApiClient.userSignIn(user, scene,lat,lon);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 添加收藏
	 * @param user
	 * @param line_id
	 * @param mark
	 * @return
	 * @throws AppException
	 */
	public JSONObject userFavorite(User user, int line_id, int mark) throws AppException {
		try {
			return ApiClient.userFavorite(user, line_id, mark);
		} catch (AppException e) {
			throw e;
		}
	}
	/**
	 * 
	 * userFavoriteShow:(收藏秀). <br/> 
	 *
	 * @param user
	 * @param id
	 * @param mark
	 * @return
	 * @throws AppException 
	 */
	public JSONObject userFavoriteShow(User user, int id, int mark) throws AppException {
		try {
			return ApiClient.userFavoriteShow(user, id, mark);
		} catch (AppException e) {
			throw e;
		}
	}
	
	public JSONObject getWxParams(String url) throws AppException {
		try {
			// url is forwarded unchanged to ApiClient.getWxParams. No application context is
			// passed to this call.
			return ApiClient.getWxParams(url);
		} catch (AppException e) {
			throw e;
		}
	}
	
	public JSONObject userFavoriteBd(User userObject, int list_id, int mark) throws AppException {
		try {

			// The user argument is forwarded as userObject, together with list_id and mark.
			return ApiClient.userFavoriteBd(userObject, list_id, mark);
		} catch (AppException e) {
			throw e;
		}
	}
	
	public JSONObject userSceneComment(User user, int attraction_id, String content) throws AppException {
		try {

			// content is forwarded without trimming or length checks, so empty or null text
			// reaches ApiClient as given.
			return ApiClient.userSceneComment(user, attraction_id, content);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 意见反馈
	 * @param content
	 * @param appversion
	 * @return
	 * @throws AppException
	 */
	public JSONObject userSuggest(String content, String appversion)
			throws AppException {
		try {
			// appversion is supplied by the caller. getPackageInfo's versionName can be null on
			// lookup failure, so a caller building appversion from it may pass null.
			return ApiClient.userSuggest(content, appversion);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * getMyList:(查看道具). <br/> 
	 *
	 * @param curStr 类型
	 * @param pageIndex 页数
	 * @param isRefresh 是否刷新
	 * @param user 用户
	 * @return
	 * @throws AppException 
	 */
	public MyList getMyList(String curStr, int pageIndex, boolean isRefresh,
			User user) throws AppException {
		try {
			// The curStr type string is forwarded to ApiClient without any check.
			return ApiClient.getMyList(this, curStr, pageIndex, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * getMySignList:(查询已签到的道具). <br/> 
	 *
	 * @param pageIndex 页数
	 * @param isRefresh 是否刷新
	 * @param user 用户
	 * @return
	 * @throws AppException 
	 */
	public MySignList getMySignList(int pageIndex, boolean isRefresh, User user)
			throws AppException {
		try {
			return ApiClient.getMySignList(this, pageIndex, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * getMyFavoriteList:(查询我的收藏列表). <br/> 
	 *
	 * @param pageIndex 页数
	 * @param isRefresh 是否刷新
	 * @param user 用户
	 * @return
	 * @throws AppException 
	 */
	public LineList getMyFavoriteList(int pageIndex, boolean isRefresh,
			User user) throws AppException {
		try {
			return ApiClient.getMyFavoriteList(this, pageIndex, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * getMyShow:(查询我的秀). <br/>
	 *
	 * @param curStr
	 * @param pageIndex
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException 
	 */
	public ShowList getMyShow(String curStr, int pageIndex, boolean isRefresh,
			User user) throws AppException {
		try {
			return ApiClient.getMyShow(this, curStr, pageIndex, user);
		} catch (AppException e) {
			throw e;
		}
	}
	/**
	 * 
	 * getMyBd:(查询我的榜单列表). <br/> 
	 *
	 * @param pageIndex
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException 
	 */
	public BangdanList getMyBd(int pageIndex,boolean isRefresh,User user) throws AppException {
		try {
			return ApiClient.getMyBd(this,pageIndex,user);
		} catch (AppException e) {
			throw e;
		}
	}
	/**
	 * 
	 * getMyComment:(查询旅行评论). <br/>
	 * 
	 * @Title:public MyCommentList getMyComment(...)
	 * @param pageIndex
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException
	 * @return_type:MyCommentList
	 */
	public MyCommentList getMyComment(int pageIndex, boolean isRefresh, User user)
			throws AppException {
		try {
			return ApiClient.getMyComment(this, pageIndex, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * deleteMySign:(删除我的签到列表). <br/>
	 * 
	 * @param id
	 *            道具id
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public JSONObject deleteMySign(int id, User user) throws AppException {
		try {
			// Deletion is by id for the given user. The JSONObject that ApiClient returns is
			// passed back to the caller unchanged.
			return ApiClient.deleteSign(this, id, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * deleteMyFavorite:(删除我的收藏列表). <br/>
	 * 
	 * @param id
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public JSONObject deleteMyFavorite(int id, User user) throws AppException {
		try {
			return ApiClient.deleteFavorite(this, id, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * deleteMyLike:(删除点赞列表). <br/>
	 * 
	 * @param id
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public JSONObject deleteMyLike(int id, User user) throws AppException {
		try {
			return ApiClient.deleteLike(this, id, user);
		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * 
	 * deleteMyComment:(删除评论). <br/> 
	 * @param id
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public JSONObject deleteMyComment(int id, User user) throws AppException {
		try {
			return ApiClient.deleteMyComment(this, id, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 
	 * getSearchList:(查找最近搜索列表). <br/>
	 * 
	 * @return_type:JSONArray
	 */
	public JSONArray getSearchList() {
		// Returns the saved recent-search keywords as a JSONArray. saveSearch and deleteSearch are
		// the methods that change that list.
		return ApiClient.searchList(this);
	}

	/**
	 * 保存搜索关键字
	 * @param search
	 */
	public void saveSearch(String search) {
		// Keeps the recent-search list as a JSON array string under key "SEARCH" in the private
		// "XIALV" preferences, read back here with "[]" as the default when nothing is stored yet.
		// deleteSearch uses the same file and key, so both must change together.
		SharedPreferences sp = getSharedPreferences("XIALV", MODE_PRIVATE);
		String searchList = sp.getString("SEARCH", "[]");
		JSONArray ja;
		try {
			ja = new JSONArray(searchList);
			JSONArray ja_tmp = new JSONArray();
			// Rebuilds the list without any entry equal to the new keyword. A repeated search is
			// therefore moved rather than duplicated. Example: ["a","b","c"] saved with "b"
			// becomes ["a","c","b"].
			for (int i = 0; i < ja.length(); i++) {
				if (!ja.get(i).equals(search)) {
					ja_tmp.put(ja.get(i));
				}
			}
			// The keyword is appended last, so the newest search sits at the end of the array. No
			// cap is applied here, so the list grows by one for every distinct keyword.
			ja_tmp.put(search);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("SEARCH", ja_tmp.toString());
			// commit() writes synchronously on the calling thread. If the stored string is not a
			// valid JSON array, the JSONException is caught above and nothing is written.
			editor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除搜索过的关键字
	 * @param search
	 */
	public void deleteSearch(String search) {
		SharedPreferences sp = getSharedPreferences("XIALV", MODE_PRIVATE);
		String searchList = sp.getString("SEARCH", "[]");
		JSONArray ja;
		try {
			ja = new JSONArray(searchList);
			JSONArray ja_tmp = new JSONArray();
			// Same filter as saveSearch but with no append. A keyword that is not in the list
			// leaves it unchanged, and the unchanged list is still rewritten. Comparison uses the
			// element's equals, so a non-string element never matches the keyword.
			for (int i = 0; i < ja.length(); i++) {
				if (!ja.get(i).equals(search)) {
					ja_tmp.put(ja.get(i));
				}
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("SEARCH", ja_tmp.toString());
			editor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据不同的版本信息获取不同的属性值
	 *
	 * @param propName
	 * @return
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Runs the getprop command in a child process and reads what it prints. This is
			// static, so it needs no AppContext instance.
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			// Only the first line of output is used. readLine returns null when the process prints
			// nothing, so callers must handle null as well as text.
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			// An IOException yields null rather than an exception. onCreate stores this result
			// directly, so miuiProperty can be null even though the field starts as "".
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignore close failure
				}
			}
		}
		// line is definitely assigned here, because the only path that skips the read returns
		// early from the catch.
		return line;
	}

	public String getMiuiProperty() {
		// May return null when the getprop call failed, or when getprop printed nothing.
		return miuiProperty;
	}

	public void setMiuiProperty(String miuiProperty) {
		this.miuiProperty = miuiProperty;
	}

}
