/*
 * Drives the app's main tabbed screen. A ScrollLayoutNoTouch holds the pages: the home web page,
 * the event list, the show feed, the scenery ticket list with filter dropdowns and a tag grid, the
 * bangdan and discover lists, the "my" lists and the user web page. The footer image buttons pick
 * the page. Each paged list uses the same loop: a loadLv*Data method starts a worker thread that
 * calls an AppContext fetch and posts a Message to a main-thread Handler. In that Message, what is
 * the row count or -1, arg1 is the action (1 first load, 2 pull refresh, 3 load more) and arg2 is
 * a list-type key. The handler refills the matching data list and sets the list view's tag: 1
 * means more pages, 2 means a load is running, 3 means the list is complete. A failed load stores
 * its key on the retry button so onNetErrorClickListener can repeat it, and flags in the "XIALV"
 * preferences decide which page opens and what onStart reloads.
 */
package com.jalrotro.qinziyou.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewBangdanAdapter;
import com.jalrotro.qinziyou.adapter.ListViewDiscoverBangdanAdapter;
import com.jalrotro.qinziyou.adapter.ListViewEventAdapter;
import com.jalrotro.qinziyou.adapter.ListViewMyAdapter;
import com.jalrotro.qinziyou.adapter.ListViewMyCommentAdapter;
import com.jalrotro.qinziyou.adapter.ListViewSceneryAllAdapter;
import com.jalrotro.qinziyou.adapter.ListViewShowAdapter;
import com.jalrotro.qinziyou.adapter.MyAdapterMenu;
import com.jalrotro.qinziyou.adapter.MyAdapterMenuWithImg;
import com.jalrotro.qinziyou.bean.Bangdan;
import com.jalrotro.qinziyou.bean.DiscoverBangdan;
import com.jalrotro.qinziyou.bean.DropDownMenu;
import com.jalrotro.qinziyou.bean.DropDownmMenuWithImg;
import com.jalrotro.qinziyou.bean.Event;
import com.jalrotro.qinziyou.bean.My;
import com.jalrotro.qinziyou.bean.MyComment;
import com.jalrotro.qinziyou.bean.SceneryAll;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.ScrollLayout;
import com.jalrotro.qinziyou.widget.ScrollLayoutNoTouch;
import com.jalrotro.qinziyou.widget.SelectDialog;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pgyersdk.crash.PgyCrashManager;
import com.umeng.update.UmengUpdateAgent;
import com.jalrotro.qinziyou.common.BitmapManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.bean.SceneryAllList;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Gravity;
import android.graphics.Color;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.BaseAdapter;
import com.jalrotro.qinziyou.bean.BangdanList;
import com.jalrotro.qinziyou.bean.DiscoverBangdanList;
import com.jalrotro.qinziyou.bean.MyCommentList;
import com.jalrotro.qinziyou.bean.MyList;
import com.jalrotro.qinziyou.bean.ShowList;
import com.jalrotro.qinziyou.widget.NewDataToast;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import com.jalrotro.qinziyou.bean.EventList;
import com.jalrotro.qinziyou.bean.LineList;
import com.jalrotro.qinziyou.common.FileUtils;
import com.jalrotro.qinziyou.common.Share;
import android.content.ActivityNotFoundException;
import android.widget.Toast;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.umeng.socialize.sso.UMSsoHandler;
import java.util.Locale;

