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

/**
 * Main screen. It also acts as the dismiss listener for the dropdown popups (popArea, popPrice,
 * popRank, popScenery).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener
{
	 private static final String PREFERENCES_NAME = "ordersuccess";
	 private SharedPreferences sp;	
	 //===================头部变量=================
    
    private Button main_head_bd_remen, main_head_bd_tuiian;
    private ScrollLayout BangdanScrollLayout;
    private ScrollLayout DiscoverBangdanScrollLayout;
    private ImageView main_head_title_img;

	private Button mainHeadAllBtn,mainHeadNewDiscoverBtn,mainHeadNewBangdanBtn;
	private ImageView menuicon;
	private Handler AddButtonHandler;

	protected int mCurSel;
	protected int mBangdanCurSel;
	private ImageView mHeadSearch;
    private Button mHeadCity;
    private ImageView mHeadSetting;
    private ImageView mHeadTag;
    private TextView mHeadTitle;
    private String[] mHeadTitles;
    private String[] mTagIds;
    private String[] mTagTitles;

    private ImageView divider_line;
    private Button btn_my_Show,btn_my_Scene,btn_my_List,btn_my_Comment;

    //======================网络失败页面变量======================  
    private int have_home;
    private RelativeLayout netword_error_relat;
    private Button error_refresh;
    
    private final static int DISCOVER_BANGDAN_PAGE_SIZE = 10;
    private int imaPosition;
    private ScrollLayoutNoTouch mScrollLayout;
    private LinearLayout ll_topmenu,main_head_bd;
	private ImageButton mainFootbarFirstpageBtn,mainFootbarMy,mainFootbarShowBtn,mainFootbarListBtn,mainFootbarDiscoverBdBtn,mainFootbarHomepageBtn;//底部按钮
	private ImageButton[] mButtons;
	private int mViewCount;
	final IWXAPI msgApi=WXAPIFactory.createWXAPI(this, null);
	final IWXAPI qzyMsgApi=WXAPIFactory.createWXAPI(this, null);
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RelativeLayout jd_tese;
	private ScrollView jd_tags_lay;
	private AppContext appContext;
	private int screenHeight,screenWidth;
	private int curDiscoverBdCatalog;
	private TextView lvBd_foot_more,lvBdTuijian_foot_more,lvDiscoverBdAll_foot_more,
	lvDiscoverBdBd_foot_more,lvDiscoverBdDiscover_foot_more;
	private ProgressBar lvBdTuijian_foot_progress, lvBd_foot_progress,lvDiscoverBdAll_foot_progress,lvDiscoverBdBd_foot_progress,lvDiscoverBdDiscover_foot_progress;
	private View lvBdTuijian_footer, lvBd_footer,lvDiscoverBdAll_footer,lvDiscoverBdBd_footer,lvDiscoverBdDiscover_footer;
	private PullToRefreshListView  lvBangdanTuijian, lvBangdan,lvAllDiscoverBangdan,lvNewDiscover,lvNewBangdan;
	private ListViewBangdanAdapter lvBdTuijianAdapter, lvBdAdapter ;
	private ListViewDiscoverBangdanAdapter lvDiscoverBdAllAdapter, lvDiscoverBdBdAdapter, lvDiscoverBdDiscoverAdapter ;
	private Handler lvBdTuijianHandler, lvBdHandler, lvDiscoverBdAllHandler,lvDiscoverBdDiscoverHandler,lvDiscoverBdBdHandler;
	private int DiscoverBd_all_page,DiscoverBd_Bd_page,DiscoverBd_discover_page,mDiscoverBdCurSel;
	private List<DiscoverBangdan> lvDiscoverBdAllData = new ArrayList<>();
	private List<DiscoverBangdan> lvDiscoverBdDiscoverData = new ArrayList<>();
	private List<DiscoverBangdan> lvDiscoverBdBdData = new ArrayList<>();
	private LinearLayout nocontent_layout;
	private RelativeLayout main_header_id, rl_area, rl_price, rl_rank, rl_sceney,load_sceneryall_lv_footer_rl,load_event_lv_footer_rl;
	private TextView area_tv, price_tv, rank_tv, sceney_tv,loading_sceneryall_tv,loading_event_tv;
	private ImageView area_triangle,price_triangle,rank_triangle,sceney_triangle,qzyDividerLine;
	private ListView area_dropdown_menu_lv,price_dropdown_menu_lv,rank_dropdown_menu_lv,scenery_dropdown_menu_lv;

	private PopupWindow popScenery,popArea,popPrice,popRank;
	private List<DropDownMenu> AreaMenuList;
    private List<DropDownMenu> PriceMenuList;
    private List<DropDownMenu> RankMenuList;
    private List<DropDownmMenuWithImg> SceneryMenuList;
	
    private RelativeLayout lvHome;
    private PullToRefreshListView sceneryAllLV,eventLV;
    private ListViewSceneryAllAdapter lvSceneryAllAdapter;
    private ListViewEventAdapter lvEventAdapter;
    private Handler lvSceneryAllHandler,lvEventHandler;
    private MyAdapterMenu adapterArea,adapterPrice,adapterRank;
    private MyAdapterMenuWithImg adapterScenery;
    private View lvsceneryall_footer,lvevent_footer;
    
    private ImageView img_my_white;
    private WebView webView,qzyWebView;
    private Handler webviewHandler,qzyWebViewHandler;
    private String url,qzyUrl;
    private SelectDialog selectDialog;
    private ProgressBar pb,qzyPb;
    private Button btn_othercontent;
    final UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    private int event_page=1;
	private int eventHaveNextPage;
	private List<Event> lvEventData=new ArrayList<>();
	private String event_type="qinziyou";
	private int curBdCatalog=2,curShowCatalog=0;
	private String curMycatalog="likeList";
	/**
	 * Page counters for the paged lists. The retry handler sets each one back to 1 before it
	 * reloads that list.
	 */
	private int bd_page=1,bdTuijian_page=1, show_page=1,myshow_page=1,mylist_page=1,myscene_page=1,mycomment_page=1;
    private TextView lvMyShow_foot_more, lvShow_foot_more, lvMyScene_foot_more, lvMyList_foot_more, lvMyComment_foot_more ;
	private ProgressBar lvMyScene_foot_progress,lvMyList_foot_progress,lvMyComment_foot_progress,lvShow_foot_progress,lvMyShow_foot_progress;
    private View lvMyShow_footer, lvShow_footer, lvMyScene_footer, lvMyList_footer, lvMyComment_footer;
	private List<Bangdan> lvBdData = new ArrayList<Bangdan>();
	private List<Bangdan> lvBdTuijianData = new ArrayList<Bangdan>();
	private PullToRefreshListView lvShow, lvMyShow,lvMyScene,lvMyList,lvMyComment;
	private ListViewShowAdapter lvShowAdapter,lvMyShowAdapter;
	private ListViewMyAdapter lvMySceneAdapter;
	private ListViewBangdanAdapter lvMyListAdapter;
	private ListViewMyCommentAdapter lvMyCommentAdapter;
	private Handler lvShowHandler, lvMyShowHandler,lvMySceneHandler,lvMyListHandler,lvMyCommentHandler;
	private List<Show> lvMyShowData = new ArrayList<Show>();
	private List<My> lvMySceneData = new ArrayList<My>();
	private List<Bangdan> lvMyListData = new ArrayList<Bangdan>();
	private List<MyComment> lvMyCommentData = new ArrayList<MyComment>();
	private List<Show> lvShowData = new ArrayList<Show>();
	
	//=======获取网络上景点标签变量=====
	private int row_number=0,tags_number=0;
	private String home_scene_tags;
	
	
	/**
	 * Current filter state of the all-scenery list. The retry handler passes these values to
	 * loadLvSceneryAllData as they are, so a retry keeps the filters the user picked.
	 */
	private int curSceneryAllCatalog=0,area_id=0,is_area=1,price_id=0,order_id=0,all_class=1,sceneryall_page=1;
	private int sceneryAllHaveNextPage;
	private List<SceneryAll> lvSceneryAllData=new ArrayList<>();
	
	private String[] menuTypeNames=null;
	private String[][][] menuDataNames=null;
	private int is_first_use=0;
	private String payUrl;
	private String qzyPayUrl;
	
	PayReq req,payReq;
    
	    /**
	     * Handles the scene buttons. Recommend and near open their pages directly. The six tag
	     * buttons map to indexes 0 to 5 in mTagTitles and mTagIds, so both arrays need at least
	     * six entries.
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
	            // Only the six tag buttons reach this point. The two redirect buttons keep index
	            // at -1.
	            if(index>=0)
	            {
	            	String title=mTagTitles[index];
	            	String id=mTagIds[index];
	            	// The tag id is stored as a string but must be a decimal integer, or parseInt
	            	// throws NumberFormatException.
	            	UIHelper.showTagRedirect(v.getContext(),title, Integer.parseInt(id));
	            }
	        }
	    };

    
    /**
     * Switches the bangdan header between screen 0 (main_head_bd_remen) and screen 1
     * (main_head_bd_tuiian).
     */
    private View.OnClickListener onBdonclicListen = new View.OnClickListener() { 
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
			// This runs after the switch because it snaps to mBangdanCurSel as setBangdanCurPoint
			// left it. For any other view id it snaps to the current selection again.
			BangdanScrollLayout.snapToScreen(mBangdanCurSel);  
		} 
	}; 
	
	/**
	 * Switches the discover header between its three screens: 0 all, 1 new discover, 2 new
	 * bangdan.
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
			// Like the bangdan header, this snaps after setDiscoverBdCurPoint has updated
			// mDiscoverBdCurSel.
			DiscoverBangdanScrollLayout.snapToScreen(mDiscoverBdCurSel);  
		} 
	}; 
	
	
	
	/**
	 * Retry handler for the network error page. The clicked view's tag must be a JSONObject with
	 * an int "type" that says which content failed to load.
	 */
	private View.OnClickListener onNetErrorclicListen = new View.OnClickListener() { 
		@Override
		public void onClick(View v) { 
			JSONObject vtjson = (JSONObject) v.getTag();
			int viewtag=0;
			// If "type" is missing or not an int, the method returns before hiding the error
			// layout, so the error page stays on screen.
			try {
				viewtag = vtjson.getInt("type");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
				}
			netword_error_relat.setVisibility(View.INVISIBLE);
			// the web views reload without the dialog
			if(viewtag!=30 && viewtag!=31)
				selectDialog.show();
			Log.d("lph", "执行onNetErrorclicListen");
			// Each list case sets its own page counter back to 1 before loading, so the retry
			// starts again from the first page.
			switch (viewtag) {
			case 30:
				webView.loadUrl(url);
				break;
			case 31:
				qzyWebView.loadUrl(qzyUrl);
				break;
			case 28:
				event_page=1;
				loadLvEventData(event_type,event_page, lvEventHandler, 2);
				break;
			case 29:
				sceneryall_page=1;
				loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page, area_id, is_area, price_id, order_id, all_class, lvSceneryAllHandler, 2);
				break;
			// Cases 2 and 19 both use curBdCatalog. They differ only in the page counter and the
			// handler that gets the result.
			case 2:
				bd_page=1;
				loadLvBdData(curBdCatalog, bd_page, lvBdHandler,1);
				break;
			case 19:
				bdTuijian_page=1;
				loadLvBdData(curBdCatalog, bdTuijian_page, lvBdTuijianHandler,1);
				break;
			case 25:
				DiscoverBd_all_page=1;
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
            	loadLvShowData(curShowCatalog, show_page, lvShowHandler, 1,0);
            	break; 
            // Case 4 (my shows) and case 7 (my likes) both read curMycatalog, which starts as
            // "likeList".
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
}