/**
 * Main screen. It implements PopupWindow.OnDismissListener, but none of the dropdown popups (popArea,
 * popPrice, popRank, popScenery) is given it as its listener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener
{
	 /**
	  * Name of a separate preferences file used only by saveOrderNumber to keep the last order
	  * number sent to payment. It is not the "XIALV" file that sp reads and writes.
	  */
	 private static final String PREFERENCES_NAME = "ordersuccess";
	 //本地保存
	 // local cache
	 private SharedPreferences sp;	
	 //===================头部变量=================
    
    //榜单数据
    private Button main_head_bd_remen, main_head_bd_tuiian;
    /**
     * Swipeable holder of the two bangdan lists. Page 0 is lvBangdan, loaded with catalog 2, and
     * page 1 is lvBangdanTuijian, loaded with catalog 1. The page index is mirrored in
     * mBangdanCurSel by setBangdanCurPoint.
     */
    private ScrollLayout BangdanScrollLayout;
    /**
     * Swipeable holder of the three discover lists. Page 0 is all, page 1 is new discover and page
     * 2 is new bangdan; setDiscoverBdCurPoint maps them to catalogs 0, 1 and 2.
     */
    private ScrollLayout DiscoverBangdanScrollLayout;
    private ImageView main_head_title_img;

	private Button mainHeadAllBtn,mainHeadNewDiscoverBtn,mainHeadNewBangdanBtn;
	private ImageView menuicon;
	/**
	 * Handler built by getTagButtonHandler over jd_tese. It runs on the main thread and adds one
	 * tag button per message posted by the addTagButton worker threads.
	 */
	private Handler tagButtonHandler;

	/**
	 * Index of the selected main page and footer button. initPageScroll sets it to 0, and
	 * setCurPoint changes it only when the new index differs.
	 */
	protected int mCurSel;
	/**
	 * 0 while the remen bangdan page is selected and 1 for the tuiian page. The page-4 branch of
	 * the main page listener reads it to decide which list to load.
	 */
	protected int mBangdanCurSel;
	private ImageView mHeadSearch;
    private Button mHeadCity;
    private ImageView mHeadSetting;
    private ImageView mHeadTag;
    private TextView mHeadTitle;
    /**
     * Header titles indexed by main page number; setCurPoint reads mHeadTitles[index], so the
     * array needs at least mViewCount entries.
     */
    private String[] mHeadTitles;
    /**
     * Parallel to mTagTitles and read by onIbSceneListen at indices 0 to 5. Each entry must parse
     * as an int, because Integer.parseInt throws NumberFormatException otherwise.
     */
    private String[] mTagIds;
    private String[] mTagTitles;

    private ImageView divider_line;
    private Button btn_my_Show,btn_my_Scene,btn_my_List,btn_my_Comment;

    //======================网络失败页面变量======================  
    private int have_home;
    /**
     * One offline/error panel shared by every page. Each failing handler shows it and hides
     * mScrollLayout, and each successful handler hides it again.
     */
    private RelativeLayout netword_error_relat;
    /**
     * Retry button whose tag holds a JSONObject {"type": key} naming the last failed load.
     * onNetErrorClickListener switches on that key; a null tag means no failure has been recorded
     * yet.
     */
    private Button error_refresh;
    
    /**
     * A discover response with fewer rows than this marks its list complete (tag 3). A response
     * with exactly this many shows the load-more footer.
     */
    private final static int DISCOVER_BANGDAN_PAGE_SIZE = 10;
    /**
     * Records the row last chosen in the scenery type dropdown.
     */
    private int imaPosition;
    /**
     * Main page container; its child count fixes mViewCount and the size of mButtons.
     */
    private ScrollLayoutNoTouch mScrollLayout;
    private LinearLayout ll_topmenu,main_head_bd;
	/**
	 * The first-page, my, show, list, discover and home footer buttons. They are looked up again
	 * on every page change, and each use is null-checked so a layout may lack any of them.
	 */
	private ImageButton mainFootbarFirstpageBtn,mainFootbarMy,mainFootbarShowBtn,mainFootbarListBtn,mainFootbarDiscoverBdBtn,mainFootbarHomepageBtn;//底部按钮
	/**
	 * One button per child of mScrollLayout, taken by position from the footer layout. Each
	 * button's tag holds its page index.
	 */
	private ImageButton[] mButtons;
	/**
	 * Number of main pages. setCurPoint rejects any index outside 0 to mViewCount - 1.
	 */
	private int mViewCount;
	/**
	 * Payment API instances created when the activity object is built. msgApi serves the user web
	 * page's bridge and qzyMsgApi serves the home web page's bridge; each is registered with the
	 * app id from the fetched payment parameters just before sending a request.
	 */
	final IWXAPI msgApi=WXAPIFactory.createWXAPI(this, null);
	// IWXAPI 是第三方app和微信通信的openapi接口
	final IWXAPI qzyMsgApi=WXAPIFactory.createWXAPI(this, null);
	/**
	 * The shared ImageLoader singleton, initialized in onCreate before this reference is taken.
	 */
	private ImageLoader imageLoader;
	/**
	 * Display options built in onCreate: a plain background color for stub, empty and failed
	 * images, memory and disk caching, and a 1000 ms fade-in.
	 */
	private DisplayImageOptions options;
	/**
	 * Receives the tag buttons and group images, placed by absolute margins computed in
	 * getTagButtonHandler. It is emptied before each rebuild.
	 */
	private RelativeLayout jd_tese;
	/**
	 * Scroll view holding jd_tese. It is shown in place of lvHome while mHeadTag is selected, and
	 * every page change hides it.
	 */
	private ScrollView jd_tags_lay;
	// instance
	private AppContext appContext;
	/**
	 * Display size in pixels, set by initScreenWidth. The four filter popups use it as their width
	 * and height.
	 */
	private int screenHeight,screenWidth;
	/**
	 * Discover catalog of the tab that was selected last: 0, 1 or 2. loadLvDiscoverBdData maps it
	 * to keys 25, 26 and 27.
	 */
	private int curDiscoverBdCatalog;
	/**
	 * Footer "more" labels. The list handlers switch them between the loading, load-more and
	 * load-full strings.
	 */
	private TextView lvBd_foot_more,lvBdTuijian_foot_more,lvDiscoverBdAll_foot_more,
	lvDiscoverBdBd_foot_more,lvDiscoverBdDiscover_foot_more;
	private ProgressBar lvBdTuijian_foot_progress, lvBd_foot_progress,lvDiscoverBdAll_foot_progress,lvDiscoverBdBd_foot_progress,lvDiscoverBdDiscover_foot_progress;
	/**
	 * Footer views added to the lists before setAdapter. The scroll listeners compare the footer's
	 * position with the last visible position to detect that the list has reached its end.
	 */
	private View lvBdTuijian_footer, lvBd_footer,lvDiscoverBdAll_footer,lvDiscoverBdBd_footer,lvDiscoverBdDiscover_footer;
	/**
	 * The last three are the discover lists (all, new discover, new bangdan) on the pages of one
	 * ScrollLayout. Each list has its own footer, adapter, data list, handler and page counter, and
	 * they must be kept in step by index 0, 1 and 2.
	 */
	private PullToRefreshListView  lvBangdanTuijian, lvBangdan,lvAllDiscoverBangdan,lvNewDiscover,lvNewBangdan;
	/**
	 * Both bangdan adapters use cell_bangdan and are handed lvBdTuijianData and lvBdData at
	 * construction.
	 */
	private ListViewBangdanAdapter lvBdTuijianAdapter, lvBdAdapter ;
	/**
	 * Discover adapters, each bound to one of the three discover data lists.
	 */
	private ListViewDiscoverBangdanAdapter lvDiscoverBdAllAdapter, lvDiscoverBdBdAdapter, lvDiscoverBdDiscoverAdapter ;
	/**
	 * Built in initHandler by getLvHandler. Each handler is tied to one list view, adapter and
	 * footer, and picks its data list from the message's arg2.
	 */
	private Handler lvBdTuijianHandler, lvBdHandler, lvDiscoverBdAllHandler,lvDiscoverBdDiscoverHandler,lvDiscoverBdBdHandler;
	/**
	 * Page number of the next request for each discover list. It starts at 1, goes back to 1 on a
	 * tab switch or pull refresh, and goes up by one per load-more. mDiscoverBdCurSel is the index
	 * of the selected tab; 0 matches the "all" button marked selected at startup.
	 */
	private int DiscoverBd_all_page,DiscoverBd_Bd_page,DiscoverBd_discover_page,mDiscoverBdCurSel;
	/**
	 * The adapters keep these list objects, so the handlers always clear and addAll in place;
	 * replacing a reference would detach it from its adapter.
	 */
	private List<DiscoverBangdan> lvDiscoverBdAllData = new ArrayList<>();
	private List<DiscoverBangdan> lvDiscoverBdDiscoverData = new ArrayList<>();
	private List<DiscoverBangdan> lvDiscoverBdBdData = new ArrayList<>();
	/**
	 * Shown when a scenery load returns zero rows. btn_othercontent inside it resets the filters
	 * and reloads.
	 */
	private LinearLayout nocontent_layout;
	/**
	 * Header bar, the four filter cells, and the footer rows of the scenery and event lists.
	 */
	private RelativeLayout main_header_id, rl_area, rl_price, rl_rank, rl_sceney,load_sceneryall_lv_footer_rl,load_event_lv_footer_rl;
	/**
	 * Filter labels: type, area, price and rank. loading_sceneryall_tv and loading_event_tv are
	 * the "loading" text in the list footers.
	 */
	private TextView area_tv, price_tv, rank_tv, sceney_tv,loading_sceneryall_tv,loading_event_tv;
	/**
	 * Triangles beside the filter labels; blue marks the open menu and gray the rest.
	 * qzyDividerLine is the home web page divider.
	 */
	private ImageView area_triangle,price_triangle,rank_triangle,sceney_triangle,qzyDividerLine;
	/**
	 * Lists inside the four popups, assigned when each popup is first built.
	 */
	private ListView area_dropdown_menu_lv,price_dropdown_menu_lv,rank_dropdown_menu_lv,scenery_dropdown_menu_lv;

	/*** Travel Home **/
	private PopupWindow popScenery,popArea,popPrice,popRank;
	/**
	 * Rows of the four dropdowns, rebuilt from menuDataNames on every tap of a filter cell.
	 * menuDataNames is indexed [menu][row][field]: menu 0 is type, 1 area, 2 price, 3 rank; field
	 * 0 is the id and field 1 the name, and area rows also read field 3 (is_area) and field 4
	 * (hidden_index). A popup's adapter keeps the list object that existed when the popup was
	 * created, while the item click handlers read these fields.
	 */
	private List<DropDownMenu> AreaMenuList;
    private List<DropDownMenu> PriceMenuList;
    private List<DropDownMenu> RankMenuList;
    private List<DropDownmMenuWithImg> SceneryMenuList;
	
    //去哪玩实例化组件
    private RelativeLayout lvHome;
    /**
     * Scenery ticket list and event list. Both are paged by a have-next-page flag from the server
     * rather than by page size alone.
     */
    private PullToRefreshListView sceneryAllLV,eventLV;
    private ListViewSceneryAllAdapter lvSceneryAllAdapter;
    private ListViewEventAdapter lvEventAdapter;
    /** 门票列表相关 */
    private Handler lvSceneryAllHandler,lvEventHandler;
    /**
     * Adapters of the three plain dropdowns; setSelectItem on them marks the chosen row.
     */
    private MyAdapterMenu adapterArea,adapterPrice,adapterRank;
    /**
     * Adapter of the type dropdown, whose rows also carry an icon.
     */
    private MyAdapterMenuWithImg adapterScenery;
    /**
     * Footers inflated from load_complete_lv_footer. loading_tv shows while more pages exist, and
     * load_complete_rl shows once the server reports no next page.
     */
    private View lvsceneryall_footer,lvevent_footer;
    
    /**
     * Cover shown over the "my" page while one of its lists loads. The handlers for keys 4, 6, 7
     * and 18 hide it again.
     */
    private ImageView img_my_white;
    /**
     * webView shows the user pages and qzyWebView shows the home page. Each exposes a JavaScript
     * bridge named "order".
     */
    private WebView webView,qzyWebView;
    /**
     * Receive -1 from the web clients' error threads when the device is offline. They then show
     * the error panel with retry keys 30 and 31.
     */
    private Handler webviewHandler,qzyWebViewHandler;
    /**
     * Start URLs of the two web views, reloaded by retry keys 30 and 31. url is also reloaded by
     * onStart when IS_RELOAD_Web is set.
     */
    private String url,qzyUrl;
    // 加载提示
    private SelectDialog selectDialog;
    /**
     * Progress bars of the two web views, hidden once a page reports progress 100.
     */
    private ProgressBar pb,qzyPb;
    /**
     * Button on the scenery empty panel.
     */
    private Button btn_othercontent;
    /**
     * Social service consulted in onActivityResult so single sign-on results reach its handler.
     */
    final UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * Next event page to request. It goes back to 1 on refresh or retry and goes up before each
     * load-more.
     */
    private int event_page=1;
	/**
	 * 1 when the last event response reported another page and 0 when it did not. A value of 0
	 * shows the completed footer and blocks load-more requests.
	 */
	private int eventHaveNextPage;
	private List<Event> lvEventData=new ArrayList<>();
	/**
	 * Catalog string passed to getEventList for every event load.
	 */
	private String event_type="qinziyou";
	/**
	 * curBdCatalog is 2 for the remen list and 1 for the tuiian list; loadLvBdData maps 1 to key
	 * 19 and any other value to key 2. curShowCatalog is passed to loadLvShowData.
	 */
	private int curBdCatalog=2,curShowCatalog=0;
	/**
	 * Catalog string passed to getMyShow and getMyList by the my-show and my-scene loads.
	 */
	private String curMycatalog="likeList";
	/**
	 * Page counters for the paged lists. They start at 1, are reset to 1 on every refresh, retry or
	 * delete, and grow by one per load-more.
	 */
	private int bd_page=1,bdTuijian_page=1, show_page=1,myshow_page=1,mylist_page=1,myscene_page=1,mycomment_page=1;
    /**
     * Footer labels of the "my" lists and the show feed.
     */
    private TextView lvMyShow_foot_more, lvShow_foot_more, lvMyScene_foot_more, lvMyList_foot_more, lvMyComment_foot_more ;
	private ProgressBar lvMyScene_foot_progress,lvMyList_foot_progress,lvMyComment_foot_progress,lvShow_foot_progress,lvMyShow_foot_progress;
    /**
     * Footer views of the "my" lists and the show feed, used for end-of-list detection.
     */
    private View lvMyShow_footer, lvShow_footer, lvMyScene_footer, lvMyList_footer, lvMyComment_footer;
	/**
	 * Rows of the two bangdan lists, paged by scrolling to the footer and refreshed by
	 * pulling.
	 */
	private List<Bangdan> lvBdData = new ArrayList<Bangdan>();
	/**
	 * Rows of the tuiian bangdan list, kept apart from lvBdData so each tab keeps its own pages.
	 */
	private List<Bangdan> lvBdTuijianData = new ArrayList<Bangdan>();
	/*** Travel Show **/
	private PullToRefreshListView lvShow, lvMyShow,lvMyScene,lvMyList,lvMyComment;
	/**
	 * lvShowAdapter is built over lvShowData and lvMyShowAdapter over lvMyShowData, both with
	 * cell_show rows.
	 */
	private ListViewShowAdapter lvShowAdapter,lvMyShowAdapter;
	/**
	 * Adapter of the liked-scene list, with cell_my rows.
	 */
	private ListViewMyAdapter lvMySceneAdapter;
	/**
	 * My-list rows reuse the bangdan adapter and cell layout.
	 */
	private ListViewBangdanAdapter lvMyListAdapter;
	/**
	 * Adapter of the "my" comment list, with cell_comment rows.
	 */
	private ListViewMyCommentAdapter lvMyCommentAdapter;
	/**
	 * Handlers of the show feed and the four "my" lists. Their keys are 8, 4, 7, 6 and 18.
	 */
	private Handler lvShowHandler, lvMyShowHandler,lvMySceneHandler,lvMyListHandler,lvMyCommentHandler;
	/**
	 * Backing lists of the "my" tabs. onStart and page 6 check lvMyShowData's size to decide
	 * whether a first load is needed.
	 */
	private List<Show> lvMyShowData = new ArrayList<Show>();
	private List<My> lvMySceneData = new ArrayList<My>();
	private List<Bangdan> lvMyListData = new ArrayList<Bangdan>();
	private List<MyComment> lvMyCommentData = new ArrayList<MyComment>();
	private List<Show> lvShowData = new ArrayList<Show>();
	
	//=======获取网络上景点标签变量=====
	private int row_number=0,tags_number=0;
	/**
	 * Raw JSON from the last scenery response: an array of groups, each an array of objects with
	 * "name" and "pinyin". The whole string is also sent with every tag button click.
	 */
	private String home_scene_tags;
	
	
	/**
	 * Current filter state of the all-scenery list. The retry handler passes these values to
	 * loadLvSceneryAllData as they are, so a retry keeps the filters the user picked.
	 * curSceneryAllCatalog is set from the chosen type row's id through Integer.valueOf, so those
	 * ids must be numeric. sceneryall_page starts at 1 and goes back to 1 on refresh and on every
	 * filter selection.
	 */
	private int curSceneryAllCatalog=0,area_id=0,is_area=1,price_id=0,order_id=0,all_class=1,sceneryall_page=1;
	/**
	 * 1 when the last scenery response reported another page, 0 otherwise. The scroll listener
	 * uses it to pick the footer and to decide whether to request more.
	 */
	private int sceneryAllHaveNextPage;
	/**
	 * Backing list of sceneryAllLV, cleared by actions 1 and 2 and appended by action 3.
	 */
	private List<SceneryAll> lvSceneryAllData=new ArrayList<>();
	
	/** 下拉菜单数据 */
	private String[] menuTypeNames=null;
	//设置头部文字
	private String[][][] menuDataNames=null;
	/**
	 * Copy of IS_FIRST_USE, passed to getShowList. loadLvShowData sets it to 1 for any action
	 * other than 1 and after each successful show request.
	 */
	private int is_first_use=0;
	/**
	 * Payment parameter URL built from an order number by the user web page bridge.
	 */
	private String payUrl;
	//支付
	private String qzyPayUrl;
	
	/**
	 * Payment request objects reused across payments: req for the user page and payReq for the
	 * home page. All seven fields are overwritten before each send.
	 */
	PayReq req,payReq;
    
	    /**
	     * Shared click handler for the eight scene buttons. ib_recommend and ib_near navigate at
	     * once. The six scene buttons map to indices 0 to 5 into mTagTitles and mTagIds; for
	     * example ib_scene_wq gives index 2, so mTagTitles[2] and mTagIds[2] are opened.
	     */
	    private View.OnClickListener onIbSceneListen=new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	            // index into mTagTitles / mTagIds, -1 when the view is not a tag button
	            int index=-1;
	            switch(v.getId())
	            {
	                case R.id.ib_recommend:
	                	UIHelper.showRecommendRedirect(v.getContext());
	                	break;
	                case R.id.ib_near:
	                	UIHelper.showNearRedirect(v.getContext());
	                	break;
	                case R.id.ib_scene_njl:
	                    index=0;
	                    break;
	                case R.id.ib_scene_ps:
	                    index=1;
	                    break;
	                case R.id.ib_scene_wq:
	                    index=2;
	                    break;
	                case R.id.ib_scene_xxqc:
	                    index=3;
	                    break;
	                case R.id.ib_scene_gy:
	                    index=4;
	                    break;
	                case R.id.ib_scene_fjq:
	                    index=5;
	                    break;
	            }
	            // Only the six scene buttons set an index, so the two direct redirects above never
	            // reach this block.
	            if(index>=0)
	            {
	            	String title=mTagTitles[index];
	            	String id=mTagIds[index];
	            	UIHelper.showTagRedirect(v.getContext(),title, Integer.parseInt(id));
	            }
	        }
	    };

    
    /**
     * Header tabs of the bangdan page. setBangdanCurPoint updates the buttons, the catalog and the
     * page counter, and then the layout is moved to the page just chosen.
     */
    private View.OnClickListener onBdClickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) { 
			switch (v.getId()) {
			case R.id.main_head_bd_remen:
				 setBangdanCurPoint(0); 
				 break; 
			case R.id.main_head_bd_tuiian:
				setBangdanCurPoint(1);
				break;
			}
			BangdanScrollLayout.snapToScreen(mBangdanCurSel);  
		} 
	}; 
	
	/**
	 * Header tabs of the discover page. setDiscoverBdCurPoint already starts a page-1 load for the
	 * chosen catalog before the layout scrolls.
	 */
	private View.OnClickListener onDiscoverBdClickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) { 
			switch (v.getId()) {
			case R.id.main_head_all_discover_bangdan:
				 setDiscoverBdCurPoint(0); 
				 break; 
			case R.id.main_head_new_discover:
				 setDiscoverBdCurPoint(1); 
				break;
			case R.id.main_head_new_bangdan:
				 setDiscoverBdCurPoint(2); 
				break;
			}
			DiscoverBangdanScrollLayout.snapToScreen(mDiscoverBdCurSel);  
		} 
	}; 
	
	
	
	/**
	 * Retries the load recorded on error_refresh. Each list branch resets its page counter to 1
	 * and reloads through the same handler, so the handler clears and refills the list.
	 */
	private View.OnClickListener onNetErrorClickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) { 
			JSONObject errorTag = (JSONObject) v.getTag();
			if (errorTag == null) { mScrollLayout.snapToScreen(mCurSel); return; } // the offline panel of a page change: no failed load to repeat
			// A tag without a "type" entry leaves the error panel visible and returns.
			int failedType=0;
			try {
				failedType = errorTag.getInt("type");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
				}
			// The panel is hidden before reloading; the handler shows it again if the retry also
			// fails.
			netword_error_relat.setVisibility(View.INVISIBLE);
			// the web views reload without the dialog
			if(failedType!=30 && failedType!=31)
				selectDialog.show();
			Log.d("lph", "执行onNetErrorClickListener");
			// The keys match the arg2 values set by the loaders: 2 remen, 19 tuiian, 25 to 27
			// discover, 8 show feed, 4 my shows, 6 my list, 7 my scenes, 18 my comments, 28
			// events, 29 scenery, 30 user web, 31 home web.
			switch (failedType) {
			case 30:
				webView.loadUrl(url);
				break;
			case 31:
				qzyWebView.loadUrl(qzyUrl);
				break;
			case 28:
				event_page=1;
				// Events and scenery retry with action 2, so their handlers run onRefreshComplete
				// and scroll to the top.
				loadLvEventData(event_type,event_page, lvEventHandler, 2);
				break;
			case 29:
				sceneryall_page=1;
				// The current filter fields are passed unchanged, so the retried page has the
				// filters the user had picked.
				loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page, area_id, is_area, price_id, order_id, all_class, lvSceneryAllHandler, 2);
				break;
			case 2:
				bd_page=1;
				// curBdCatalog is read at retry time, so it reflects the tab selected now rather
				// than the tab that failed.
				loadLvBdData(curBdCatalog, bd_page, lvBdHandler,1);
				break;
			case 19:
				bdTuijian_page=1;
				loadLvBdData(curBdCatalog, bdTuijian_page, lvBdTuijianHandler,1);
				break;
			case 25:
				DiscoverBd_all_page=1;
				// Discover retries use curDiscoverBdCatalog, which setDiscoverBdCurPoint keeps
				// equal to the selected tab.
				loadLvDiscoverBdData(curDiscoverBdCatalog,DiscoverBd_all_page, lvDiscoverBdAllHandler, 1);
				break;
			case 26:
				DiscoverBd_discover_page=1;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler, 1);
				break;
			case 27:
				DiscoverBd_Bd_page=1;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_Bd_page, lvDiscoverBdBdHandler, 1);
				break;
            case 8:
            	show_page = 1;
            	// Type 0 here skips the cached show file and shows the server result.
            	loadLvShowData(curShowCatalog, show_page, lvShowHandler, 1,0);
            	break; 
            case 4:
            	myshow_page = 1;
            	loadLvMyShowData(curMycatalog, myshow_page, lvMyShowHandler, 1);
            	break;
            case 6:
            	mylist_page = 1;
            	loadLvMyBdData(mylist_page, lvMyListHandler, 1);
            	break;
            case 7:
            	myscene_page = 1;
            	loadLvMyLikeData(curMycatalog, myscene_page, lvMySceneHandler, 1);
            	break;
            case 18:
            	mycomment_page = 1;
            	loadLvMyCommentData(mycomment_page, lvMyCommentHandler, 1);
            	break;
			}
		} 
	}; 


	/**
	 * Builds every page and starts their first loads. The crash manager is registered before
	 * super.onCreate. city_id is read from preferences before any loader thread starts, because
	 * every request sends it. The loads started here post to main-thread handlers, which cannot
	 * run until onCreate returns, so views assigned later in this method are in place by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		appContext = (AppContext) getApplication();
		//与友盟通讯，检测软件版本更新情况
		UmengUpdateAgent.update(this);
		
		// city_id defaults to 2 and city_pinyin to "xiamen" when no city has been chosen yet.
		sp  =getSharedPreferences("XIALV", Context.MODE_PRIVATE);
		city_id = sp.getInt("CITY_ID", 2);
		city_pinyin=sp.getString("CITY_PINYIN", "xiamen");
		is_first_use = sp.getInt("IS_FIRST_USE", 0);
		sp.getInt("HAVE_LIST", 0);
		// Local value that decides the startup page when there is no home page.
		int have_line = sp.getInt("HAVE_LINE", 0);
		have_home = sp.getInt("HAVE_HOME", 1);

		// Loading dialog shared by all pages. Each load's handler dismisses it; here it is placed
		// at x 0, y 0 and cannot be closed by an outside touch.
		selectDialog = new SelectDialog(this, R.style.dialog);

		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);

		// Shown before any load starts, so the first handler's dismiss hides it.
		selectDialog.show();
		
		// Configures the ImageLoader singleton once: lower thread priority, MD5 disk cache file
		// names, one size per image in memory, and LIFO order so the most recently requested
		// images load first.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				appContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.listitem_bandan_bg)
				.showImageForEmptyUri(R.color.listitem_bandan_bg)
				.showImageOnFail(R.color.listitem_bandan_bg).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(1000))
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				 .build();
		// Takes the instance initialized just above.
		imageLoader = ImageLoader.getInstance();	//创建ImageLoader，调用Library
		
		// Starts the home web page loading first, before the native lists.
		initQzyWebView();
		
		initEventView();
		initHeadView();
		initPageScroll();

		// Runs before initHandler, because getLvHandler captures list views, adapters and footers
		// as final parameters; a null at capture time would stay null in the handler.
		initFrameListView();
		initHandler();
		// Wires the scene buttons; it needs nothing from the list setup.
		initSceneView();
		initMyWeb();

		// Makes onStart of this same launch snap to page 0 when have_home is 1. Marking the home
		// page initialized below stops onStart from building the web view a second time.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("IS_INIT_NEW_HOME_PAGE", false);
		editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
		editor.commit();
		
		// Picks the startup page. have_home 1 opens page 0. have_home 0 with HAVE_LINE nonzero
		// opens page 2, the show feed. Both 0 opens page 3, the scenery list. Any other have_home
		// value leaves page 0, which initPageScroll already selected; setCurPoint(0) itself
		// returns at once because mCurSel is already 0.
		if(have_home==1){
			mScrollLayout.snapToScreen(0);
			setCurPoint(0);
			editor = sp.edit();
			editor.putBoolean("IS_INIT_NEW_HOME_PAGE", true);
			editor.commit();
		}else if(have_home==0&& have_line!=0){
			mScrollLayout.snapToScreen(2);
			setCurPoint(2);
		}
		else if(have_home==0&&have_line==0){
			mScrollLayout.snapToScreen(3);
			setCurPoint(3);
		}
	}

	/**
	 * Finds the header views and wires the retry button and the header actions.
	 */
	private void initHeadView() {
		main_header_id = (RelativeLayout) findViewById(R.id.main_header_id);
		main_head_title_img=(ImageView) findViewById(R.id.main_head_title_img);
		
		//初始化去哪玩的布局文件
		netword_error_relat=(RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(onNetErrorClickListener);
	
		mHeadTitle = (TextView) findViewById(R.id.main_head_title);
		mHeadSearch = (ImageView) findViewById(R.id.main_head_search);
		mHeadCity = (Button) findViewById(R.id.main_head_city);
		mHeadTag = (ImageView) findViewById(R.id.main_head_tag);
		// Setting IS_RETURN_NEW_HOME_PAGE before leaving makes onStart snap back to page 0 on
		// return when have_home is 1.
		mHeadCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
				editor.commit();
				UIHelper.showCityRedirect(v.getContext());
				
			}
		});
		// Same return flag as the city button, so the home page is shown again after a search.
		mHeadSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
				editor.commit();
				UIHelper.showSearchRedirect(v.getContext());
			}
		});
		// The selected state records whether the tag grid is showing. Every page change resets it
		// to the list view.
		mHeadTag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mHeadTag.isSelected()){
					jd_tags_lay.setVisibility(View.GONE);
					lvHome.setVisibility(View.VISIBLE);
					mHeadTag.setSelected(false);
				}else {
					jd_tags_lay.setVisibility(View.VISIBLE);
					lvHome.setVisibility(View.GONE);
					mHeadTag.setSelected(true);
				}
			}
		});
		// The setting icon is visible only on page 6, where the page listener shows it.
		mHeadSetting = (ImageView) findViewById(R.id.main_head_setting);
		mHeadSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showSettingRedirect(v.getContext());
				
			}
		});
	}

	

	/**
	 * Reapplies the preference flags each time the activity becomes visible and does nothing while
	 * offline. show_city_change also calls it directly after writing a new city, so each branch
	 * below consumes its one-shot flag.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(appContext.isNetworkConnected()){
			
		// Re-read here because show_city_change rewrites these values before calling onStart.
		is_first_use = sp.getInt("IS_FIRST_USE", 0);
		sp.getInt("HAVE_LIST", 0);
		int have_line = sp.getInt("HAVE_LINE", 0);
		// Local copy that shadows the field; the page listener keeps the field in step separately.
		int have_home = sp.getInt("HAVE_HOME", 1);
		// Header city label, defaulting to the name that matches city id 2.
		mHeadCity.setText(sp.getString("CITY_NAME", "厦门"));
		
		RelativeLayout ll_no_login = (RelativeLayout)findViewById(R.id.ll_no_login);
		LinearLayout ll_login = (LinearLayout)findViewById(R.id.ll_login);
		
		
		// One-shot flag: reload the user web page once, then clear the flag.
		if(sp.getBoolean("IS_RELOAD_Web", false)){
			webView.loadUrl(url);
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IS_RELOAD_Web", false);
			editor.commit();
		}
		
		// After a city change, filters and both menu arrays are reset so the next successful
		// scenery response supplies fresh menu names. The reload uses action 2, so the list is
		// cleared and scrolled to the top.
		if(sp.getBoolean("IS_LOAD_SCENERY_MENU_DATA", false)&&is_first_use==1){
			sceneryDefaultState();
			menuTypeNames = null;
			menuDataNames = null;
			
			selectDialog.show();
			loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page, area_id, is_area, price_id, order_id, all_class, lvSceneryAllHandler, 2);
			sceneryAllLV.setSelection(0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IS_LOAD_SCENERY_MENU_DATA", false);
			editor.commit();
		}
		// Returning from the city or search screens: snap to the home page, consume the return
		// flag, and build the home web view only if it has not been built since the flag was last
		// cleared.
		if(have_home==1&&sp.getBoolean("IS_RETURN_NEW_HOME_PAGE", false)){
			mScrollLayout.snapToScreen(0);
			setCurPoint(0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", false);
			editor.commit();
			if(!sp.getBoolean("IS_INIT_NEW_HOME_PAGE", false)){
				initQzyWebView();
				editor.putBoolean("IS_INIT_NEW_HOME_PAGE", true);
				editor.commit();
			}
		}
		else if(sp.getBoolean("IS_INIT_SHOW", true)&&have_line==1&& have_home==0){
			mScrollLayout.snapToScreen(2);
			setCurPoint(2);
			/*---------------初始化界图片跟查询所有点评列表---------------------------------*/
			lvShow.setTag(2);
			bd_page=1;
			show_page=1;
			lvShow.setVisibility(View.VISIBLE);
			lvShow_foot_more.setVisibility(View.GONE);
			lvShow_foot_progress.setVisibility(View.GONE);
			lvShowData.clear();
			lvShowAdapter.notifyDataSetChanged();
			selectDialog.show();
			// Type 1 lets loadLvShowData show the cached show list for this city when one exists.
			loadLvShowData(curShowCatalog, show_page, lvShowHandler,
					1, 1);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IS_INIT_SHOW", false);
			editor.commit();
		}else if(sp.getBoolean("IS_INIT_SCENERY", false)&&have_home==0&&have_line==0&&is_first_use==1){
			mScrollLayout.snapToScreen(3);
			setCurPoint(3);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IS_INIT_SCENERY", false);
			editor.commit();
		}
		
		
		
		// The my-show list loads only while it is empty, so returning to the activity does not
		// fetch it again.
		if(user.getError() == 0)//如果用户登录，在我的页面显示用户头像
		{
			ll_no_login.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
			TextView tv_nickname = (TextView)findViewById(R.id.tv_nickname);
			if(lvMyShowData.size()==0){
				setMyBtnDefaultStatus();
				btn_my_Show.setSelected(true);
				btn_my_Show.setEnabled(false);
				lvMyShow.setVisibility(View.VISIBLE);
				selectDialog.show();
				loadLvMyShowData(curMycatalog, 1, lvMyShowHandler, 1);
				}
			tv_nickname.setText(user.getNickname());
			
			ImageView iv_face = (ImageView)findViewById(R.id.iv_face);
			// A default cover bitmap is decoded here and handed to BitmapManager to show while the
			// user's face image loads.
			Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.cover);
			BitmapManager bmpManager = new BitmapManager(bmp);
			bmpManager.loadBitmap(user.getFace(), iv_face);
			
		}
		else
		{
			ll_no_login.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
		}
		}
		
	}
	/**
	 * The scene buttons all share onIbSceneListen, which tells them apart by view id.
	 */
	private void initSceneView() {
		mTagTitles = getResources().getStringArray(R.array.tag_titles);
		mTagIds = getResources().getStringArray(R.array.tag_ids);
		for (int id : new int[]{R.id.ib_recommend, R.id.ib_near, R.id.ib_scene_njl, R.id.ib_scene_ps, R.id.ib_scene_wq, R.id.ib_scene_xxqc, R.id.ib_scene_gy, R.id.ib_scene_fjq})
			findViewById(id).setOnClickListener(onIbSceneListen);
	}

	
	
	/**
	 * Resets both tabs to unselected, enabled and gray, then marks the chosen one as selected,
	 * disabled so it cannot be tapped again, and blue. Index 0 sets catalog 2 and resets bd_page;
	 * index 1 sets catalog 1 and resets bdTuijian_page. Any other index leaves both tabs gray and
	 * the catalog unchanged. No data is loaded here.
	 */
	private void setBangdanCurPoint(int index) {
		main_head_bd_tuiian.setSelected(false);
		main_head_bd_remen.setSelected(false);
		main_head_bd_remen.setEnabled(true);
		main_head_bd_tuiian.setEnabled(true);
		
		main_head_bd_tuiian.setTextColor(0xff7b7a7a);
		main_head_bd_remen.setTextColor(0xff7b7a7a);
		switch (index) {
		case 0:
			
			curBdCatalog = 2;
			main_head_bd_remen.setSelected(true);
			main_head_bd_remen.setEnabled(false);
			
			main_head_bd_remen.setTextColor(0xff5faffa);
			
			bd_page=1;
			
			mBangdanCurSel=0;
			break;
		case 1:
			main_head_bd_tuiian.setSelected(true);
			main_head_bd_tuiian.setEnabled(false);
			
			curBdCatalog = 1;
			main_head_bd_tuiian.setTextColor(0xff5faffa);
			
			bdTuijian_page=1;
			
			mBangdanCurSel = 1;
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Same tab styling as setBangdanCurPoint, but it also records the catalog and starts a page-1
	 * load with action 1, so the handler clears that tab's list before filling it. Example: index
	 * 1 sets catalog 1, resets DiscoverBd_discover_page and sends the result to
	 * lvDiscoverBdDiscoverHandler with key 26.
	 */
	private void setDiscoverBdCurPoint(int index) {
		mainHeadAllBtn.setSelected(false);
		mainHeadNewDiscoverBtn.setSelected(false);
		mainHeadNewBangdanBtn.setSelected(false);
		
		mainHeadAllBtn.setEnabled(true);
		mainHeadNewDiscoverBtn.setEnabled(true);
		mainHeadNewBangdanBtn.setEnabled(true);
		
		mainHeadAllBtn.setTextColor(0xff7b7a7a);
		mainHeadNewDiscoverBtn.setTextColor(0xff7b7a7a);
		mainHeadNewBangdanBtn.setTextColor(0xff7b7a7a);
		
		switch (index) {
		case 0:
			mainHeadAllBtn.setSelected(true);
			mainHeadAllBtn.setEnabled(false);
			mainHeadAllBtn.setTextColor(0xff5faffa);
			curDiscoverBdCatalog = 0;
			mDiscoverBdCurSel = 0;
			
			DiscoverBd_all_page=1;
			loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler,1);
			
			break;
		case 1:
			mainHeadNewDiscoverBtn.setSelected(true);
			mainHeadNewDiscoverBtn.setEnabled(false);
			mainHeadNewDiscoverBtn.setTextColor(0xff5faffa);
			
			curDiscoverBdCatalog = 1;
			mDiscoverBdCurSel = 1;
			
			DiscoverBd_discover_page=1;
			loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler,1);
			break;
		case 2:
			mainHeadNewBangdanBtn.setSelected(true);
			mainHeadNewBangdanBtn.setEnabled(false);
			mainHeadNewBangdanBtn.setTextColor(0xff5faffa);
			
			curDiscoverBdCatalog = 2;
			mDiscoverBdCurSel = 2;
			
			DiscoverBd_Bd_page=1;
			loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_Bd_page, lvDiscoverBdBdHandler,1);
			break;

		default:
			break;
		}
	}
	
	
	private void initFootBar() {
		
	}
	
	/**
	 * 点击侧页的监听事件
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides all four "my" lists and re-enables their buttons. The white cover stays until
			// the chosen list's handler hides it.
			setMyBtnDefaultStatus();
			img_my_white.setVisibility(View.VISIBLE);
			selectDialog.show();
			
			// Each button shows its own list, disables itself and reloads page 1 with action 1, so
			// its handler replaces any old rows.
			switch (v.getId()) {
			case R.id.btn_my_show:
				lvMyShow.setVisibility(View.VISIBLE);
				btn_my_Show.setSelected(true);
				btn_my_Show.setEnabled(false);
				myshow_page = 1;
				loadLvMyShowData(curMycatalog, 1, lvMyShowHandler, 1);
				break;
			case R.id.btn_my_list:
				lvMyList.setVisibility(View.VISIBLE);
				btn_my_List.setSelected(true);
				btn_my_List.setEnabled(false);
				mylist_page = 1;
				loadLvMyBdData(mylist_page, lvMyListHandler, 1);
				break;
			case R.id.btn_my_scene:
				lvMyScene.setVisibility(View.VISIBLE);
				btn_my_Scene.setSelected(true);
				btn_my_Scene.setEnabled(false);
				myscene_page = 1;
				loadLvMyLikeData(curMycatalog, myscene_page, lvMySceneHandler, 1);
				break;
			case R.id.btn_my_comment:
				lvMyComment.setVisibility(View.VISIBLE);
				btn_my_Comment.setSelected(true);
				btn_my_Comment.setEnabled(false);
				mycomment_page = 1;
				loadLvMyCommentData(mycomment_page, lvMyCommentHandler, 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Time of the last back press. onKeyDown exits only when a second press comes within 2000 ms
	 * of it.
	 */
	private long exitTime = 0;
	/**
	 * Binds footer buttons to pages and installs the page change listener that drives each page's
	 * header and first load.
	 */
	private void initPageScroll() {
		img_my_white=(ImageView)findViewById(R.id.img_my_white);
		mHeadTitles = getResources().getStringArray(R.array.head_titles);
		mScrollLayout = (ScrollLayoutNoTouch) findViewById(R.id.main_scrolllayout);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_linearlayout_footer);

		// The footer layout must hold at least as many ImageButton children as there are pages, in
		// the same order; the cast and getChildAt depend on it.
		mViewCount = mScrollLayout.getChildCount();
		mButtons = new ImageButton[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mButtons[i] = (ImageButton) linearLayout.getChildAt(i);

			mButtons[i].setTag(i);
			mButtons[i].setSelected(false);
			// A tap only moves the layout. The view change listener below does the header, footer
			// and loading work.
			mButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) (v.getTag());
					if (mCurSel == pos) {
						switch (pos) {
						default:
							break;
						}
					}
					mScrollLayout.snapToScreen(pos);
				}
			});
		}
		
		// Page 0 is marked selected before any listener runs, so setCurPoint(0) from onCreate is a
		// no-op.
		mCurSel = 0;
		mButtons[mCurSel].setSelected(true);

		// Runs on each page change. It first resets state shared by all pages: header shown, white
		// cover, setting and tag icons hidden, tag grid closed. Then it shows either the pages or
		// the offline panel, adjusts the page-specific widgets, and calls setCurPoint last.
		mScrollLayout
				.SetOnViewChangeListener(new ScrollLayoutNoTouch.OnViewChangeListener() {
					@Override
					public void OnViewChange(int viewIndex) {
						main_header_id.setVisibility(View.VISIBLE);
						img_my_white.setVisibility(View.GONE);
						mHeadSetting.setVisibility(View.GONE);
						mHeadTag.setVisibility(View.GONE);
						jd_tags_lay.setVisibility(View.GONE);
						lvHome.setVisibility(View.VISIBLE);
						mHeadTag.setSelected(false);
						// Offline, the error panel is shown without changing error_refresh's tag.
						// A retry then repeats the last recorded failure, or with no tag just
						// snaps back to the current page.
						if(appContext.isNetworkConnected()){
							mScrollLayout.setVisibility(View.VISIBLE);
							netword_error_relat.setVisibility(View.GONE);
						}else{
							mScrollLayout.setVisibility(View.GONE);
							netword_error_relat.setVisibility(View.VISIBLE);
						}
						mainFootbarShowBtn = (ImageButton) findViewById(R.id.main_footbar_show);
						mainFootbarListBtn = (ImageButton) findViewById(R.id.main_footbar_list);
						mainFootbarFirstpageBtn = (ImageButton) findViewById(R.id.main_footbar_first_page);
						mainFootbarHomepageBtn = (ImageButton) findViewById(R.id.main_footbar_home_page);
						mainFootbarDiscoverBdBtn = (ImageButton) findViewById(R.id.main_footbar_discover_bangdan);
						mainFootbarMy = (ImageButton) findViewById(R.id.main_footbar_my);
						if(mainFootbarMy!=null){
							mainFootbarMy.setVisibility(View.GONE);
						}
						// Page-specific setup. 0 hides the header and shows the first-page and
						// home buttons; 2 shows the show and list buttons and loads the feed when
						// needed; 3 shows the tag toggle; 4 loads the selected bangdan tab; 6
						// shows settings and the my shows; 7 hides the header.
						switch (viewIndex) {
						case 0:
							main_header_id.setVisibility(View.GONE);
							if (mainFootbarShowBtn != null) {
								mainFootbarShowBtn.setVisibility(View.GONE);
							}
							if (mainFootbarListBtn != null) {
								mainFootbarListBtn.setVisibility(View.GONE);
							}
							if (mainFootbarFirstpageBtn != null) {
								mainFootbarFirstpageBtn.setVisibility(View.VISIBLE);
							}
							if (mainFootbarHomepageBtn != null) {
								mainFootbarHomepageBtn.setVisibility(View.VISIBLE);
							}
							if(mainFootbarDiscoverBdBtn!=null){
								mainFootbarDiscoverBdBtn.setVisibility(View.GONE);
							}
							break;
						case 2:
							if(mainFootbarShowBtn!=null){
								mainFootbarShowBtn.setVisibility(View.VISIBLE);
							}
							if(mainFootbarListBtn!=null){
								mainFootbarListBtn.setVisibility(View.VISIBLE);
							}
							if(mainFootbarFirstpageBtn!=null){
								mainFootbarFirstpageBtn.setVisibility(View.GONE);
							}
							if(mainFootbarHomepageBtn!=null){
								mainFootbarHomepageBtn.setVisibility(View.GONE);
							}
							if(mainFootbarDiscoverBdBtn!=null){
								mainFootbarDiscoverBdBtn.setVisibility(View.GONE);
							}
							// The feed is fetched when IS_INIT_SHOW is still set or the list is
							// empty. The flag is then cleared, so later visits fetch again only if
							// the list is empty.
							boolean is_init_show=sp.getBoolean("IS_INIT_SHOW", true);
							if(is_init_show||lvShowData.size()==0){
								lvShow.setTag(2);
								lvShow_foot_more.setVisibility(View.GONE);
								lvShow_foot_progress.setVisibility(View.GONE);
								show_page = 1;
								lvShowData.clear();
								lvShowAdapter.notifyDataSetChanged();
								selectDialog.show();
								// Type 0 bypasses the cached file, unlike the first load from
								// initHandler.
								loadLvShowData(curShowCatalog, show_page, lvShowHandler,1,0);
								SharedPreferences.Editor editor = sp.edit();// 获取编辑器
								editor.putBoolean("IS_INIT_SHOW", false);
								editor.commit();// 提交修改
							}
							
							break;
							
						case 3:
							// Preferences are re-read so the footer matches the current city after
							// a change.
							int have_list = sp.getInt("HAVE_LIST", 0);
							int have_line = sp.getInt("HAVE_LINE", 0);
							have_home = sp.getInt("HAVE_HOME", 1);

							if (have_home == 0 && have_line == 0) {
								if(mainFootbarFirstpageBtn!=null){
									mainFootbarFirstpageBtn.setVisibility(View.GONE);
								}
								if(mainFootbarHomepageBtn!=null){
									mainFootbarHomepageBtn.setVisibility(View.GONE);
								}
								if(mainFootbarDiscoverBdBtn!=null){
									mainFootbarDiscoverBdBtn.setVisibility(View.GONE);
								}
							}

							mHeadTag.setVisibility(View.VISIBLE);
							break;
							
						case 4:
							// Only the selected tab loads. curBdCatalog is forced to match it
							// because both bangdan lists share that field.
							if(mBangdanCurSel==0){
								boolean is_init_bangdan=sp.getBoolean("IS_INIT_BANGDAN", true);
								if(is_init_bangdan||lvBdData.size()==0){
									lvBangdan.setDivider(null);
									lvBangdan.setTag(2);
									lvBd_foot_more.setVisibility(View.GONE);
									lvBd_foot_progress.setVisibility(View.GONE);
									bd_page = 1;
									lvBdData.clear();
									lvBdAdapter.notifyDataSetChanged();
									selectDialog.show();
									curBdCatalog=2;
									loadLvBdData(curBdCatalog, bd_page, lvBdHandler,1);
									SharedPreferences.Editor editor = sp.edit();// 获取编辑器
									editor.putBoolean("IS_INIT_BANGDAN", false);
									editor.commit();// 提交修改
								} 
							}else{
								boolean is_init_bangdan_tuijian=sp.getBoolean("IS_INIT_BANGDAN_TUIJIAN", true);
								if(is_init_bangdan_tuijian||lvBdTuijianData.size()==0){
									lvBangdanTuijian.setDivider(null);
									lvBangdanTuijian.setTag(2);
									lvBdTuijian_foot_more.setVisibility(View.GONE);
									lvBdTuijian_foot_progress.setVisibility(View.GONE);
	                                curBdCatalog=1;
	                                bdTuijian_page = 1;
									lvBdTuijianData.clear();
									lvBdTuijianAdapter.notifyDataSetChanged();
									selectDialog.show();
									loadLvBdData(curBdCatalog, bdTuijian_page, lvBdTuijianHandler,1);
									SharedPreferences.Editor editor = sp.edit();// 获取编辑器
									editor.putBoolean("IS_INIT_BANGDAN_TUIJIAN", false);
									editor.commit();// 提交修改
								}
							}
							Log.e("show_tags", curBdCatalog+"-"+mBangdanCurSel);
							break;
							
						// The my shows load only for a logged-in user with an empty list; the
						// white cover hides the page until the handler answers.
						case 6:
							mHeadSetting.setVisibility(View.VISIBLE);
							if (user.getError() == 0) {
								if (lvMyShowData.size() == 0) {
									img_my_white.setVisibility(View.VISIBLE);
									setMyBtnDefaultStatus();
									btn_my_Show.setSelected(true);
									btn_my_Show.setEnabled(false);
									lvMyShow.setVisibility(View.VISIBLE);
									lvMyShowData.clear();
									myshow_page = 1;
									selectDialog.show();
									loadLvMyShowData(curMycatalog, 1,
											lvMyShowHandler, 1);
								}
							}
							break;
						case 7:
							main_header_id.setVisibility(View.GONE);
							break;

						default:
							break;
						}
						// Called last, so its header title and search visibility apply after the
						// changes above.
						setCurPoint(viewIndex);
					}
				});
	}
	
	
	// 切换底部按钮的选中状态并更新标题
	private void setCurPoint(int index) {
		// Rejects an out-of-range index and an unchanged one. Example: with 8 pages, an index of 8
		// returns at once, and so does an index equal to mCurSel.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index)
			return;

		mButtons[mCurSel].setSelected(false);
		mButtons[index].setSelected(true);
		mCurSel = index;

		// Title comes from the resource array by page index. The search icon shows on pages 1 and
		// 2, and the city button is always hidden here.
		mHeadTitle.setText(mHeadTitles[index]);
		mHeadTitle.setVisibility(View.VISIBLE);
		mHeadSearch.setVisibility(View.GONE);
		mHeadCity.setVisibility(View.GONE);
		if (index == 1 || index == 2) {
			mHeadSearch.setVisibility(View.VISIBLE);
		} else if (index == 3) {
			sp.getInt("HAVE_LIST", 0);
		}
	}
	
	private void initFrameButton() {}
	
	
	private void initFrameListView() {
		// user is set before any list is created, because the "my" loaders and the delete threads
		// read it.
		user = appContext.checkLogin(this);
		
		// The order of these calls does not matter, since no handler exists until initHandler
		// runs; only initHomeListView starts a request here.
		initBdListView();
		initDiscoverBdWidget();
		initMyListView();
		initShowListView();
		initHomeListView();
	}

	/**
	 * Common reset before showing one of the four "my" lists: all lists hidden, all buttons
	 * unselected and enabled.
	 */
	private void setMyBtnDefaultStatus() {
		lvMyShow.setVisibility(View.GONE);
		lvMyList.setVisibility(View.GONE);
		lvMyScene.setVisibility(View.GONE);
		lvMyComment.setVisibility(View.GONE);
		
		btn_my_Show.setSelected(false);
		btn_my_List.setSelected(false);
		btn_my_Scene.setSelected(false);
		btn_my_Comment.setSelected(false);
		
		btn_my_Show.setEnabled(true);
		btn_my_List.setEnabled(true);
		btn_my_Scene.setEnabled(true);
		btn_my_Comment.setEnabled(true);
	}

	/**
	 * 我 模块
	 */
	private void initMyListView() {
		// 登录
		Button btn_login = (Button) this.findViewById(R.id.btn_login);
		// Opens the login screen using the application context.
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showLoginRedirect(appContext);
			}
		});

		// Sets up four "my" lists with the same parts: an adapter over a field list, a footer,
		// item click, long-click delete with confirmation, load-more on scroll and pull refresh.
		btn_my_Show = (Button) this.findViewById(R.id.btn_my_show);
		btn_my_List = (Button) this.findViewById(R.id.btn_my_list);
		btn_my_Scene = (Button) this.findViewById(R.id.btn_my_scene);
		btn_my_Comment = (Button) this.findViewById(R.id.btn_my_comment);

		btn_my_Show.setOnClickListener(myClickListener);
		btn_my_List.setOnClickListener(myClickListener);
		btn_my_Scene.setOnClickListener(myClickListener);
		btn_my_Comment.setOnClickListener(myClickListener);

		// My shows is the default tab, matching the list that onStart loads first.
		btn_my_Show.setSelected(true);
		btn_my_Show.setEnabled(false);

		lvMyShowAdapter = new ListViewShowAdapter(this, lvMyShowData,
				R.layout.cell_show, appContext);
		lvMyShow_footer = this.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMyShow_foot_more = (TextView) lvMyShow_footer
				.findViewById(R.id.listview_foot_more);
		lvMyShow_foot_progress = (ProgressBar) lvMyShow_footer
				.findViewById(R.id.listview_foot_progress);

		lvMyShow = (PullToRefreshListView) findViewById(R.id.frame_listview_my_show);
		lvMyShow.addFooterView(lvMyShow_footer);
		lvMyShow.setAdapter(lvMyShowAdapter);

		lvMyShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the pull-to-refresh header row, and the footer has no item, so
				// both are ignored.
				if (position == 0
						|| view == lvMyShow_footer)
					return;
				Show show = null;
				// A row either is a TextView holding the item in its tag, or holds the item in the
				// tag of its title TextView.
				if (view instanceof TextView)
					show = (Show) view.getTag();
				else {
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show) tv.getTag();
				}
				if (show == null)
					return;

				UIHelper.showShowRedirect(view.getContext(), show);
			}
		});

		// Long press asks for confirmation. On OK, a worker thread calls userFavoriteShow with the
		// show id and 1, and the handler shows the server's "result" text and reloads page 1 with
		// action 2.
		lvMyShow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0
						|| view == lvMyShow_footer)
					return false;
				Show show = null;
				if (view instanceof TextView)
					show = (Show) view.getTag();
				else {
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show) tv.getTag();
				}
				if (show == null)
					return false;

				final Show final_show = show;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										final Handler handler = new Handler() {
											public void handleMessage(
													Message msg) {
												// msg.obj holds an AppException when the request failed
												if (msg.what == 1) {
													JSONObject obj = (JSONObject) msg.obj;
													try {
														if (obj.getInt("error") == 1) {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														} else {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												// Runs whatever the outcome, including a failure
												// with what -1, so the list always reloads from page
												// 1.
												myshow_page = 1;
												loadLvMyShowData(curMycatalog,
														1, lvMyShowHandler, 2);
											}
										};
										// The request runs off the main thread; the handler
										// created above receives the result on the main thread.
										new Thread() {
											public void run() {
												Message msg = handler
														.obtainMessage();
												try {
													JSONObject obj = appContext
															.userFavoriteShow(
																	user,
																	final_show
																			.getId(),
																	1);
													msg.obj = obj;
													msg.what = 1;
												} catch (AppException e) {
													e.printStackTrace();
													msg.what = -1;
													msg.obj = e;
												}
												handler.sendMessage(msg);
											}
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		// The pull-to-refresh view gets every scroll event first. Load-more then fires only at the
		// footer while the tag is 1; setting the tag to 2 blocks further requests until the
		// handler sets 1 or 3.
		lvMyShow.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvMyShow.onScrollStateChanged(view, scrollState);
				if (lvMyShowData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					// getPositionForView can throw when the footer is not attached; that case
					// counts as not at the end.
					if (view.getPositionForView(lvMyShow_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// Tag state as an int: 1 more pages, 2 loading, 3 complete. A null or missing tag
				// does not equal 1, so it never triggers load-more.
				int lvDataState = StringUtils.toInt(lvMyShow.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyShow.setTag(2);
					lvMyShow_foot_more.setText(R.string.load_ing);
					lvMyShow_foot_more.setVisibility(View.VISIBLE);
					lvMyShow_foot_progress.setVisibility(View.VISIBLE);
					// The counter is raised before the request. Example: after page 1, reaching
					// the footer requests page 2 with action 3, which appends.
					myshow_page++;
					loadLvMyShowData(curMycatalog, myshow_page, lvMyShowHandler,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvMyShow.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// Refresh goes back to page 1 with action 2; the handler clears the list and closes the
		// refresh header.
		lvMyShow
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						myshow_page = 1;
						loadLvMyShowData(curMycatalog, 1, lvMyShowHandler, 2);
					}
				});

		// My list shows bangdan rows, so it reuses the bangdan adapter and layout.
		lvMyListAdapter = new ListViewBangdanAdapter(this, lvMyListData,
				R.layout.cell_bangdan);
		lvMyList_footer = this.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMyList_foot_more = (TextView) lvMyList_footer
				.findViewById(R.id.listview_foot_more);
		lvMyList_foot_progress = (ProgressBar) lvMyList_footer
				.findViewById(R.id.listview_foot_progress);

		lvMyList = (PullToRefreshListView) findViewById(R.id.frame_listview_my_list);
		lvMyList.addFooterView(lvMyList_footer);
		lvMyList.setAdapter(lvMyListAdapter);

		// Opens BangdanDetailActivity with the id, title, item, a larger cover URL made by
		// replacing the "_100X75" size suffix with "_490X285", and the cover's on-screen position
		// and size. overridePendingTransition(0, 0) turns off the default animation.
		lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0
						|| view == lvMyList_footer)
					return;
				Bangdan bangdan = null;
				if (view instanceof TextView)
					bangdan = (Bangdan) view.getTag();
				else {
					TextView tv = (TextView) view.findViewById(R.id.bd_title);
					bangdan = (Bangdan) tv.getTag();
				}
				if (bangdan == null)
					return;

				Intent intent = new Intent();
				intent.setClass(view.getContext(), BangdanDetailActivity.class);
				intent.putExtra("id", bangdan.getId());
				intent.putExtra("title", bangdan.getTitle());
				intent.putExtra("BANGDAN", bangdan);
				String faceURL = bangdan.getImage().replace("_100X75",
						"_490X285");
				intent.putExtra("faceURL", faceURL);
				int[] location = new int[2];
				ImageView view_bd_cover = (ImageView) view
						.findViewById(R.id.bd_cover);
				view_bd_cover.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", view_bd_cover.getWidth());
				intent.putExtra("height", view_bd_cover.getHeight());
				view.getContext().startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		// Deletes through userFavoriteBd with the id and 1, then reloads page 1 with action 2,
		// following the same steps as the my-show delete.
		lvMyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0
						|| view == lvMyList_footer)
					return false;
				Bangdan bangdan = null;
				if (view instanceof TextView)
					bangdan = (Bangdan) view.getTag();
				else {
					TextView tv = (TextView) view.findViewById(R.id.bd_title);
					bangdan = (Bangdan) tv.getTag();
				}
				if (bangdan == null)
					return false;

				final Bangdan final_bangdan = bangdan;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										final Handler handler = new Handler() {
											public void handleMessage(
													Message msg) {
												// msg.obj holds an AppException when the request failed
												if (msg.what == 1) {
													JSONObject obj = (JSONObject) msg.obj;
													try {
														if (obj.getInt("error") == 1) {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														} else {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												mylist_page = 1;
												loadLvMyBdData(mylist_page,
														lvMyListHandler, 2);
											}
										};
										new Thread() {
											public void run() {
												Message msg = handler
														.obtainMessage();
												try {
													JSONObject obj = appContext
															.userFavoriteBd(
																	user,
																	final_bangdan
																			.getId(),
																	1);
													msg.obj = obj;
													msg.what = 1;
												} catch (AppException e) {
													e.printStackTrace();
													msg.what = -1;
													msg.obj = e;
												}
												handler.sendMessage(msg);
											}
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();

				return true;
			}
		});

		// Same load-more rule as the my-show list, but for the bangdan pages of my list.
		lvMyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvMyList.onScrollStateChanged(view, scrollState);
				if (lvMyListData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyList_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				int lvDataState = StringUtils.toInt(lvMyList.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyList.setTag(2);
					lvMyList_foot_more.setText(R.string.load_ing);
					lvMyList_foot_more.setVisibility(View.VISIBLE);
					lvMyList_foot_progress.setVisibility(View.VISIBLE);
					mylist_page++;
					loadLvMyBdData(mylist_page, lvMyListHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvMyList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvMyList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						mylist_page = 1;
						loadLvMyBdData(mylist_page, lvMyListHandler, 2);
					}
				});

		// Liked scenes use cell_my rows; a click builds a Tag from the item's id, name and cover
		// and opens the scene page.
		lvMySceneAdapter = new ListViewMyAdapter(this, lvMySceneData,
				R.layout.cell_my);
		lvMyScene_footer = this.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMyScene_foot_more = (TextView) lvMyScene_footer
				.findViewById(R.id.listview_foot_more);
		lvMyScene_foot_progress = (ProgressBar) lvMyScene_footer
				.findViewById(R.id.listview_foot_progress);

		lvMyScene = (PullToRefreshListView) findViewById(R.id.frame_listview_my_scene);
		lvMyScene.addFooterView(lvMyScene_footer);
		lvMyScene.setAdapter(lvMySceneAdapter);

		lvMyScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0
						|| view == lvMyScene_footer)
					return;
				My my = null;
				if (view instanceof TextView)
					my = (My) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.my_listitem_title);
					my = (My) tv.getTag();
				}
				if (my == null)
					return;

				Tag tag = new Tag();
				tag.setId(my.getId());
				tag.setTitle(my.getName());
				tag.setImage(my.getCover());

				UIHelper.showSceneRedirect(view.getContext(), tag);
			}
		});

		// Deletes through deleteMyLike. A toast appears only when the response's "error" is 1; the
		// list reloads from page 1 either way.
		lvMyScene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0
						|| view == lvMyScene_footer)
					return false;
				My my = null;
				if (view instanceof TextView)
					my = (My) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.my_listitem_title);
					my = (My) tv.getTag();
				}
				if (my == null)
					return false;

				final My final_my = my;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										final Handler handler = new Handler() {
											public void handleMessage(
													Message msg) {
												// msg.obj holds an AppException when the request failed
												if (msg.what == 1) {
													JSONObject obj = (JSONObject) msg.obj;
													try {
														if (obj.getInt("error") == 1) {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												myscene_page = 1;
												loadLvMyLikeData(curMycatalog,
														1, lvMySceneHandler, 2);
											}
										};
										new Thread() {
											public void run() {
												Message msg = handler
														.obtainMessage();
												try {
													JSONObject obj = appContext
															.deleteMyLike(
																	final_my
																			.getId(),
																	user);
													msg.obj = obj;
													msg.what = 1;
												} catch (AppException e) {
													e.printStackTrace();
													msg.what = -1;
													msg.obj = e;
												}
												handler.sendMessage(msg);
											}
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();

				return true;
			}
		});

		// Same load-more rule, requesting liked scenes with curMycatalog.
		lvMyScene.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvMyScene.onScrollStateChanged(view, scrollState);
				if (lvMySceneData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyScene_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				int lvDataState = StringUtils.toInt(lvMyScene.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyScene.setTag(2);
					lvMyScene_foot_more.setText(R.string.load_ing);
					lvMyScene_foot_more.setVisibility(View.VISIBLE);
					lvMyScene_foot_progress.setVisibility(View.VISIBLE);
					myscene_page++;
					loadLvMyLikeData(curMycatalog, myscene_page,
							lvMySceneHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvMyScene.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvMyScene
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						myscene_page = 1;
						loadLvMyLikeData(curMycatalog, 1, lvMySceneHandler, 2);
					}
				});

		// Comment rows keep the item in the tag of the tv_nickname view. A click opens the scene
		// by the comment's sid, not by its own id.
		lvMyCommentAdapter = new ListViewMyCommentAdapter(this, lvMyCommentData,
				R.layout.cell_comment, appContext);
		lvMyComment_footer = this.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMyComment_foot_more = (TextView) lvMyComment_footer
				.findViewById(R.id.listview_foot_more);
		lvMyComment_foot_progress = (ProgressBar) lvMyComment_footer
				.findViewById(R.id.listview_foot_progress);

		lvMyComment = (PullToRefreshListView) findViewById(R.id.frame_listview_my_comment);
		lvMyComment.addFooterView(lvMyComment_footer);
		lvMyComment.setAdapter(lvMyCommentAdapter);

		lvMyComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0
						|| view == lvMyComment_footer)
					return;
				MyComment my = null;
				if (view instanceof TextView)
					my = (MyComment) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.tv_nickname);
					my = (MyComment) tv.getTag();
				}
				if (my == null)
					return;

				Tag tag = new Tag();
				tag.setId(my.getSid());
				tag.setTitle(my.getName());
				tag.setImage(my.getCover());

				UIHelper.showSceneRedirect(view.getContext(), tag);
			}
		});

		// Deletes through deleteMyComment; as with scenes, only an "error" of 1 produces a toast.
		lvMyComment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0
						|| view == lvMyComment_footer)
					return false;
				MyComment my = null;
				if (view instanceof TextView)
					my = (MyComment) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.tv_nickname);
					my = (MyComment) tv.getTag();
				}
				if (my == null)
					return false;
				
				final MyComment final_my = my;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										final Handler handler = new Handler() {
											public void handleMessage(
													Message msg) {
												// msg.obj holds an AppException when the request failed
												if (msg.what == 1) {
													JSONObject obj = (JSONObject) msg.obj;
													try {
														if (obj.getInt("error") == 1) {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												mycomment_page = 1;
												loadLvMyCommentData(1, lvMyCommentHandler, 2);
											}
										};
										new Thread() {
											public void run() {
												Message msg = handler
														.obtainMessage();
												try {
													JSONObject obj = appContext
															.deleteMyComment(
																	final_my
																			.getId(),
																	user);
													msg.obj = obj;
													msg.what = 1;
												} catch (AppException e) {
													e.printStackTrace();
													msg.what = -1;
													msg.obj = e;
												}
												handler.sendMessage(msg);
											}
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();

				return true;
			}
		});

		// Same load-more rule, requesting comment pages.
		lvMyComment.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvMyComment.onScrollStateChanged(view, scrollState);
				if (lvMyCommentData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyComment_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				int lvDataState = StringUtils.toInt(lvMyComment.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyComment.setTag(2);
					lvMyComment_foot_more.setText(R.string.load_ing);
					lvMyComment_foot_more.setVisibility(View.VISIBLE);
					lvMyComment_foot_progress.setVisibility(View.VISIBLE);
					mycomment_page++;
					loadLvMyCommentData(mycomment_page, lvMyCommentHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvMyComment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvMyComment
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						mycomment_page = 1;
						loadLvMyCommentData(1, lvMyCommentHandler, 2);
					}
				});

	}
	
	/**
	 * Builds both bangdan lists and their tab switching. The page change listener loads a tab's
	 * list only when its init flag is set or its list is empty.
	 */
	private void initBdListView()
	{
		//榜单
		BangdanScrollLayout = (ScrollLayout) findViewById(R.id.bangdan_scrolllayout);
		// Allows switching between the two bangdan lists by swiping.
		BangdanScrollLayout.setIsScroll(true);
		
		main_head_bd_tuiian = (Button) findViewById(R.id.main_head_bd_tuiian);
		main_head_bd_remen = (Button) findViewById(R.id.main_head_bd_remen);	
		main_head_bd = (LinearLayout) findViewById(R.id.main_head_bd);
		main_head_bd_tuiian.setOnClickListener(onBdClickListener);
		main_head_bd_remen.setOnClickListener(onBdClickListener);
		// Starts on the remen tab, matching curBdCatalog's initial 2 and mBangdanCurSel 0.
		main_head_bd_remen.setSelected(true);
		main_head_bd_remen.setTextColor(0xFF5FAFFA);
		mBangdanCurSel = 0;
		
		BangdanScrollLayout
				.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {

					public void OnViewChange(int viewIndex) {
						// Called first so curBdCatalog and the page counter match the page before
						// any load below.
						setBangdanCurPoint(viewIndex);
						switch (viewIndex) {
						case 0:
							// 首次进入或无数据时加载
							if(sp.getBoolean("IS_INIT_BANGDAN", true) || lvBdData.size() == 0)
							{
								lvBangdan.setDivider(null);
								lvBangdan.setTag(2);
								lvBd_foot_more.setVisibility(View.GONE);
								lvBd_foot_progress.setVisibility(View.GONE);
								bd_page = 1;
								lvBdData.clear();
								lvBdAdapter.notifyDataSetChanged();

								selectDialog.show();

								loadLvBdData(curBdCatalog, bd_page, lvBdHandler,
										1);
								SharedPreferences.Editor editor = sp.edit();
								// The flag is cleared once a load starts; later visits reload only
								// when the list is empty.
								editor.putBoolean("IS_INIT_BANGDAN", false);
								editor.commit();
								Log.e("show_bangdan", "榜单执行到这");
							}
							break;
						case 1:
							if(sp.getBoolean("IS_INIT_BANGDAN_TUIJIAN", true) || lvBdTuijianData.size() == 0)
							{
								lvBangdanTuijian.setDivider(null);
								lvBangdanTuijian.setTag(2);
								lvBdTuijian_foot_more.setVisibility(View.GONE);
								lvBdTuijian_foot_progress.setVisibility(View.GONE);
								bdTuijian_page = 1;
								lvBdTuijianData.clear();
								lvBdTuijianAdapter.notifyDataSetChanged();

								selectDialog.show();
								
								// setBangdanCurPoint(1) above has set curBdCatalog to 1, the
								// recommended catalog.
								loadLvBdData(curBdCatalog, bdTuijian_page,
										lvBdTuijianHandler,
										1);
								SharedPreferences.Editor editor = sp.edit();
								editor.putBoolean("IS_INIT_BANGDAN_TUIJIAN", false);
								editor.commit();
							}
							break;
						default:
							break;
						}
						
					}
				});
		//创建放置数据的Adapter
		lvBdAdapter = new ListViewBangdanAdapter(this, lvBdData,
				R.layout.cell_bangdan);
		// 列表底部视图
		lvBd_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvBd_foot_more = (TextView) lvBd_footer
				.findViewById(R.id.listview_foot_more);
		lvBd_foot_progress = (ProgressBar) lvBd_footer
				.findViewById(R.id.listview_foot_progress);
		lvBangdan = ((PullToRefreshListView) findViewById(R.id.remen_listview));
		lvBangdan.addFooterView(lvBd_footer);// 添加底部视图 必须在setAdapter前
		lvBangdan.setAdapter(lvBdAdapter);
		// Same detail launch as the my list: id, title, item, enlarged cover URL and the cover's
		// screen position and size.
		lvBangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// 跳过头部和底部视图
				if (position == 0 || view == lvBd_footer)
					return;
				//加载榜单详情
				Bangdan bangdan = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					bangdan = (Bangdan) view.getTag();
				} else {
					TextView bd_title = (TextView) view
							.findViewById(R.id.bd_title);
					bangdan = (Bangdan) bd_title.getTag();
				}
				
				// 跳转到详情页面
				if (bangdan != null) {
					Intent intent = new Intent();
					intent.setClass(view.getContext(), BangdanDetailActivity.class);
					intent.putExtra("id", bangdan.getId());
					intent.putExtra("title", bangdan.getTitle());
					intent.putExtra("BANGDAN", bangdan);
					String faceURL = bangdan.getImage().replace("_100X75", "_490X285");
					intent.putExtra("faceURL", faceURL);
					// 封面在屏幕上的位置和大小
					int[] location = new int[2];
					ImageView view_bd_cover = ((ImageView)view.findViewById(R.id.bd_cover));
					view_bd_cover.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", view_bd_cover.getWidth());
					intent.putExtra("height", view_bd_cover.getHeight());
					view.getContext().startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});
		// Load-more for the remen list. curBdCatalog is 2 while this page is selected, so the
		// result carries key 2.
		lvBangdan.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvBangdan.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvBdData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvBd_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvBangdan.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvBangdan.setTag(2);
					lvBd_foot_more.setText(R.string.load_ing);
					lvBd_foot_more.setVisibility(View.VISIBLE);
					lvBd_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					bd_page++;
					
					loadLvBdData(curBdCatalog, bd_page, lvBdHandler,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvBangdan.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// Refresh with action 2. loadLvBdData sets isRefresh only for this action.
		lvBangdan
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						bd_page = 1;
						
						loadLvBdData(curBdCatalog, bd_page, lvBdHandler,
								2);
					}
				});
		
		
		// The tuiian list mirrors the remen list with its own data, footer, page counter and
		// handler.
		lvBdTuijianAdapter = new ListViewBangdanAdapter(this, lvBdTuijianData,
				R.layout.cell_bangdan);
		// 列表底部视图
		lvBdTuijian_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvBdTuijian_foot_more = (TextView) lvBdTuijian_footer
				.findViewById(R.id.listview_foot_more);
		lvBdTuijian_foot_progress = (ProgressBar) lvBdTuijian_footer
				.findViewById(R.id.listview_foot_progress);
		lvBangdanTuijian = (PullToRefreshListView) findViewById(R.id.tuiian_listview);
		lvBangdanTuijian.addFooterView(lvBdTuijian_footer);// 添加底部视图 必须在setAdapter前
		lvBangdanTuijian.setAdapter(lvBdTuijianAdapter);
		lvBangdanTuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳过头部和底部视图
				if (position == 0 || view == lvBdTuijian_footer)
					return;
				//加载榜单详情
				Bangdan bangdan = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					bangdan = (Bangdan) view.getTag();
				} else {
					TextView bd_title = (TextView) view
							.findViewById(R.id.bd_title);
					bangdan = (Bangdan) bd_title.getTag();
				}
				
				// 跳转到详情页面
				if (bangdan != null) {
					Intent intent = new Intent();
					intent.setClass(view.getContext(), BangdanDetailActivity.class);
					intent.putExtra("id", bangdan.getId());
					intent.putExtra("title", bangdan.getTitle());
					intent.putExtra("BANGDAN", bangdan);
					String faceURL = bangdan.getImage().replace("_100X75", "_490X285");
					intent.putExtra("faceURL", faceURL);
					// 封面在屏幕上的位置和大小
					int[] location = new int[2];
					ImageView view_bd_cover = ((ImageView)view.findViewById(R.id.bd_cover));
					view_bd_cover.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", view_bd_cover.getWidth());
					intent.putExtra("height", view_bd_cover.getHeight());
					view.getContext().startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});
		lvBangdanTuijian.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvBangdanTuijian.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvBdTuijianData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvBdTuijian_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvBangdanTuijian.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvBangdanTuijian.setTag(2);
					lvBdTuijian_foot_more.setText(R.string.load_ing);
					lvBdTuijian_foot_more.setVisibility(View.VISIBLE);
					lvBdTuijian_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					bdTuijian_page++;
					// curBdCatalog is 1 while this page is selected, so loadLvBdData tags the
					// result with key 19.
					loadLvBdData(curBdCatalog, bdTuijian_page,
							lvBdTuijianHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvBangdanTuijian.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		lvBangdanTuijian
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						bdTuijian_page = 1;
						loadLvBdData(curBdCatalog, bdTuijian_page,
								lvBdTuijianHandler, 2);
					}
				});
	}

	/**
	 * Builds the three discover lists. The list views are looked up first because the page change
	 * listener uses them, and the adapters are created later in this method but before any page
	 * change can happen.
	 */
	private void initDiscoverBdWidget()
	{
		mainHeadAllBtn = (Button)findViewById(R.id.main_head_all_discover_bangdan);
		mainHeadNewDiscoverBtn = (Button)findViewById(R.id.main_head_new_discover);
		mainHeadNewBangdanBtn = (Button)findViewById(R.id.main_head_new_bangdan);
		

		DiscoverBangdanScrollLayout = (ScrollLayout)findViewById(R.id.discover_bangdan_scrolllayout);
		DiscoverBangdanScrollLayout.setIsScroll(true);
		
		lvAllDiscoverBangdan = (PullToRefreshListView)findViewById(R.id.all_discover_bangdan_listview);
		lvNewDiscover = (PullToRefreshListView)findViewById(R.id.new_discover_listview);
		lvNewBangdan = (PullToRefreshListView)findViewById(R.id.new_bangdan_listview);
		
		mainHeadAllBtn.setOnClickListener(onDiscoverBdClickListener);
		mainHeadNewDiscoverBtn.setOnClickListener(onDiscoverBdClickListener);
		mainHeadNewBangdanBtn.setOnClickListener(onDiscoverBdClickListener);
		
		// The "all" tab starts selected; initHandler makes its first page-1 load.
		mainHeadAllBtn.setSelected(true);
		mainHeadAllBtn.setTextColor(0xFF5FAFFA);
		mDiscoverBdCurSel = 0;
	
		// On a page change, the tab state and catalog are set, then that page's list is cleared
		// and its tag set to 2 so no load-more starts until the handler answers; page 1 is then
		// requested with action 1.
		DiscoverBangdanScrollLayout .SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener(){

			@Override
			public void OnViewChange(int viewIndex) {
				setDiscoverBdCurPoint(viewIndex);
				switch (viewIndex)
				{
				case 0:
				{
					lvAllDiscoverBangdan.setDivider(null);
					lvAllDiscoverBangdan.setTag(2);
					lvDiscoverBdAll_foot_more.setVisibility(View.GONE);
					lvDiscoverBdAll_foot_progress.setVisibility(View.GONE);

					DiscoverBd_all_page = 1;
					lvDiscoverBdAllData.clear();
					lvDiscoverBdAllAdapter.notifyDataSetChanged();
					loadLvDiscoverBdData(curDiscoverBdCatalog,
							DiscoverBd_all_page, lvDiscoverBdAllHandler,
							1);
					
				}
				break;

				case 1:
				{
					lvNewDiscover.setDivider(null);
					lvNewDiscover.setTag(2);
					lvDiscoverBdDiscover_foot_more.setVisibility(View.GONE);
					lvDiscoverBdDiscover_foot_progress.setVisibility(View.GONE);

					DiscoverBd_discover_page = 1;
					lvDiscoverBdDiscoverData.clear();
					lvDiscoverBdDiscoverAdapter.notifyDataSetChanged();
					loadLvDiscoverBdData(curDiscoverBdCatalog,
							DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler,
							1);
				}
				break;

				case 2:
				{
					lvNewBangdan.setDivider(null);
					lvNewBangdan.setTag(2);
					lvDiscoverBdBd_foot_more.setVisibility(View.GONE);
					lvDiscoverBdBd_foot_progress.setVisibility(View.GONE);

					DiscoverBd_Bd_page = 1;
					lvDiscoverBdBdData.clear();
					lvDiscoverBdBdAdapter.notifyDataSetChanged();
					loadLvDiscoverBdData(curDiscoverBdCatalog,
							DiscoverBd_Bd_page, lvDiscoverBdBdHandler,
							1);
				}
				break;

				default:
					break;
				}
			}});
		
		// 初始化全部排行榜 ListView
		lvDiscoverBdAllAdapter = new ListViewDiscoverBangdanAdapter(this, lvDiscoverBdAllData, R.layout.cell_discover_bangdan);
		lvDiscoverBdAll_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvDiscoverBdAll_foot_more = (TextView) lvDiscoverBdAll_footer.findViewById(R.id.listview_foot_more);
		lvDiscoverBdAll_foot_progress = (ProgressBar) lvDiscoverBdAll_footer.findViewById(R.id.listview_foot_progress);
		lvAllDiscoverBangdan.addFooterView(lvDiscoverBdAll_footer);// 添加底部视图 必须在setAdapter前		
		lvAllDiscoverBangdan.setAdapter(lvDiscoverBdAllAdapter);
		// Rows of bang_type 1 open the bangdan detail with a Bangdan object built from the
		// discover fields. Rows of type 0 open ShowDetailActivity by discover id. Any other type
		// does nothing.
		lvAllDiscoverBangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvDiscoverBdAll_footer)
					return;

					
				DiscoverBangdan discoverBangdan = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					discoverBangdan = (DiscoverBangdan) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.discover_bd_title);
					discoverBangdan = (DiscoverBangdan) tv.getTag();
				}
				if (discoverBangdan == null)
					return;
			
				Intent intent = new Intent();
				// 跳转Bangdan详情
				if (discoverBangdan.getBang_type() == 1) {// Bangdan
					intent.setClass(view.getContext(), BangdanDetailActivity.class);
					intent.putExtra("id", discoverBangdan.getBangdan_id());
					intent.putExtra("title", discoverBangdan.getBangdan_title());
					String faceURL = discoverBangdan.getBangdan_cover().replace("_100X75","_490X285");
					intent.putExtra("faceURL", faceURL);
					
					// Copies the fields the detail screen receives as its "BANGDAN" extra, the
					// same extra the plain bangdan lists send.
					Bangdan bangdan = new Bangdan();
					bangdan.setId(discoverBangdan.getBangdan_id());
					bangdan.setTitle(discoverBangdan.getBangdan_title());
					bangdan.setImage(discoverBangdan.getBangdan_cover());
					bangdan.setContent(discoverBangdan.getBangdan_content());
					bangdan.setTs_create(discoverBangdan.getTs_create());
					bangdan.setView_num(discoverBangdan.getView_num());
					bangdan.setFace_file(discoverBangdan.getFace_file());
					bangdan.setNickname(discoverBangdan.getNickname());
					intent.putExtra("BANGDAN", bangdan);
					
					// 保存引用首地址
					int location[] = new int[2];
					//得到图标的坐标系
					ImageView view_bd_cover = (ImageView) view.findViewById(R.id.discover_bd_cover);
					view_bd_cover.getLocationOnScreen(location);

					intent.putExtra("locationX", location[0]);// 横坐标
					intent.putExtra("locationY", location[1]);// 纵坐标

					//得到弹出图标的宽高
					int width = view_bd_cover.getWidth();
					int height = view_bd_cover.getHeight();

					intent.putExtra("width", width);// 宽度
					intent.putExtra("height", height);// 高度
					
					view.getContext().startActivity(intent);
					overridePendingTransition(0, 0);
				} else if (discoverBangdan.getBang_type() == 0) { // 精品推荐
					intent.setClass(view.getContext(), ShowDetailActivity.class);
					intent.putExtra("id", discoverBangdan.getDiscover_id());
					intent.putExtra("title", discoverBangdan.getDiscover_title());
					view.getContext().startActivity(intent);
				}				
			}
		});
		
		// Load-more for the "all" tab. The result carries key 25 while curDiscoverBdCatalog is 0.
		lvAllDiscoverBangdan.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{				
				lvAllDiscoverBangdan.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvDiscoverBdAllData.isEmpty()) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvDiscoverBdAll_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvAllDiscoverBangdan.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvAllDiscoverBangdan.setTag(2);
					lvDiscoverBdAll_foot_more.setText(R.string.load_ing);
					lvDiscoverBdAll_foot_more.setVisibility(View.VISIBLE);
					lvDiscoverBdAll_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					DiscoverBd_all_page++;
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler,3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				lvAllDiscoverBangdan.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
        // 下拉刷新
		lvAllDiscoverBangdan.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// Refresh reuses curDiscoverBdCatalog, which matches the selected tab.
			public void onRefresh() {
				DiscoverBd_all_page = 1;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler,
						2);
			}
		});
		
		// 初始化最新发现排行榜 ListView
		lvDiscoverBdDiscoverAdapter = new ListViewDiscoverBangdanAdapter(this, lvDiscoverBdDiscoverData, R.layout.cell_discover_bangdan);
		// Every row of this tab opens ShowDetailActivity by discover id, without checking
		// bang_type.
		lvDiscoverBdDiscover_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvDiscoverBdDiscover_foot_more = (TextView) lvDiscoverBdDiscover_footer.findViewById(R.id.listview_foot_more);
		lvDiscoverBdDiscover_foot_progress = (ProgressBar) lvDiscoverBdDiscover_footer.findViewById(R.id.listview_foot_progress);
		lvNewDiscover.addFooterView(lvDiscoverBdDiscover_footer);// 添加底部视图 必须在setAdapter前		
		lvNewDiscover.setAdapter(lvDiscoverBdDiscoverAdapter);
		lvNewDiscover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvDiscoverBdDiscover_footer)
					return;

					
				DiscoverBangdan discoverBangdan = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					discoverBangdan = (DiscoverBangdan) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.discover_bd_title);
					discoverBangdan = (DiscoverBangdan) tv.getTag();
				}
				if (discoverBangdan == null)
					return;
				
				Intent intent = new Intent();
				// 精品推荐
				intent.setClass(view.getContext(), ShowDetailActivity.class);
				intent.putExtra("id", discoverBangdan.getDiscover_id());
				intent.putExtra("title", discoverBangdan.getDiscover_title());
				view.getContext().startActivity(intent);
			}
		});
		
		// Load-more for the new-discover tab (key 26).
		lvNewDiscover.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{				
				lvNewDiscover.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvDiscoverBdDiscoverData.isEmpty()) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvDiscoverBdDiscover_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvNewDiscover.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvNewDiscover.setTag(2);
					lvDiscoverBdDiscover_foot_more.setText(R.string.load_ing);
					lvDiscoverBdDiscover_foot_more.setVisibility(View.VISIBLE);
					lvDiscoverBdDiscover_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					DiscoverBd_discover_page++;
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler,3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				lvNewDiscover.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
        // 下拉刷新
		lvNewDiscover.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// Refresh of the new-discover tab with action 2.
			public void onRefresh() {
				DiscoverBd_discover_page = 1;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler,
						2);
			}
		});
		
		
		// 初始化最新Bangdan排行榜 ListView
		lvDiscoverBdBdAdapter = new ListViewDiscoverBangdanAdapter(this, lvDiscoverBdBdData, R.layout.cell_discover_bangdan);
		// Every row of this tab opens the bangdan detail, built the same way as type-1 rows of the
		// "all" tab.
		lvDiscoverBdBd_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvDiscoverBdBd_foot_more = (TextView) lvDiscoverBdBd_footer.findViewById(R.id.listview_foot_more);
		lvDiscoverBdBd_foot_progress = (ProgressBar) lvDiscoverBdBd_footer.findViewById(R.id.listview_foot_progress);
		lvNewBangdan.addFooterView(lvDiscoverBdBd_footer);// 添加底部视图 必须在setAdapter前		
		lvNewBangdan.setAdapter(lvDiscoverBdBdAdapter);
		lvNewBangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvDiscoverBdBd_footer)
					return;

					
				DiscoverBangdan discoverBangdan = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					discoverBangdan = (DiscoverBangdan) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.discover_bd_title);
					discoverBangdan = (DiscoverBangdan) tv.getTag();
				}
				if (discoverBangdan == null)
					return;
				
				Intent intent = new Intent();
				// 跳转Bangdan详情
				intent.setClass(view.getContext(), BangdanDetailActivity.class);
				intent.putExtra("id", discoverBangdan.getBangdan_id());
				intent.putExtra("title", discoverBangdan.getBangdan_title());
				String faceURL = discoverBangdan.getBangdan_cover().replace("_100X75","_490X285");
				intent.putExtra("faceURL", faceURL);
				
				Bangdan bangdan = new Bangdan();
				bangdan.setId(discoverBangdan.getBangdan_id());
				bangdan.setTitle(discoverBangdan.getBangdan_title());
				bangdan.setImage(discoverBangdan.getBangdan_cover());
				bangdan.setContent(discoverBangdan.getBangdan_content());
				bangdan.setTs_create(discoverBangdan.getTs_create());
				bangdan.setView_num(discoverBangdan.getView_num());
				bangdan.setFace_file(discoverBangdan.getFace_file());
				bangdan.setNickname(discoverBangdan.getNickname());
				intent.putExtra("BANGDAN", bangdan);
				
				// 保存引用首地址
				int location[] = new int[2];
				//得到图标的坐标系
				ImageView view_bd_cover = (ImageView) view.findViewById(R.id.discover_bd_cover);
				view_bd_cover.getLocationOnScreen(location);

				intent.putExtra("locationX", location[0]);// 横坐标
				intent.putExtra("locationY", location[1]);// 纵坐标

				//得到弹出图标的宽高
				int width = view_bd_cover.getWidth();
				int height = view_bd_cover.getHeight();

				intent.putExtra("width", width);// 宽度
				intent.putExtra("height", height);// 高度
				
				view.getContext().startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		// Load-more for the new-bangdan tab (key 27).
		lvNewBangdan.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{				
				lvNewBangdan.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvDiscoverBdBdData.isEmpty()) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvDiscoverBdBd_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvNewBangdan.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvNewBangdan.setTag(2);
					lvDiscoverBdBd_foot_more.setText(R.string.load_ing);
					lvDiscoverBdBd_foot_more.setVisibility(View.VISIBLE);
					lvDiscoverBdBd_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					DiscoverBd_Bd_page++;
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_Bd_page, lvDiscoverBdBdHandler,3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				lvNewBangdan.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
        // 下拉刷新
		lvNewBangdan.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				DiscoverBd_Bd_page = 1;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_Bd_page, lvDiscoverBdBdHandler,
						2);
			}
		});
	}

	/**
	 * Builds the show feed. initHandler gives its handler a page size of 10, so a response of 10
	 * rows leaves load-more enabled.
	 */
	private void initShowListView() {
		lvShowAdapter = new ListViewShowAdapter(this, lvShowData,
				R.layout.cell_show, appContext);
		lvShow_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvShow_foot_more = (TextView) lvShow_footer
				.findViewById(R.id.listview_foot_more);
		lvShow_foot_progress = (ProgressBar) lvShow_footer
				.findViewById(R.id.listview_foot_progress);

		lvShow = (PullToRefreshListView) findViewById(R.id.frame_show_list_all);
		lvShow.addFooterView(lvShow_footer);// 添加底部视图
		lvShow.setAdapter(lvShowAdapter);
		// Opens the show through UIHelper.showShowRedirect, after the same header, footer and tag
		// checks as the other lists.
		lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvShow_footer)
					return;

				Show show = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					show = (Show) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show) tv.getTag();
				}

				if (show == null)
					return;

				// 跳转到活动详情
				UIHelper.showShowRedirect(view.getContext(), show);
			}
		});

		// Load-more for the feed with type 0, so pages after the first never use the cached file.
		lvShow.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvShow.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvShowData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvShow_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvShow.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvShow.setTag(2);
					lvShow_foot_more.setText(R.string.load_ing);
					lvShow_foot_more.setVisibility(View.VISIBLE);
					lvShow_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					show_page++;
					loadLvShowData(curShowCatalog, show_page, lvShowHandler, 3,
							0);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvShow.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		// Refresh with type 0: the server list is shown and, since isRefresh is true, written back
		// to the cache file.
		lvShow.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				show_page = 1;
				loadLvShowData(curShowCatalog, show_page, lvShowHandler, 2, 0);
			}
		});
	}

	/**
	 * Sets up the scenery home list. initSceneryAllHandler already starts a request, but its
	 * handler runs only after onCreate returns, by which time initSceneryAllListView has created
	 * the list.
	 */
	private void initHomeListView() {

		initSceneryWidgetView(); // 必须添加在初始化旅游首页之前，否则出现空指针错误
		initSceneryAllHandler();
		initSceneryAllListView();
		initScreenWidth();
	}

	/**
	 * Fetches one page of scenery with the given filters on a worker thread. The message carries
	 * the row count, or -1 with the AppException when the request fails, plus the action and key
	 * 29. action 2 marks the request as a refresh.
	 */
	private void loadLvSceneryAllData(final int catalog, final int pageIndex,

			final int area_id, final int is_area, final int price_id,
			final int order_id, final int all_class,

			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2) // 下拉刷新
					isRefresh = true;
				Message msg = handler.obtainMessage();
				SceneryAllList list = null;
				try {
					list = appContext.getSceneryAllList(catalog, pageIndex,
							isRefresh, area_id, is_area, price_id, order_id,
							all_class, city_id);
					msg.obj = list;// 保存获取的数据
					// A count of 0 makes the handler show the no-content panel instead of the
					// list.
					msg.what = list.getPageSize();// 数据条数
				} catch (AppException e) { 
					e.printStackTrace();
					msg.obj = e;
					msg.what = -1;// 异常保存
				}
				msg.arg1 = action;// 通知handler当前的操作状态
				msg.arg2 = 29; // 表示正在执行的请求的key标志
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Reads menuTypeNames[0..3] once a load has filled them; before that (a first load with no
	 * rows) the menu texts keep what they show.
	 */
	private void sceneryDefaultState() {
		// 把设置值还原成默认值
		sceneryall_page = 1;
		// Returns the filters to their start values, relabels the headers from the server's menu
		// names, grays all four cells and drops the popups.
		curSceneryAllCatalog = 0;

		area_id = 0;
		is_area = 1;
		price_id = 0;
		order_id = 0;
		if (menuTypeNames != null) {
			sceney_tv.setText(menuTypeNames[0]);
			menuicon.setImageResource(R.drawable.index); // 设置顶部第一个菜单图标
			area_tv.setText(menuTypeNames[1]);
			price_tv.setText(menuTypeNames[2]);
			rank_tv.setText(menuTypeNames[3]);
		}
		menuTextColor();
		triangleShowGray();

		// Dropping the popups makes the next tap build new ones, with adapters over the menu lists
		// built on that tap.
		popScenery = null;
		popArea = null;
		popPrice = null;
		popRank = null;
	}

	/**
	 * Finds the scenery header widgets. tagButtonHandler is created here, before
	 * initSceneryAllHandler exists, because that handler's first response calls addTagButton with
	 * it.
	 */
	private void initSceneryWidgetView() {
		lvHome = (RelativeLayout) findViewById(R.id.lv_home);
		jd_tags_lay = (ScrollView) findViewById(R.id.jd_tags);
		jd_tese = (RelativeLayout) findViewById(R.id.jd_tags_tese);
		
		tagButtonHandler = getTagButtonHandler(jd_tese); // 标签添加按钮类
		ll_topmenu = (LinearLayout) findViewById(R.id.ll_topmenu);
		rl_sceney = (RelativeLayout) findViewById(R.id.rl_sceney);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_rank = (RelativeLayout) findViewById(R.id.rl_rank);

		sceney_tv = (TextView) findViewById(R.id.sceney_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		rank_tv = (TextView) findViewById(R.id.rank_tv);

		menuicon = (ImageView) findViewById(R.id.menuicon);
		sceney_triangle = (ImageView) findViewById(R.id.sceney_triangle);
		area_triangle = (ImageView) findViewById(R.id.area_triangle);
		price_triangle = (ImageView) findViewById(R.id.price_triangle);
		rank_triangle = (ImageView) findViewById(R.id.rank_triangle);

		// The four filter cells route to the activity's onClick, which opens the matching popup.
		rl_sceney.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_rank.setOnClickListener(this);

		// Footer with two states: loading_tv while more pages exist, and load_complete_rl once the
		// server reports no next page.
		lvsceneryall_footer = getLayoutInflater().inflate(
				R.layout.load_complete_lv_footer, null);
		loading_sceneryall_tv = (TextView) lvsceneryall_footer
				.findViewById(R.id.loading_tv);
		load_sceneryall_lv_footer_rl = (RelativeLayout) lvsceneryall_footer
				.findViewById(R.id.load_complete_rl);

		nocontent_layout = (LinearLayout) findViewById(R.id.nocontent_layout);
		btn_othercontent = (Button) findViewById(R.id.btn_othercontent);

		// Leaves the empty state by clearing every filter and reloading page 1 as a refresh.
		btn_othercontent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nocontent_layout.setVisibility(RelativeLayout.INVISIBLE);
				selectDialog.show();
				sceneryDefaultState();

				loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page,
						area_id, is_area, price_id, order_id, all_class,
						lvSceneryAllHandler, 2);
			}
		});

	}

	/**
	 * Handles every scenery response. It first dismisses the dialog and clears the error and empty
	 * panels, then shows the error panel, the empty panel, or the rows and tag grid.
	 */
	private void initSceneryAllHandler() {
		lvSceneryAllHandler = new Handler() {
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				sceneryAllLV.setVisibility(RelativeLayout.VISIBLE);
				mScrollLayout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(RelativeLayout.GONE);
				nocontent_layout.setVisibility(RelativeLayout.GONE);
				// For a pull refresh, the header shows the update string followed by the current
				// time as "MM-dd HH:mm", and the list scrolls to the top.
				if (msg.arg1 == 2) {
					sceneryAllLV.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new SimpleDateFormat("MM-dd HH:mm")
									.format(new Date()));
					sceneryAllLV.setSelection(0);
				}

				if (msg.what == -1) { // 网络错误的情况。排除 0（没有相应的条件显示空的页面）
					sceneryAllLV.setVisibility(RelativeLayout.GONE);
					loading_sceneryall_tv.setVisibility(RelativeLayout.GONE);
					load_sceneryall_lv_footer_rl
							.setVisibility(RelativeLayout.GONE);
					netword_error_relat.setVisibility(RelativeLayout.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					// Records key 29 so the retry button repeats the scenery load.
					JSONObject tag = new JSONObject();
					try {
						tag.put("type", msg.arg2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					error_refresh.setTag(tag);

					Log.d("lph", "执行到SceneryAll的msg.what");

				} else if (msg.what == 0) { // 没有数据的情况
					sceneryAllLV.setVisibility(RelativeLayout.GONE);
					loading_sceneryall_tv.setVisibility(RelativeLayout.GONE);
					load_sceneryall_lv_footer_rl
							.setVisibility(RelativeLayout.GONE);

					nocontent_layout.setVisibility(RelativeLayout.VISIBLE);
				} else {
					// Successful response with at least one row.
					SceneryAllList tlist = (SceneryAllList) msg.obj;

					// 是否有下一页
					sceneryAllHaveNextPage = tlist.getHave_next_page();
					// Menu names are taken once, from the first response that carries at least
					// four. The header texts change only then or in sceneryDefaultState.
					if (menuTypeNames == null && tlist.getMenuTypeNames()!=null&& tlist.getMenuTypeNames().length >=4) {
						menuTypeNames = tlist.getMenuTypeNames();
						sceney_tv.setText(menuTypeNames[0]);
						area_tv.setText(menuTypeNames[1]);
						price_tv.setText(menuTypeNames[2]);
						rank_tv.setText(menuTypeNames[3]);
					}
					// Menu data is taken once as well. Tapping a filter cell before any response
					// has set it would fail in the init*List methods.
					if (menuDataNames == null && tlist.getMenuDataNames()!=null)
						menuDataNames = tlist.getMenuDataNames();

					// 处理ListView数据
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						// Actions 1 and 2 replace the rows and action 3 appends them.
						lvSceneryAllData.clear();// 先清除原有数据
					}
					lvSceneryAllData.addAll(tlist.getSceneryAllList());
					lvSceneryAllAdapter.notifyDataSetChanged();
					// A short page sets tag 3, so the scroll listener stops asking for more; a
					// full page sets tag 1.
					if (msg.what < AppContext.PAGE_SIZE)
						sceneryAllLV.setTag(3);
					else
						sceneryAllLV.setTag(1);

					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if (msg.what == 0) {
						}

					}

					// 添加清除原有的标签
					home_scene_tags = tlist.getScene_tags();
					// The grid is rebuilt only when the response carries a non-empty tag string.
					// Otherwise the buttons from an earlier response stay.
					if (!StringUtils.isEmpty(home_scene_tags)) {
						if (jd_tese.getChildCount() > 0)
							jd_tese.removeViewsInLayout(0,
									jd_tese.getChildCount()); // 删除jd_tese对象下的全部视图
						row_number = 0;
						tags_number = 0;
						try {

							// Outer array of groups. Each element is parsed again from its string
							// form as an array of tags.
							JSONArray tags_jsonArray = new JSONArray(
									home_scene_tags);

							if (tags_jsonArray.length() > 0) {
								for (int i = 0; i < tags_jsonArray.length(); i++) {
									JSONArray tagGroup = new JSONArray(
											tags_jsonArray.getString(i));
									if (tagGroup.length() > 0) {

										for (int j = 0; j < tagGroup.length(); j++) {
											// One worker thread per tag. Each message carries its
											// group i, its index j within the group and
											// row_number, the rows used by earlier groups, so the
											// button's position does not depend on the order the
											// messages arrive.
											addTagButton(
													tagGroup.getJSONObject(j)
															.getString("name"),
													tagGroup.getJSONObject(j)
															.getString("pinyin"),
													tagButtonHandler, i, j,
													row_number, home_scene_tags);
										}
										// Each group takes ceil(n / 3) rows. Example: a first
										// group of 7 tags takes 3 rows, so the second group's
										// buttons start at row_number 3, and tags_number becomes
										// 7.
										row_number = (int) Math
												.ceil(tagGroup.length() / 3.0f)
												+ row_number;
										tags_number = tagGroup.length()
												+ tags_number;
									} 

								}
							} 

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
		};
		// First load: page 1 with action 1, sent with the filter fields' start values.
		sceneryall_page = 1;
		loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page, area_id,
				is_area, price_id, order_id, all_class, lvSceneryAllHandler,
				1);
	}

    /**
     * 初始化景点列表视图
     */
    private void initSceneryAllListView() {
        // Builds the scenery list with its footer added before the adapter, then wires load-more
        // and refresh.
        sceneryAllLV = (PullToRefreshListView) findViewById(R.id.sceneryall_listview);
        lvSceneryAllAdapter = new ListViewSceneryAllAdapter(this,
                lvSceneryAllData, R.layout.cell_scenery_ticket_item);
        sceneryAllLV.addFooterView(lvsceneryall_footer); // 设置列表底部视图
        sceneryAllLV.setAdapter(lvSceneryAllAdapter);
        sceneryAllLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 1. 先让下拉刷新监听
                sceneryAllLV.onScrollStateChanged(view, scrollState);

                // With no rows there is no footer state to update, so nothing further runs.
                if (lvSceneryAllData.isEmpty()) {
                    return;
                }

                // 2. 再处理数据的加载
                boolean scrollEnd = false;

                try {
                    if (view.getPositionForView(lvsceneryall_footer) == view
                            .getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }

                // At the end of the list, the footer shows "complete" when no page follows and
                // "loading" when one does.
                if (scrollEnd == true && sceneryAllHaveNextPage == 0) {
                    loading_sceneryall_tv.setVisibility(View.GONE);
                    load_sceneryall_lv_footer_rl.setVisibility(View.VISIBLE);
                } else if (scrollEnd == true && sceneryAllHaveNextPage == 1) {
                    load_sceneryall_lv_footer_rl.setVisibility(View.GONE);
                    loading_sceneryall_tv.setVisibility(View.VISIBLE);
                }

                // 列表状态 1 为可加载，2 为加载中
                int lvDataState = StringUtils.toInt(sceneryAllLV.getTag());
                // The page counter goes up and the tag becomes 2 whenever the footer is reached
                // with tag 1, but a request is sent only when the last response reported a next
                // page.
                if (scrollEnd && lvDataState == 1) {
                    sceneryAllLV.setTag(2);
                    sceneryall_page++;

                    if (sceneryAllHaveNextPage != 0) {
                        loadLvSceneryAllData(curSceneryAllCatalog,
                                sceneryall_page, area_id, is_area, price_id,
                                order_id, all_class, lvSceneryAllHandler,
                                3);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                sceneryAllLV.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);

            }
        });
        sceneryAllLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // 下拉刷新操作
                sceneryall_page = 1;
                // Refresh keeps the current filters and goes back to page 1.
                loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page,
                        area_id, is_area, price_id, order_id, all_class,
                        lvSceneryAllHandler, 2);
            }
        });
    }

    /**
     * 获取屏幕宽高
     */
    private void initScreenWidth() {
        // The sizes are in pixels and make the popups cover the whole screen.
        DisplayMetrics displaysMetrics = getResources().getDisplayMetrics();
        // heightPixels and widthPixels give the popups' full-screen size.
        screenHeight = displaysMetrics.heightPixels;
        screenWidth = displaysMetrics.widthPixels;
    }

    /**
     * 设置菜单文本颜色
     */
    private void menuTextColor() {
        // Grays all four labels. Callers then color the active one blue.
        sceney_tv.setTextColor(0xff666666);
        area_tv.setTextColor(0xff666666);
        price_tv.setTextColor(0xff666666);
        rank_tv.setTextColor(0xff666666);
    }

    /**
     * 设置三角形图片
     */
    private void triangleShowGray() {
        // Grays all four triangles before one is turned blue.
        sceney_triangle.setImageResource(R.drawable.triangle_gray);
        area_triangle.setImageResource(R.drawable.triangle_gray);
        price_triangle.setImageResource(R.drawable.triangle_gray);
        rank_triangle.setImageResource(R.drawable.triangle_gray);
    }

    @Override
    public void onClick(View v) {
        // Each cell grays the others, highlights itself, rebuilds its menu rows from menuDataNames
        // and shows its popup under ll_topmenu. A popup that already exists is dismissed first and
        // then shown again.
        switch (v.getId()) {
            case R.id.rl_sceney:
                triangleShowGray();
                sceney_triangle.setImageResource(R.drawable.triangle_blue);
                menuTextColor();
                sceney_tv.setTextColor(0xff01b0fb);
                initSceneryList();

                getPopScenery();
                // Anchored below the top menu bar so the menu bar stays visible above the popup.
                popScenery.showAsDropDown(ll_topmenu);

                break;
            case R.id.rl_area:
                triangleShowGray();
                area_triangle.setImageResource(R.drawable.triangle_blue);
                menuTextColor();
                area_tv.setTextColor(0xff01b0fb);
                initAreaList();

                getPopArea();
                popArea.showAsDropDown(ll_topmenu);
                break;
            case R.id.rl_price:
                triangleShowGray();
                price_triangle.setImageResource(R.drawable.triangle_blue);
                menuTextColor();
                price_tv.setTextColor(0xff01b0fb);
                initPriceList();

                getPopPrice();
                popPrice.showAsDropDown(ll_topmenu);
                break;
            case R.id.rl_rank:
                triangleShowGray();
                rank_triangle.setImageResource(R.drawable.triangle_blue);
                menuTextColor();
                rank_tv.setTextColor(0xff01b0fb);
                initRankList();

                getPopRank();
                popRank.showAsDropDown(ll_topmenu);
                break;
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * 初始化下拉框选项
     * 景点类型
     */
    private void initSceneryList() {
        // Type rows use field 0 as the id and field 1 as the name. An icon is set only for a name
        // that exactly matches one of the listed values; any other name gets no setImage call.
        SceneryMenuList = new ArrayList<>();
        for (int i = 0; i < menuDataNames[0].length; i++) {
            DropDownmMenuWithImg ddmu = new DropDownmMenuWithImg();
            if ("全部".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.index);
            } else if ("休闲去处".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.relax);
            } else if ("旅游景点".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.senic);
            } else if ("温泉".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.swim);
            } else if ("农家乐".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.ddfarm);
            } else if ("爬山".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.climb);
            } else if ("公园".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.park);
            } else if ("海滩".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.beach);
            } else if ("古迹".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.structural);
            }

            ddmu.setId(menuDataNames[0][i][0]);
            ddmu.setName(menuDataNames[0][i][1]);
            SceneryMenuList.add(ddmu);
        }
    }

    /**
     * 区域
     * is_area 是否 具体到的区域
     * hidden_index 隐藏类型
     */
    private void initAreaList() {
        // Area rows need at least five fields, because fields 3 (is_area) and 4 (hidden_index) are
        // read as well as the id and name.
        AreaMenuList = new ArrayList<>();
        for (int i = 0; i < menuDataNames[1].length; i++) {
            DropDownMenu ddmu = new DropDownMenu();
            // id
            if (!"".equals(menuDataNames[1][i][0])
                    || !"null".equals(menuDataNames[1][i][0])) {
                ddmu.setId(menuDataNames[1][i][0]);
            }

            // name
            ddmu.setName(menuDataNames[1][i][1]);

            // is_area
            if (!"".equals(menuDataNames[1][i][3])
                    || !"null".equals(menuDataNames[1][i][3])) {
                ddmu.setIs_area(menuDataNames[1][i][3]);
            }

            // hidden_index
            if (!"".equals(menuDataNames[1][i][4])
                    || !"null".equals(menuDataNames[1][i][4])) {
                ddmu.setHidden_index(menuDataNames[1][i][4]);
            }

            AreaMenuList.add(ddmu);
        }
    }

    /**
     * 价格
     */
    private void initPriceList() {
        // Price rows use field 0 as the id and field 1 as the name. The popup parses the id with
        // Integer.valueOf, so ids must be numeric.
        PriceMenuList = new ArrayList<>();
        for (int i = 0; i < menuDataNames[2].length; i++) {
            DropDownMenu ddmu = new DropDownMenu();
            ddmu.setId(menuDataNames[2][i][0]);
            ddmu.setName(menuDataNames[2][i][1]);
            PriceMenuList.add(ddmu);
        }
    }

    /**
     * 排行
     */
    private void initRankList() {
        // Server rank rows come first, then one local row is appended.
        RankMenuList = new ArrayList<>();
        for (int i = 0; i < menuDataNames[3].length; i++) {
            DropDownMenu ddmu = new DropDownMenu();
            ddmu.setId(menuDataNames[3][i][0]);
            ddmu.setName(menuDataNames[3][i][1]);
            RankMenuList.add(ddmu);
        }

        // The appended row's id is the count of server rank rows. Example: three server rows give
        // this row the id "3"; choosing it makes order_id 3, equal to menuDataNames[3].length, so
        // initPopRank opens the near screen instead of reloading.
        DropDownMenu ddmu = new DropDownMenu();
        // id
        ddmu.setId(String.valueOf(menuDataNames[3].length));
        // name
        ddmu.setName("距离");
        RankMenuList.add(ddmu);
    }

    /**
     * scenery_popupWindow
     */
    private void getPopScenery() {
        // The four getPop* methods reuse a popup once it has been built. A showing one is
        // dismissed so the caller can show it again; a null one is built first.
        if (popScenery != null) {
            popScenery.dismiss();
        } else {
            initPopScenery();
        }
    }

    /**
     * area_popupWindow
     */
    private void getPopArea() {
        if (popArea != null) {
            popArea.dismiss();
        } else {
            initPopArea();
        }
    }

    /**
     * price_popupWindow
     */
    private void getPopPrice() {
        if (popPrice != null) {
            popPrice.dismiss();
        } else {
            initPopPrice();
        }
    }

    /**
     * rank_popupWindow
     */
    private void getPopRank() {
        if (popRank != null) {
            popRank.dismiss();
        } else {
            initPopRank();
        }
    }


    /**
     * 景点列表
     */
    protected void initPopScenery() {
        // Full-screen, focusable popup, so the back key reaches the content view. Both the back
        // key and a touch that reaches the root view dismiss it and gray the type cell.
        View popSceneryView = getLayoutInflater().inflate(
                R.layout.popsceneryview, null, false);
        popSceneryView.setFocusable(true);
        popSceneryView.setFocusableInTouchMode(true);

        popScenery = new PopupWindow(popSceneryView, screenWidth, screenHeight,
                true);
        popScenery.setFocusable(true);
        popSceneryView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popScenery.dismiss();
                    sceney_tv.setTextColor(0xff666666);
                    sceney_triangle.setImageResource(R.drawable.triangle_gray);
                    return true;
                }
                return false;
            }
        });
        popScenery.setAnimationStyle(R.style.PopupAnimation);

        // Returns false, so the touch is not consumed by this listener.
        popSceneryView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popScenery != null && popScenery.isShowing()) {
                    popScenery.dismiss();
                    sceney_tv.setTextColor(0xff666666);
                    sceney_triangle.setImageResource(R.drawable.triangle_gray);
                }
                return false;
            }
        });

        scenery_dropdown_menu_lv = (ListView) popSceneryView
                .findViewById(R.id.scenery_dropdown_menu_lv);
        adapterScenery = new MyAdapterMenuWithImg(this, SceneryMenuList);
        scenery_dropdown_menu_lv.setAdapter(adapterScenery);
        scenery_dropdown_menu_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(final AdapterView<?> parent,
                                            final View view, final int position, final long id) {
                        // A chosen type updates the label and icon, sets the catalog from the row
                        // id, and reloads page 1 as a refresh with the other filters unchanged.
                        adapterScenery.setSelectItem(position);
                        imaPosition = position;
                        adapterScenery.notifyDataSetChanged();
                        String text = SceneryMenuList.get(position).getName();
                        int image = SceneryMenuList.get(position).getImage();
                        setHeadText(1, text, image);
                        curSceneryAllCatalog = Integer
                                .valueOf(SceneryMenuList.get(position).getId());
                        sceneryall_page = 1;

                        loadLvSceneryAllData(curSceneryAllCatalog,
                                sceneryall_page, area_id, is_area, price_id,
                                order_id, all_class, lvSceneryAllHandler,
                                2);

                        loading_sceneryall_tv.setVisibility(View.GONE);
                        // Scrolls to the top so the reloaded rows start at the first item.
                        sceneryAllLV.setSelection(0);

                        popScenery.dismiss();
                        sceney_tv.setTextColor(0xff666666);

                        sceney_triangle
                                .setImageResource(R.drawable.triangle_gray);
                    }
                });
    }

    /**
     * 区域列表
     */
    protected void initPopArea() {
        // Same popup behavior as the type menu, for the area filter.
        View popAreaView = getLayoutInflater().inflate(R.layout.popareaview,
                null, false);
        popAreaView.setFocusable(true);
        popAreaView.setFocusableInTouchMode(true);

        popArea = new PopupWindow(popAreaView, screenWidth, screenHeight, true);
        popArea.setFocusable(true);
        popAreaView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popArea.dismiss();
                    area_tv.setTextColor(0xff666666);
                    area_triangle.setImageResource(R.drawable.triangle_gray);
                    return true;
                }
                return false;
            }
        });
        popArea.setAnimationStyle(R.style.PopupAnimation);

        popAreaView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popArea != null && popArea.isShowing()) {
                    popArea.dismiss();
                    area_tv.setTextColor(0xff666666);
                    area_triangle.setImageResource(R.drawable.triangle_gray);
                }
                return false;
            }
        });

        area_dropdown_menu_lv = (ListView) popAreaView
                .findViewById(R.id.area_dropdown_menu_lv);
        adapterArea = new MyAdapterMenu(this, AreaMenuList);
        area_dropdown_menu_lv.setAdapter(adapterArea);
        area_dropdown_menu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {
                adapterArea.setSelectItem(position);
                String text = AreaMenuList.get(position).getName();
                setHeadText(2, text, 0);

                // area_id and is_area change only when the chosen value is all digits. Example: an
                // id of "12" sets area_id to 12, while an empty id leaves the previous area_id.
                if (!"".equals(AreaMenuList.get(position).getId())
                        || !"null".equals(AreaMenuList.get(position).getId())) {
                    if (AreaMenuList.get(position).getId().matches("[0-9]+")) {
                        area_id = Integer.valueOf(AreaMenuList.get(position)
                                .getId());
                    }
                }
                if (!"".equals(AreaMenuList.get(position).getIs_area())
                        || !"null".equals(AreaMenuList.get(position)
                        .getIs_area())) {
                    if (AreaMenuList.get(position).getIs_area()
                            .matches("[0-9]+")) {
                        is_area = Integer.valueOf(AreaMenuList.get(position)
                                .getIs_area());
                    }
                }

                // Any new area restarts paging at 1 before the refresh.
                sceneryall_page = 1;

                loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page,
                        area_id, is_area, price_id, order_id, all_class,
                        lvSceneryAllHandler, 2);

                loading_sceneryall_tv.setVisibility(View.GONE);
                sceneryAllLV.setSelection(0);

                popArea.dismiss();
                area_tv.setTextColor(0xff666666);

                area_triangle.setImageResource(R.drawable.triangle_gray);
            }
        });
    }
	/**
	 *
	 * 价格列表
	 */
	protected void initPopPrice(){
		// Same popup behavior, for the price filter.
		View popPriceView = getLayoutInflater().inflate(R.layout.poppriceview, null, false);
		popPriceView.setFocusable(true);
		popPriceView.setFocusableInTouchMode(true);		 // 设置PopupWindow可获得焦点
		popPrice = new PopupWindow(popPriceView, screenWidth, screenHeight, true);
		popPrice.setFocusable(true);
		popPriceView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isconsumed = false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popPrice.dismiss();
					price_tv.setTextColor(Color.parseColor("#666666"));
					price_triangle.setImageResource(R.drawable.triangle_gray);
					isconsumed = true;
				}
				return isconsumed;
			}
		});
		popPrice.setAnimationStyle(R.style.PopupAnimation);
		popPriceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popPrice != null&& popPrice.isShowing()) {
					popPrice.dismiss();
					price_tv.setTextColor(Color.parseColor("#666666"));
					price_triangle.setImageResource(R.drawable.triangle_gray);
				}
				return false;
			}
		});
		price_dropdown_menu_lv = (ListView)popPriceView. findViewById(R.id.price_dropdown_menu_lv);
		adapterPrice = new MyAdapterMenu(MainActivity.this, PriceMenuList);
		price_dropdown_menu_lv.setAdapter(adapterPrice);
		price_dropdown_menu_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				adapterPrice.setSelectItem(position);
				String name=PriceMenuList.get(position).getName();
				setHeadText(3,name,0);
				// Integer.valueOf throws NumberFormatException on a non-numeric price id.
				price_id=Integer.valueOf(PriceMenuList.get(position).getId());
				sceneryall_page=1;
				//2: 刷新
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler,2);
				loading_sceneryall_tv.setVisibility(View.GONE);
				sceneryAllLV.setSelection(0);
				popPrice.dismiss();
				price_tv.setTextColor(Color.parseColor("#666666"));
				price_triangle.setImageResource(R.drawable.triangle_gray);
			}
		});

	}
	/**
	 *
	 * 价格排序
	 */
	protected void initPopRank(){
		// Same popup behavior, for the rank filter; its last row leaves the list for the near
		// screen.
		View popRankView = getLayoutInflater().inflate(R.layout.poprankview, null, false);
		popRankView.setFocusable(true);
		popRankView.setFocusableInTouchMode(true);
		popRank = new PopupWindow(popRankView, screenWidth, screenHeight, true);
		popRank.setFocusable(true);
		popRankView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isconsumed = false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popRank.dismiss();
					rank_tv.setTextColor(Color.parseColor("#666666"));
					rank_triangle.setImageResource(R.drawable.triangle_gray);
					isconsumed = true;
				}
				return isconsumed;
			}
		});
		popRank.setAnimationStyle(R.style.PopupAnimation);
		popRankView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popRank != null&& popRank.isShowing()) {
					popRank.dismiss();
					rank_tv.setTextColor(Color.parseColor("#666666"));
					rank_triangle.setImageResource(R.drawable.triangle_gray);
				}
				return false;
			}
		});
		rank_dropdown_menu_lv = (ListView)popRankView. findViewById(R.id.rank_dropdown_menu_lv);
		adapterRank = new MyAdapterMenu(MainActivity.this, RankMenuList);
		rank_dropdown_menu_lv.setAdapter(adapterRank);
		rank_dropdown_menu_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				adapterRank.setSelectItem(position);
				String name=RankMenuList.get(position).getName();
				setHeadText(4,name,0);
				order_id=Integer.valueOf(RankMenuList.get(position).getId());
				sceneryall_page=1;
				// Only the appended row has an id equal to the server row count, so every server
				// row reloads the list with the new order.
				if(order_id!=menuDataNames[3].length){
					//2: 刷新
					loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler,2);
					loading_sceneryall_tv.setVisibility(View.GONE);
					sceneryAllLV.setSelection(0);
				}else{
					//最后一项跳转到附近
					UIHelper.showNearRedirect(MainActivity.this);
				}
				popRank.dismiss();
				rank_tv.setTextColor(Color.parseColor("#666666"));
				rank_triangle.setImageResource(R.drawable.triangle_gray);
			}
		});

	}
	/**
	 * idx 1 to 4 pick the type, area, price and rank label. Only idx 1 also changes the icon,
	 * which comes from the chosen row.
	 */
	private void setHeadText(int idx,String text,int image){

		switch (idx) {
		case 1:
			sceney_tv.setText(text);
			menuicon.setImageResource(image);
			break;
		case 2:
			area_tv.setText(text);
			break;
		case 3:
			price_tv.setText(text);
			break;
		case 4:
			rank_tv.setText(text);
			break;

		}

	}
	//标签按钮处理: what==1 清空标签, 其他为添加一个标签按钮
	private Handler getTagButtonHandler(final RelativeLayout view){
		// what == 1 removes every child of the layout. Any other message carries one tag as JSON
		// and adds its button, plus its group image when it is the first button of its group.
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					if(view.getChildCount()>0){
						view.removeViewsInLayout(0, view.getChildCount());
					}
				}else{
					final JSONObject obj=(JSONObject)msg.obj;
					Button tagButton=new Button(appContext);
					int i=0;
					int j=0;
					int length=0;
					try {
						tagButton.setText(obj.getString("name"));
						i=obj.getInt("i");
						j=obj.getInt("j");
						length=obj.getInt("length");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					WindowManager wm=(WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
					// Full display width in pixels. Three buttons share it after 150 px are set
					// aside for the group image column and gaps.
					int width=wm.getDefaultDisplay().getWidth();
					//每行3个按钮
					int button_width=(width-150)/3;
					int groupGap=30;
					// Row and column of the button within its group. Example: j=4 gives row
					// 1, column 1.
					int row=j/3;
					int column=j%3;
					// Only groups 0 to 3 have a group image; a later group gets an ImageView with
					// no image set.
					if(j==0){
						//每组第一个按钮前加分类图片
						ImageView tag_img=new ImageView(appContext);
						if(i==0){
							tag_img.setImageResource(R.drawable.jd_tese);
						}else if(i==1){
							tag_img.setImageResource(R.drawable.jd_aiqu);
						}else if(i==2){
							tag_img.setImageResource(R.drawable.jd_xiuxianchu);
						}else if(i==3){
							tag_img.setImageResource(R.drawable.jd_fujin);
						}
						// The group image is 120 × 100 px at the left edge.
						RelativeLayout.LayoutParams btParams_img=new RelativeLayout.LayoutParams(120, 100);
						btParams_img.leftMargin=0;
						// This uses the same top as the group's first row (row 0), so the image
						// lines up with that row's buttons.
						btParams_img.topMargin=i*groupGap+length*130;
						view.addView(tag_img, btParams_img);
					}
					RelativeLayout.LayoutParams btParams=new RelativeLayout.LayoutParams(button_width, 100);
					tagButton.setBackgroundResource(R.drawable.button_color);
					tagButton.setGravity(Gravity.CENTER);
					tagButton.setTextSize(11.0F);
					tagButton.setTextColor(0xff4a4949);
					// Buttons sit 100 px from the left, 20 px apart. Example: a 1080 px display
					// gives a button width of (1080 - 150) / 3 = 310; a tag with i = 1, j = 4 and
					// length 3 is in row 1, column 1, so its left margin is 310 + 100 + 20 = 430
					// and its top margin is 1 × 30 + (1 + 3) × 130 = 550.
					if(column>0){
						btParams.leftMargin=column*button_width+100+column*20;
					}else{
						// column is 0 here, so this branch always yields a left margin of 100.
						btParams.leftMargin=column*button_width+100;
					}
					btParams.topMargin=i*groupGap+(row+length)*130;
					view.addView(tagButton, btParams);
					// A click opens the tag page with the tag's pinyin and the full tags JSON,
					// then returns to the list and clears the tag toggle.
					tagButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								UIHelper.showTagNameRedirect(view.getContext(), obj.getString("pinyin"), obj.getString("scene_tags"));
								jd_tags_lay.setVisibility(View.GONE);
								lvHome.setVisibility(View.VISIBLE);
								mHeadTag.setSelected(false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		};
	}
	//在子线程中组装标签数据并发给handler
	private void addTagButton(final String name,final String pinyin,final Handler handler,final int i,final int j,final int length,final String scene_tags){
		// Packs one tag into JSON off the main thread. The handler receives it with what 2, which
		// means "add a button".
		new Thread(){
			@Override
			public void run() {
				JSONObject object=new JSONObject();
				try {
					object.put("name", name);
					object.put("pinyin", pinyin);
					object.put("scene_tags", scene_tags);
					object.put("i", i);
					object.put("j", j);
					object.put("length", length);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg=handler.obtainMessage();
				msg.obj=object;
				msg.what=2;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Creates each list's handler with its views, adapter, footer and page size; this must run
	 * after initFrameListView, whose views the handlers capture. It then starts the first discover
	 * and show loads.
	 */
	private void initHandler() {
		lvBdHandler = this.getLvHandler(lvBangdan, lvBdAdapter,lvBd_foot_more,lvBd_foot_progress,AppContext.PAGE_SIZE);
		lvBdTuijianHandler = this.getLvHandler(lvBangdanTuijian, lvBdTuijianAdapter,lvBdTuijian_foot_more,lvBdTuijian_foot_progress,AppContext.PAGE_SIZE);

		lvMyShowHandler = this.getLvHandler(lvMyShow, lvMyShowAdapter,lvMyShow_foot_more,lvMyShow_foot_progress,AppContext.PAGE_SIZE);
		lvMyListHandler = this.getLvHandler(lvMyList, lvMyListAdapter,lvMyList_foot_more,lvMyList_foot_progress,AppContext.PAGE_SIZE);

		lvMySceneHandler = this.getLvHandler(lvMyScene, lvMySceneAdapter,lvMyScene_foot_more,lvMyScene_foot_progress,AppContext.PAGE_SIZE);
		lvMyCommentHandler = this.getLvHandler(lvMyComment, lvMyCommentAdapter,lvMyComment_foot_more,lvMyComment_foot_progress,AppContext.PAGE_SIZE);

		// The show feed treats 10 rows as a full page.
		lvShowHandler = this.getLvHandler(lvShow, lvShowAdapter, lvShow_foot_more, lvShow_foot_progress,10);

		lvDiscoverBdAllHandler = this.getLvHandler(lvAllDiscoverBangdan, lvDiscoverBdAllAdapter,lvDiscoverBdAll_foot_more,lvDiscoverBdAll_foot_progress,DISCOVER_BANGDAN_PAGE_SIZE);
		lvDiscoverBdDiscoverHandler = this.getLvHandler(lvNewDiscover, lvDiscoverBdDiscoverAdapter,lvDiscoverBdDiscover_foot_more,lvDiscoverBdDiscover_foot_progress,DISCOVER_BANGDAN_PAGE_SIZE);
		lvDiscoverBdBdHandler = this.getLvHandler(lvNewBangdan, lvDiscoverBdBdAdapter,lvDiscoverBdBd_foot_more,lvDiscoverBdBd_foot_progress,DISCOVER_BANGDAN_PAGE_SIZE);
		DiscoverBd_all_page=1;
		//1: 初始化加载
		loadLvDiscoverBdData(curDiscoverBdCatalog,DiscoverBd_all_page,lvDiscoverBdAllHandler,1);
		if(lvShowData.isEmpty()){
			lvShow.setVisibility(View.VISIBLE);
			show_page=1;
			// Type 1 lets a cached show list for this city appear before any refresh.
			loadLvShowData(curShowCatalog,show_page, lvShowHandler,1,1);
		}
	}

	/**
	 * Builds the shared list handler. Which data list it fills comes from msg.arg2, not from the
	 * parameters, so the key a loader sends must match the views this handler was built with.
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				mScrollLayout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// The cast requires the view two levels above the footer label to be a
				// LinearLayout containing the no_content view.
				LinearLayout tpl = (LinearLayout) more.getParent().getParent();
				LinearLayout listNoContent = (LinearLayout) tpl
						.findViewById(R.id.no_content);
				boolean is_change = true;
				// Failure: the dialog closes, the offline panel replaces the pages, and the key is
				// stored for retry. A pull refresh also has its header closed.
				if (msg.what == -1) {
					selectDialog.dismiss();
					netword_error_relat.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					JSONObject errorTag = new JSONObject();
					try {
						errorTag.put("type", msg.arg2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					error_refresh.setTag(errorTag);

					if (msg.arg1 == 2) {
						lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
								+ new SimpleDateFormat("MM-dd HH:mm")
										.format(new Date()));
						lv.setSelection(0);
					}
				} else {
					// For each key, a refresh whose first id equals the current first id keeps
					// is_change false; actions 1 and 2 replace the rows and action 3 appends them.
					switch (msg.arg2) {
					case 2:
						BangdanList nlist = (BangdanList) msg.obj;
						// On refresh, an unchanged first id skips notifyDataSetChanged unless the
						// row count changed; the list below is still cleared and refilled.
						if (msg.arg1 == 2
								&& nlist.getBangdanlist().size() > 0
								&& lvBdData.size() > 0
								&& nlist.getBangdanlist().get(0).getId() == lvBdData
										.get(0).getId()) {
							is_change = false;
						}
						Log.v("show_first", String.valueOf(nlist
								.getBangdanlist().size())
								+ "-"
								+ String.valueOf(mBangdanCurSel));
						// Clearing on actions 1 and 2 and appending on action 3 keeps pages in
						// order. Example: page 1 gives rows 1 to 10 and page 2 appends rows 11 to
						// 20.
						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvBdData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvBdData.addAll(nlist.getBangdanlist());

						lvBangdan.setDivider(null);

						break;
					case 4:
						img_my_white.setVisibility(View.GONE);
						ShowList list = (ShowList) msg.obj;
						// 刷新请求（等于2）且拿到的第一条数据和当前第一条数据相同时，不通知adapter
						if (msg.arg1 == 2
								&& list.getShowlist().size() > 0
								&& lvMyShowData.size() > 0
								&& list.getShowlist().get(0).getId() == lvMyShowData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvMyShowData.clear();
						}
						lvMyShowData.addAll(list.getShowlist());// 添加到list集合对象
						break;
					case 6:
						img_my_white.setVisibility(View.GONE);
						BangdanList slist = (BangdanList) msg.obj;
						if (msg.arg1 == 2
								&& slist.getBangdanlist().size() > 0
								&& lvMyListData.size() > 0
								&& slist.getBangdanlist().get(0).getId() == lvMyListData
										.get(0).getId()) {
							is_change = false;
						}
						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvMyListData.clear();
						}
						lvMyListData.addAll(slist.getBangdanlist());
						break;
					case 7:
						img_my_white.setVisibility(View.GONE);
						MyList flist = (MyList) msg.obj;
						if (msg.arg1 == 2
								&& flist.getList().size() > 0
								&& lvMySceneData.size() > 0
								&& flist.getList().get(0).getId() == lvMySceneData
										.get(0).getId()) {
							is_change = false;
						}
						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvMySceneData.clear();
						}
						lvMySceneData.addAll(flist.getList());
						break;
					case 8:
						ShowList showlist = (ShowList) msg.obj;
						if (msg.arg1 == 2
								&& showlist.getShowlist().size() > 0
								&& lvShowData.size() > 0
								&& showlist.getShowlist().get(0).getId() == lvShowData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvShowData.clear();
						}
						// First-use city prompt: shown when the server marks first use and the
						// IS_FIRST_USE preference is still 0, using the city_box message and the
						// city_info object.
						if (showlist.getIs_first_use() == 1
								&& sp.getInt("IS_FIRST_USE", 0) == 0) {
							JSONObject city_boxJsonObject = showlist
									.getCity_Box();
							String city_msg = "";
							try {
								city_msg = city_boxJsonObject.getString("msg");
								show_city_change(showlist.getCity_Info(),
										city_msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Set after every show response, so the prompt above appears at most once.
						sp.edit().putInt("IS_FIRST_USE", 1).commit();

						lvShowData.addAll(showlist.getShowlist());

						// A "new items" toast appears when the server counts new rows and the city
						// is not the default id 2.
						if (showlist.getNew_num() > 0 && city_id != 2) {
							NewDataToast.makeText(
									MainActivity.this,
									getString(R.string.new_data_toast_message,
											showlist.getNew_num()),
									true).show();
						}

						break;
					case 18:
						img_my_white.setVisibility(View.GONE);
						MyCommentList commentList = (MyCommentList) msg.obj;
						if (msg.arg1 == 2
								&& commentList.getlist().size() > 0
								&& lvMyCommentData.size() > 0
								&& commentList.getlist().get(0).getId() == lvMyCommentData
										.get(0).getId()) {
							is_change = false;
						}
						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvMyCommentData.clear();
						}
						lvMyCommentData.addAll(commentList.getlist());

						break;
					case 19:
						BangdanList tuijianList = (BangdanList) msg.obj;
						if (msg.arg1 == 2
								&& tuijianList.getBangdanlist().size() > 0
								&& lvBdTuijianData.size() > 0
								&& tuijianList.getBangdanlist().get(0).getId() == lvBdTuijianData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvBdTuijianData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvBdTuijianData.addAll(tuijianList.getBangdanlist());

						Log.v("show_first", String.valueOf(tuijianList
								.getBangdanlist().size())
								+ "-"
								+ String.valueOf(mBangdanCurSel));

						lvBangdanTuijian.setDivider(null);

						break;
					case 25:
						DiscoverBangdanList discoverBdAllList = (DiscoverBangdanList) msg.obj;
						if (msg.arg1 == 2
								&& discoverBdAllList.getDiscoverBangdanList()
										.size() > 0
								&& lvDiscoverBdAllData.size() > 0
								&& discoverBdAllList.getDiscoverBangdanList()
										.get(0).getId() == lvDiscoverBdAllData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvDiscoverBdAllData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvDiscoverBdAllData.addAll(discoverBdAllList
								.getDiscoverBangdanList());

						lvAllDiscoverBangdan.setDivider(null);

						break;
					case 26:
						DiscoverBangdanList newDiscoverList = (DiscoverBangdanList) msg.obj;
						if (msg.arg1 == 2
								&& newDiscoverList.getDiscoverBangdanList()
										.size() > 0
								&& lvDiscoverBdDiscoverData.size() > 0
								&& newDiscoverList.getDiscoverBangdanList()
										.get(0).getId() == lvDiscoverBdDiscoverData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvDiscoverBdDiscoverData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvDiscoverBdDiscoverData.addAll(newDiscoverList
								.getDiscoverBangdanList());

						lvNewDiscover.setDivider(null);

						break;
					case 27:
						DiscoverBangdanList newBangdanList = (DiscoverBangdanList) msg.obj;
						if (msg.arg1 == 2
								&& newBangdanList.getDiscoverBangdanList()
										.size() > 0
								&& lvDiscoverBdBdData.size() > 0
								&& newBangdanList.getDiscoverBangdanList()
										.get(0).getId() == lvDiscoverBdBdData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvDiscoverBdBdData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvDiscoverBdBdData.addAll(newBangdanList
								.getDiscoverBangdanList());

						lvNewBangdan.setDivider(null);

						break;
					default:
						break;
					}
					// Runs for every list type, including an arg2 the switch does not know, where
					// nothing was added. A refresh with an unchanged first item that still changed
					// the row count (two pages down to one) must notify too.
					if (is_change || lv.getCount() != lv.getAdapter().getCount()) {
						adapter.notifyDataSetChanged();// 数据集变化后,通知adapter
					}

					// A short page marks the list complete and hides the footer. Example: with the
					// discover size of 10, a response of 4 rows sets tag 3 and "load full", while
					// 10 rows set tag 1 and "load more".
					if (msg.what < pageSize) {
						lv.setTag(3);
						more.setText(R.string.load_full);// 显示获取全部！
						progress.setVisibility(View.INVISIBLE);
						more.setVisibility(View.INVISIBLE);
					} else {
						lv.setTag(1);
						more.setText(R.string.load_more);// 显示点击查看更多。。。
					}

					// After a first load, the footer shows only when exactly a full page came
					// back.
					if (msg.arg1 == 1) {
						selectDialog.dismiss();// 第一次加载
						if (msg.what == pageSize) {
							progress.setVisibility(View.VISIBLE);
							more.setVisibility(View.VISIBLE);
						}
					}

					// The no-content view follows the adapter's count, after the rows are updated.
					if (adapter.getCount() == 0) {
						listNoContent.setVisibility(View.VISIBLE);
					} else {
						listNoContent.setVisibility(View.GONE);
					}
					// 刷新操作
					if (msg.arg1 == 2) {
						lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
								+ new SimpleDateFormat("MM-dd HH:mm")
										.format(new Date()));
						lv.setSelection(0);
					}
				}
			}
		};
	}

	/**
	 * Saves IS_FIRST_USE at once so the prompt does not return. OK reads the suggested city, with
	 * default values kept for any field the JSON lacks, sets every section's reload flag and calls
	 * onStart to apply them. Cancel keeps the current city.
	 */
	private void show_city_change(final JSONObject city_info, String msg) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("IS_FIRST_USE", 1);
		editor.commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								int city_id_use = 2;
								int have_home = 1;
								String city_name_use = "厦门";
								String pinyin_use = "xiamen";
								// The fields are read in order, so a missing field keeps its
								// default and those after it keep theirs as well.
								try {
									city_id_use = city_info.getInt("city_id");
									have_home = city_info.getInt("have_home");
									city_name_use = city_info
											.getString("city_name");
									pinyin_use = city_info
											.getString("city_pinyin");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								SharedPreferences.Editor editor = sp.edit();
								editor.putInt("CITY_ID", city_id_use);
								editor.putInt("HAVE_HOME", have_home);
								editor.putString("CITY_NAME", city_name_use);
								editor.putString("CITY_PINYIN", pinyin_use);
								editor.putBoolean("IS_INIT_LINE", true);
								editor.putBoolean("IS_INIT_BANGDAN", true);
								editor.putBoolean("IS_INIT_BANGDAN_TUIJIAN",
										true);
								editor.putBoolean("IS_INIT_SHOW", true);
								editor.putBoolean("IS_INIT_SCENERY", true);
								editor.putBoolean("IS_LOAD_SCENERY_MENU_DATA",
										true);

								editor.putInt("IS_FIRST_USE", 1);
								editor.putBoolean("IS_RETURN_NEW_HOME_PAGE",
										true);
								editor.commit();

								onStart();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fetches a bangdan page off the main thread. Catalog 1 is tagged with key 19 and any other
	 * catalog with key 2. Example: catalog 1, page 3 and action 3 append to the tuiian list.
	 */
	private void loadLvBdData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					BangdanList list = appContext.getBdList(catalog, pageIndex,
							isRefresh, city_id);
					msg.obj = list;// 新数据放在这个消息里面
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // 告知handler当前请求的是什么操作
				if (catalog == 1) {
					msg.arg2 = 19;
				} else {
					msg.arg2 = 2;
				}
				handler.sendMessage(msg);// 通知调用handler的控件更新（如果是第一次加载会立即给界面加载数据）
			}
		}.start();
	}

	/**
	 * Catalogs 0, 1 and 2 map to keys 25, 26 and 27. Another catalog leaves arg2 at the obtained
	 * message's 0, so the handler's switch adds no rows.
	 */
	private void loadLvDiscoverBdData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					DiscoverBangdanList list = appContext
							.getDiscoverBangdanList(catalog, pageIndex,
									isRefresh, city_id);
					msg.obj = list;// 新数据放在这个消息里面
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = -1;
				}
				msg.arg1 = action; // 告知handler当前请求的是什么操作

				if (catalog == 0) {
					msg.arg2 = 25;
				} else if (catalog == 1) {
					msg.arg2 = 26;
				} else if (catalog == 2) {
					msg.arg2 = 27;
				}
				handler.sendMessage(msg);// 通知调用handler的控件更新（如果是第一次加载会立即给界面加载数据）
			}
		}.start();
	}
	
	/**
	 * Loads a show page. Actions 1 and 2 both count as refresh. With type 1, the cached JSON
	 * "city_show_<city_id>" is read, and if its first id is positive, the cached list is shown
	 * with only the server's new_num copied onto it. Otherwise the server list is shown and, on
	 * refresh, written to the cache file.
	 */
	private void loadLvShowData(final int catalog, final int pageIndex,
			final Handler handler, final int action,final int type) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2
						|| action == 1)
					isRefresh = true;
				if (action != 1)
					is_first_use = 1;
				int old_new_id = 0;
				ShowList list_Cache = new ShowList();
				if(type==1)
				{
					String str = FileUtils.read(appContext,
							"city_show_"+city_id);
					// A cache that cannot be parsed is ignored. old_new_id stays 0, so the server
					// list is used.
					if (str.length() > 0) {
						try{
						list_Cache = ShowList.parse2(str);
						if (list_Cache.getShowlist().size() > 0)
							old_new_id = list_Cache.getShowlist().get(0).getId();
					} catch (JSONException e) {
				}
					}
				}
				Message msg = handler.obtainMessage();
				try {
					ShowList list = appContext.getShowList(is_first_use,
							pageIndex, isRefresh, city_id, old_new_id,user);
					is_first_use = 1;
					if (type==1&&old_new_id>0) {
						msg.obj = list_Cache;
						list_Cache.setNew_num(list.getNew_num());
						msg.what = list_Cache.getPageSize();
					} else {
						if (isRefresh)
							FileUtils.write(appContext,
									"city_show_" + city_id,
									list.getJson());	
						msg.obj = list;
						msg.what = list.getPageSize();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 8; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches a page of the line list and tags it with key 3.
	 */
	private void loadLvLineData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					LineList list = appContext.getLineList(catalog, pageIndex,
							isRefresh, city_id);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 3; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches a page of the user's shows (key 4) with user and catalog.
	 */
	private void loadLvMyShowData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					ShowList list = appContext.getMyShow(catalog, pageIndex,
							isRefresh, user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 4; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches a page of the user's bangdan lists (key 6).
	 */
	private void loadLvMyBdData(final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					BangdanList list = appContext.getMyBd(pageIndex, isRefresh,user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 6; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches a page of liked scenes (key 7).
	 */
	private void loadLvMyLikeData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					MyList list = appContext.getMyList(catalog, pageIndex,
							isRefresh, user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 7; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadLvMyFavoriteData(final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					LineList list = appContext.getMyFavoriteList(pageIndex,
							isRefresh, user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 7; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches a page of the user's comments (key 18).
	 */
	private void loadLvMyCommentData(final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					MyCommentList list = appContext.getMyComment(pageIndex,
							isRefresh, user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 18; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}
	
		/**
		 * The handler is created first because the web client's error thread posts to it; then the
		 * views are found and the page is loaded. onStart calls this again when the home page has
		 * not been built since its flag was reset.
		 */
		private void initQzyWebView() 
		{
			initQzyWebHandler();
			initQzyBasicView();
			initQzyWebData();
		}

		//初始化一些基础view对象
		protected void initQzyBasicView() {
			
			// Reused for every home-page payment; all fields are overwritten from the fetched
			// parameters.
			payReq = new PayReq(); 
			qzyWebView = (WebView) findViewById(R.id.qzy_web_view);
			qzyPb = (ProgressBar) findViewById(R.id.qzy_pb);
			
			//自定义分割线
			qzyDividerLine=(ImageView)this.findViewById(R.id.qzy_divider_line);
		}
		
		//初始化web数据
		@SuppressLint("SetJavaScriptEnabled")
		private void initQzyWebData() 
		{
			// Before KitKat, automatic image loading starts off; onPageFinished turns it on, so
			// images load after the text.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				qzyWebView.getSettings().setLoadsImagesAutomatically(true);
			} else {
				qzyWebView.getSettings().setLoadsImagesAutomatically(false);
			}
			// Appends a marker and "android_" plus the app version name to the default user agent
			// string.
			qzyWebView.getSettings().setUserAgentString(qzyWebView.getSettings().getUserAgentString()+"EXAMPLEAPKZHOUMO"+" android_"+appContext.getPackageInfo().versionName);
			Log.d("qzy", "User Agent："+qzyWebView.getSettings().getUserAgentString());
			qzyWebView.getSettings().setJavaScriptEnabled(true);
			qzyWebView.getSettings().setSupportZoom(true);
			qzyWebView.getSettings().setBuiltInZoomControls(true);
			qzyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			
			// Start page of the home web view, kept in qzyUrl for retries.
			qzyUrl="http://m.travel.example/xiamen/qinziyou";
			qzyWebView.loadUrl(qzyUrl);
			Log.d("qzy", qzyUrl);
			
			// webview中的网站点击后不会自动打开系统自带的浏览器
			class HarlanWebViewClient extends WebViewClient {
				/**
				 * Every navigation stays inside this view. The bridge below checks the page's host
				 * before acting.
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				// 当前页面加载
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				// 出错提示
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// On a load error, the view is stopped and blanked, and a worker thread checks
					// connectivity. The handler reacts only to -1, so only errors while offline
					// show the retry panel.
					super.onReceivedError(view, errorCode, description, failingUrl);
					view.stopLoading();
					view.clearView();
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = 1;// WebView出错
							if (!appContext.isNetworkConnected()) {
								msg.what = -1;// 网络连接不可用
							}
							qzyWebViewHandler.sendMessage(msg);
						}
					}.start();
				}

				// 当前页面加载完成
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Turns image loading back on when it was deferred, then shows the page and
					// hides the error panel.
					if (!qzyWebView.getSettings()
							.getLoadsImagesAutomatically()) {
						qzyWebView.getSettings().setLoadsImagesAutomatically(true);
					}
					qzyWebView.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.VISIBLE);
					netword_error_relat.setVisibility(View.GONE);
				}
			}
			qzyWebView.setWebViewClient(new HarlanWebViewClient());
			// 网页中的进度条
			qzyWebView.setWebChromeClient(new WebChromeClient() {
				// The progress bar follows the page and is hidden at 100.
				public void onProgressChanged(WebView view, int newProgress) {
					Log.d("qzy", "chrome " + newProgress);
					qzyPb.setProgress(newProgress);
					if (newProgress == 100) {
						qzyPb.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}
				
				@Override
				public void onReceivedTitle(WebView view, String title)
				{
					super.onReceivedTitle(view, title);
				}
				
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
				{
					UIHelper.showDialogActivityRedirect(MainActivity.this,
							message);
					// 一定要调用这个方法，否则页面中的JS弹出框会无效
					result.confirm();

					return true;
				}
				
			});
			
			// 供网页JS调用的接口，名称必须与JS对应
			qzyWebView.addJavascriptInterface(new Object() 
			  {  
		            // Bridge calls arrive off the main thread, so the work is posted to the main
		            // looper before touching the web view or starting activities.
		            @JavascriptInterface  
		            public void clickOnAndroid(final String string)
		            {  
		            	// 切换到主线程执行
		                new Handler(Looper.getMainLooper()).post(new Runnable()
		                {  
		                    public void run() 
		                    {  
		                    	Log.d("qzy",string);
		                    	// Ignores every command unless the current page is on the home
		                    	// site over http or https.
		                    	if (!isQzyPageUrl(qzyWebView.getUrl()))
		                    	{
		                    		return;
		                    	}
		                    	//1 表示调用页面的redirect()
		                    	//2_表示去拨打电话，第二位是电话号码
		                    	//3_表示去产生微信订单
		                    	String[] parts=string.split("_@_");
		                    	// Commands are split on "_@_". Example: "2_@_123" dials 123. Each
		                    	// branch needs as many parts as it reads; share reads five.
		                    	if(parts[0].equals("1"))
		                    	{
		                    		qzyWebView.loadUrl("javascript:redirect()");
		                    	}
		                    	else if(parts[0].equals("2"))
		                    	{
		                    		// ACTION_DIAL opens the dialer with the number filled in but
		                    		// does not place the call.
		                    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+parts[1]));
		                        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        	startActivity(intent);  
		                    	}
		                    	else if(parts[0].equals("3"))
		                    	{
		                    		
		                    		//将订单号生成url地址
		                    		Log.d("qzy", parts[1]);
		                    		// The order number's first character picks the endpoint: 'A'
		                    		// the ticket path and 'C' the xianlu path. Other characters
		                    		// leave qzyPayUrl as it was.
		                    		if(parts[1].charAt(0)=='A')
		                    		{
		                    			//Wei Xin Pay ZhouMo
		                    			qzyPayUrl="http://m.travel.example/ticket/wxGetParamsAPPZhoumo/"+parts[1];
		                    		}
		                    		else if(parts[1].charAt(0)=='C')
		                    		{
		                    			//Wei Xin Pay Line
		                    			qzyPayUrl="http://m.travel.example/xianlu/wxGetParamsAPPZhoumo/"+parts[1];
		                    		}
		                    		
		                    		// The order number is saved to PREFERENCES_NAME before the
		                    		// payment parameters are requested.
		                    		saveOrderNumber(parts[1]);
		                    		
		                    		Handler handler = new Handler()
		                    		{
		                    			@Override
		                        		public void handleMessage(Message msg)
		                    			{
		                    				// 获取支付参数失败时msg.obj为异常对象
		                    				if (msg.what != 1)
		                    					return;
		                    				// Copies the seven payment fields into payReq,
		                    				// registers the app id, sends the request, then calls
		                    				// the page's refresh() script.
		                    				JSONObject weixinObj=(JSONObject)msg.obj;
		                    				try
		                    				{
		                    					payReq.appId = weixinObj.getString("appid");  
		                    					payReq.nonceStr = weixinObj.getString("noncestr");
		                    					payReq.packageValue = weixinObj.getString("package");  
		                    					payReq.partnerId = weixinObj.getString("partnerid");  
		                    					payReq.prepayId = weixinObj.getString("prepayid");
		                    					payReq.timeStamp = weixinObj.getString("timestamp");  
		                    					payReq.sign = weixinObj.getString("sign");  
		                    				
		                    					qzyMsgApi.registerApp(payReq.appId);
		                    					qzyMsgApi.sendReq(payReq);
		                    					qzyWebView.loadUrl("javascript:refresh()");
		                    				}
		                    				 catch (JSONException e) 
		                    				{
		                    					e.printStackTrace();
		          							}
		                    			}
		                    		};
		                    		
		                    		// The payment parameters are fetched off the main thread and
		                    		// delivered to the handler above.
		                    		new Thread() 
		                    		{
		                    			public void run() 
		                    			{
		                    				// get data from server
		                    				Message msg = handler.obtainMessage();
		                    				try 
		                    				{
		                    					JSONObject json = appContext.getWxParams(qzyPayUrl);
		                    					msg.obj = json;
		                    					msg.what = 1;

		                    				} 
		                    				catch (AppException e)
		                    				{
		                    					e.printStackTrace();
		                    					msg.what = -1;
		                    					msg.obj = e;
		                    				}
		                    				handler.sendMessage(msg);
		                    			}
		                    		}.start();
	                    		}
		                    	else if(parts[0].equals("setting"))
		                    	{
		                    		UIHelper.showSettingRedirect(MainActivity.this);
		                    	}
		                    	else if(parts[0].equals("share"))
		                    	{
		                    		// Share arguments: part 1 is a path appended to the site's
		                    		// share URL, part 2 the title, part 3 the text, and part 4 an
		                    		// image URL whose "_160X120" suffix becomes "_720X315".
		                    		String shareUrl="http://m.travel.example/xianlu/"+parts[1];
		                    		String shareTitle=parts[2];
		                    		String shareContent=parts[3];
									String picUrl=parts[4].replace("_160X120", "_720X315");
		                    		
									Share share=new Share();
		                    		share.Share_content(MainActivity.this,shareContent,shareTitle,shareUrl,picUrl);
		                    	}
		                    	else if(parts[0].equals("kefuphone"))
		                    	{
		                    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+parts[1]));
		                        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        	startActivity(intent);  
		                    	}
		                    	else if(parts[0].equals("weixinnumber"))
		                    	{
		                    		// Copies the trimmed number to the clipboard, then opens the
		                    		// screen that follows.
		                    		ClipboardManager cmb = (ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
		                    		cmb.setText(parts[1].trim());
		                    		UIHelper.showCallWeixinRedirect(MainActivity.this,UIHelper.WX_NUMBER);
		                    	}
		                    	else if(parts[0].equals("url"))
		                    	{
		                    		// Relative paths get the site prefix. A string that already
		                    		// contains the prefix anywhere is used unchanged.
		                    		String jumpUrl=parts[1].trim();
		                    		if(!jumpUrl.contains("http://m.travel.example"))
		                    		{
		                    			jumpUrl="http://m.travel.example" + jumpUrl;
		                    		}
		                    		UIHelper.QzyRelatedWebRedirect(MainActivity.this,jumpUrl);
		                    	}
		                    	else if(parts[0].equals("account")
		                    			||parts[0].equals("order")||parts[0].equals("coupon"))
		                    	{
		                    		// Account, order and coupon commands all open the user-related
		                    		// screen with the trimmed second part.
		                    		UIHelper.showUserRelatedRedirect(MainActivity.this,parts[1].trim());
		                    	}
		                    }  
		                });  
		            }  
			 }, "order");
		}

		// 判断页面是否来自本站
		private boolean isQzyPageUrl(String url) {
			// Null gives false. The scheme must be http or https, ignoring case, and the host must
			// equal the site host exactly, so a subdomain fails.
			if (url == null) {
				return false;
			}
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& "m.travel.example".equalsIgnoreCase(uri.getHost());
		}

		// webview加载数据的handler
		private void initQzyWebHandler() {
			// Reacts only to -1, sent when an error happened offline. It then hides the web view,
			// shows the error panel and stores key 31 so a retry reloads qzyUrl.
			qzyWebViewHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == -1) {
						qzyWebView.setVisibility(View.GONE);
						netword_error_relat.setVisibility(View.VISIBLE);
						mScrollLayout.setVisibility(View.GONE);
						JSONObject errorTag = new JSONObject();
						try {
							errorTag.put("type",
									31);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						error_refresh.setTag(errorTag);
						Log.d("qzy", "执行到QzyEventWeb的msg.what");
					}
				}
			};
		}
		/**
		 * The footer is built before the handler, which starts the first event load, and before
		 * the list view that it is added to.
		 */
		private void initEventView() {
			initEventWidgetView();
			initEventHandler();
			initEventListView();
		}

		// 初始化activity的一些基本控件
		private void initEventWidgetView() {
			// Uses the same two-state footer layout as the scenery list.
			lvevent_footer = getLayoutInflater().inflate(
					R.layout.load_complete_lv_footer, null);
			loading_event_tv = (TextView) lvevent_footer
					.findViewById(R.id.loading_tv);
			load_event_lv_footer_rl = (RelativeLayout) lvevent_footer
					.findViewById(R.id.load_complete_rl);
		}

		/**
		 * Fetches one page of events off the main thread, passing the catalog, page, refresh flag
		 * and the fixed value 2. The message carries the row count, or -1 with the exception, plus
		 * the action and key 28.
		 */
		private void loadLvEventData(final String catalog,final int pageIndex,final Handler handler, final int action) 
		{
			new Thread() {
				public void run() {
					boolean isRefresh = false;
					if (action == 2)
						isRefresh = true;
					// get data from server
					Message msg = handler.obtainMessage();
					try {
						EventList list = appContext.getEventList(catalog,
								pageIndex, isRefresh, 2);
						msg.obj = list;
						msg.what = list.getPageSize();
					} catch (AppException e) {
						e.printStackTrace();
						msg.obj = e;
						msg.what = -1;
					}
					msg.arg1 = action; // listview的操作(刷新or加载更多)
					msg.arg2 = 28; // listview的页码类型
					handler.sendMessage(msg);
				}
			}.start();
		}

    /**
     * Shares the scenery handler's structure: dismiss the dialog, restore the panels, close the
     * refresh header, then show the error panel or apply the rows.
     */
    private void initEventHandler() {
		lvEventHandler = new Handler() {			
			@Override
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				eventLV.setVisibility(View.VISIBLE);
				mScrollLayout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				if (msg.arg1 == 2) {
					// 当下拉列表刷新时
					eventLV.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					eventLV.setSelection(0);
				} 
				if (msg.what == -1) {
					eventLV.setVisibility(View.GONE);
					loading_event_tv.setVisibility(View.GONE);
					load_event_lv_footer_rl.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					JSONObject errorTag = new JSONObject();
					try {
						errorTag.put("type", msg.arg2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					error_refresh.setTag(errorTag);
					Log.d("MainActivity", "执行到Event的msg.what");
				} else {
					// 当msg.what为正常时
					EventList tlist = (EventList) msg.obj;
					// Saved for the scroll listener, which uses it to choose the footer state and
					// to gate load-more.
					eventHaveNextPage = tlist.getHave_next_page();
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						// 当是第一次加载和下拉加载时
						lvEventData.clear();// 先清除原有数据
					}
					// 将新的数据添加到缓存数据集合在讲缓存真正显示到视图
					lvEventData.addAll(tlist.getEventList());	
					lvEventAdapter.notifyDataSetChanged();

					// A short page sets tag 3 so scrolling stops requesting; a full page sets tag
					// 1.
					if (msg.what < AppContext.PAGE_SIZE) {
						eventLV.setTag(3);
						
					} else {
						eventLV.setTag(1);		
					}
					
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
					}
				}
			}
		};
		this.event_page = 1;// 第一次加载数据：应该将当前页码设置为1
		loadLvEventData(event_type, event_page, lvEventHandler,
				1);

	}
    
    
    /**
     * The footer is added before setAdapter. Load-more follows the scenery list's rule: the
     * counter goes up on reaching the footer with tag 1, and a request is sent only when another
     * page exists.
     */
    private void initEventListView() {
		eventLV = (PullToRefreshListView) findViewById(R.id.event_listview);
    	lvEventAdapter = new ListViewEventAdapter(this, lvEventData,R.layout.cell_event);
		eventLV.addFooterView(lvevent_footer);// 添加底部视图  必须在setAdapter前
		eventLV.setAdapter(lvEventAdapter);
		eventLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				eventLV.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				eventLV.onScrollStateChanged(view, scrollState);
				if (lvEventData.isEmpty()) return;
				boolean scrollEnd = false;	
				try {
					if (view.getPositionForView(lvevent_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// The footer shows "complete" or "loading" according to the last have-next-page
				// value, whenever the end is reached.
				if (scrollEnd && eventHaveNextPage==0) {
					loading_event_tv.setVisibility(View.GONE);
					load_event_lv_footer_rl.setVisibility(View.VISIBLE);
				} else if (scrollEnd && eventHaveNextPage==1) {
					load_event_lv_footer_rl.setVisibility(View.GONE);
					loading_event_tv.setVisibility(View.VISIBLE);
				}
				int lvDataState = StringUtils.toInt(eventLV.getTag());
				if (scrollEnd && lvDataState == 1) {
					eventLV.setTag(2);
					event_page++;
					if (eventHaveNextPage != 0)	{
						loadLvEventData(event_type, event_page, lvEventHandler,
								3);
					}
				}
			}
		});
		eventLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {						
				// Refresh restarts at page 1 with action 2, so the handler replaces the rows.
				event_page = 1;			
				loadLvEventData(event_type, event_page, lvEventHandler,
						2);
				
			}			
		});

    }
    
	/**
	 * Same three steps as the home web page: handler, views, then settings and first load.
	 */
	private void initMyWeb() {
		initUserWebHandler();
		initUserWebView();
		initUserWebData();
		
	}
    /**
     * Finds the user web page's views and creates the payment request it reuses.
     */
    protected void initUserWebView() {
		 //用于封装支付信息的对象
		req = new PayReq();
	     //WebView加载web资源
		webView=(WebView)findViewById(R.id.web_view);
        pb=(ProgressBar)findViewById(R.id.pb);
		divider_line = (ImageView) findViewById(R.id.divider_line);
	}
    

	/**
	 * Configures the user web view like the home one, with its own user-agent marker and start
	 * URL, and keeps links inside the view only for the app's sites.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initUserWebData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString()
						+ "XIALVAPKZHOUMO"
						+ " android_"
						+ appContext.getPackageInfo().versionName);// 附加特征字符串到源流的UA字符串中
		Log.d("MainActivity", "User Agent：" + webView.getSettings().getUserAgentString());

	     //让WebView支持JavaScript脚本
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setSupportZoom(true);
	    webView.getSettings().setBuiltInZoomControls(true);//支持缩放
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    url="http://m.tripapp.example/user";
	    webView.loadUrl(url);
	    Log.d("MainActivity", url);

		// Navigation goes through openLink, so only the app's sites stay in this view and other
		// links open elsewhere.
		class HarlanWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// As on the home page, only an error while offline leads to the retry panel,
				// through key 30.
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.stopLoading();
				view.clearView();
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						if(!appContext.isNetworkConnected()){
							msg.what = -1;
						}
						webviewHandler.sendMessage(msg);
					}
				}.start();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webView.getSettings().getLoadsImagesAutomatically() == false) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
				webView.setVisibility(View.VISIBLE);
				mScrollLayout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
			}
		}

		// Web client and chrome client mirror the home web view's, apart from the link rule.
		webView.setWebViewClient(new HarlanWebViewClient());
	     //设置WebChromeClient类
	     webView.setWebChromeClient(new WebChromeClient() {
	            //设置网页加载的进度条
	            public void onProgressChanged(WebView view, int newProgress) {
	            	Log.d("MainActivity", "chrome "+newProgress);
	            	pb.setProgress(newProgress);
	            	
	                if (newProgress == 100) {
	                	pb.setVisibility(View.GONE);
	                }
	                super.onProgressChanged(view, newProgress);
	            }

	            public void onReceivedTitle(WebView view, String title) {            	
	            	super.onReceivedTitle(view, title);
	            }


                @Override
				 public boolean onJsAlert(WebView view, String url, String message, JsResult result){
					UIHelper.showDialogActivityRedirect(MainActivity.this,message);
					result.confirm();
					return true;
				}

	        });

	     // Same "_@_" command format as the home bridge, with its own site prefix and an added
	     // "sharetofriend" command that shares fixed text, title, link and image.
	     webView.addJavascriptInterface(new Object() {
			 @JavascriptInterface
	         public void clickOnAndroid(final String string) {
	             // Posted to the main looper because bridge calls arrive off the main thread.
	             new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
	                 public void run() {
						 Log.d("MainActivity", string);
						String[] s = string.split("_@_");
						if (s[0].equals("1")) {   //调用javascript
							webView.loadUrl("javascript:redirect()");
						} else if (s[0].equals("2")) {   //拨打电话
							Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + s[1]));
							phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(phone);
						} else if (s[0].equals("3")){       //调用微信支付
							//处理订单
							Log.d("MainActivity", s[1]);
							// 'A' orders use the ticket path and 'C' orders the xianlu path. Other
							// first characters leave payUrl unchanged.
							if (s[1].charAt(0) == 'A'){
								payUrl = "http://m.tripapp.example/ticket/wxGetParamsAPPZhoumo/"+s[1];
							}else if (s[1].charAt(0) == 'C'){
								payUrl = "http://m.tripapp.example/xianlu/wxGetParamsAPPZhoumo/"+s[1];
							}
							saveOrderNumber(s[1]);
							//发起预支付
							final Handler handler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									// a failed request carries the exception instead of the parameters
									if (msg.what == -1) {
										return;
									}
									// The seven fields fill req; the app id is registered just
									// before sending, and the page's refresh() script runs
									// afterwards.
									JSONObject result = (JSONObject)msg.obj;
									try {
										req.appId = result.getString("appid");
										req.nonceStr = result.getString("noncestr");
										req.packageValue = result.getString("package");
										req.partnerId = result.getString("partnerid");
										req.prepayId = result.getString("prepayid");
										req.timeStamp = result.getString("timestamp");
										req.sign = result.getString("sign");
										msgApi.registerApp(req.appId);
										msgApi.sendReq(req);
										webView.loadUrl("javascript:refresh()");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							};
							// Payment parameters are fetched off the main thread; a failure sends
							// -1, which the handler ignores.
							new Thread(){
								@Override
								public void run() {
									Message msg = handler.obtainMessage();
									try {
										JSONObject wxParams  = appContext.getWxParams(payUrl);
										msg.obj = wxParams;
										msg.what = 1;
									} catch (AppException e) {
										e.printStackTrace();
										msg.what = -1;
										msg.obj = e;
									}
									handler.sendMessage(msg);
								}
							}.start();
						} else if (s[0].equals("setting")) {
							UIHelper.showSettingRedirect(MainActivity.this);
						} else if (s[0].equals("share")) {
							// Share arguments as on the home page: a path, the title, the text,
							// and an image URL resized from "_160X120" to "_720X315".
							String url="http://m.tripapp.example/xianlu/"+s[1];
							String title=s[2];
							String text=s[3];
							String imageUrl=s[4].replace("_160X120","_720X315");
							Share buttonShare = new Share();
							buttonShare.Share_content(
									MainActivity.this,
									text,
									title,
									url,
									imageUrl
							);
						} else if (s[0].equals("kefuphone")){
							Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + s[1]));
							phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(phone);
						} else if (s[0].equals("sharetofriend")){ //分享好友
							// Shares fixed app text, title, link and icon instead of arguments
							// from the page.
							String url="http://m.tripapp.example/app/zhoumo";
							String title="我正在用《周末亲子游》";
							String text="活动精彩丰富，推荐一同使用，陪孩子一起看世界！";
							String imageUrl="http://static.tripapp.example/images/app/ios_share_128.png";
							Share buttonShare = new Share();
							buttonShare.Share_content(
									MainActivity.this,
									text,
									title,
									url,
									imageUrl
							);
						}else if (s[0].equals("weixinnumber")) { //复制微信号码
							ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(s[1].trim());
							UIHelper.showCallWeixinRedirect(MainActivity.this,UIHelper.WX_NUMBER);
						} else if (s[0].equals("url")) {
							// A relative path gets the site prefix. The result opens the
							// user-related screen, not a plain web screen.
							String jumpUrl = s[1].trim();//接受的url
								if(!jumpUrl.contains("http://m.tripapp.example")){
									jumpUrl = "http://m.tripapp.example"+jumpUrl;
								}
							UIHelper.showUserRelatedRedirect(MainActivity.this,jumpUrl);
						} else if (s[0].equals("account")||s[0].equals("order")){
							UIHelper.showUserRelatedRedirect(MainActivity.this,s[1].trim());
						} else if (s[0].equals("coupon")) {     //redirect 到优惠券
							UIHelper.showUserRelatedRedirect(MainActivity.this,s[1].trim());
						}
	                 }
	             });
	         }
	     }, "order");
		
	}
	
		
	/** Loads a page of the app's sites in view, whose bridge they may use; other links go to the browser. */
	static void openLink(WebView view, String url) {
		// Pages on the app's sites load in the view and keep bridge access. Any other URL is
		// handed to UIHelper.showHomePageRedirect, and ActivityNotFoundException is caught when
		// nothing can open it.
		if (isSiteUrl(url)) {
			view.loadUrl(url);
		} else {
			try {
				UIHelper.showHomePageRedirect(view.getContext(), url);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts only http or https URLs with a host. Scheme and host are lowercased with Locale.US
	 * so the check does not depend on the device language. The first site domain passes bare or as
	 * a subdomain; the other two pass only as subdomains, because each test needs a leading dot.
	 */
	static boolean isSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.US);
		host = host.toLowerCase(Locale.US);
		if (!scheme.equals("http") && !scheme.equals("https")) {
			return false;
		}
		return host.equals("tripapp.example") || host.endsWith(".tripapp.example") || host.endsWith(".tripsite.example") || host.endsWith(".travel.example");
	}

	/**
	 * Shows the error panel only for -1 (offline) and stores key 30 so a retry reloads url.
	 */
	private void initUserWebHandler() {
		webviewHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					webView.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					JSONObject errorTag = new JSONObject();
					try {
						errorTag.put("type", 30);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					error_refresh.setTag(errorTag);
					Log.d("MainActivity", "执行到UserWeb的msg.what");
				}
			}
		};
	}
    /**
     * Keeps only the latest order number under "ordernumber". commit writes it synchronously.
     */
    public void saveOrderNumber(String ordernumber) {
	    SharedPreferences preferences = getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putString("ordernumber", ordernumber);
	    editor.commit();
    }

	/**
	 * The first back press shows a toast and records the time; a second one within 2000 ms
	 * finishes the activity and ends the process. Example: presses at 0 ms and 1500 ms exit, while
	 * a press at 2500 ms only shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        if((System.currentTimeMillis()-exitTime) > 2000){  
	            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();                                  
	            exitTime = System.currentTimeMillis();   
	        } else {
	            finish();
	            System.exit(0);
	        }
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Passes the result on to the social SDK's single sign-on handler when one is registered for
	 * this request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			  /**使用SSO授权必须添加如下代码 */
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			} 
		}
	
	
	/**
	 * Hides the scenery container before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		lvHome.setVisibility(View.GONE);
		super.onDestroy();
	}
	/**
	 * Shake feedback is registered in onResume and unregistered in onPause, so it is active only
	 * while this screen is in front.
	 */
	@Override
	protected void onPause() {
		PgyFeedbackShakeManager.unregister();// 反馈结束后反注册，一定要加上哦
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(MainActivity.this);
		super.onResume();
	}
}
