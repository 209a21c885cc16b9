package com.jalrotro.qinziyou.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pgyersdk.crash.PgyCrashManager;
import com.umeng.update.UmengUpdateAgent;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewShowAdapter;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.ScrollLayoutNoTouch;
import com.jalrotro.qinziyou.widget.SelectDialog;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	
	private Button mHeadCity;
	private ImageView mHeadSearch;
	private ImageView mHeadTag;
	private ImageView mHeadSetting;
	private TextView mHeadTitle;
	private RelativeLayout main_header_id;
	private ImageView main_head_title_img;
	
	protected int mBangdanCurSel;
	private int mDiscoverBdCurSel;
	
	private ImageView img_my_white;
	
	//去哪玩实例化组件
	private RelativeLayout netword_error_relat;
	private RelativeLayout lvHome;
	private ScrollView jd_tags_lay;
	private Button error_refresh;

	private ScrollLayoutNoTouch mScrollLayout;
	private String[] mTagTitles;
	private String[] mTagIds;

	private Button btn_my_Show;
	private Button btn_my_List;
	private Button btn_my_Scene;
	private Button btn_my_Comment;
	private PullToRefreshListView lvMyShow;
	private PullToRefreshListView lvMyList;
	private PullToRefreshListView lvMyScene;
	private PullToRefreshListView lvMyComment;
	private Handler lvMyShowHandler;
	private Handler lvMyListHandler;
	private Handler lvMySceneHandler;
	private Handler lvMyCommentHandler;

	private PullToRefreshListView lvShow;
	private ListViewShowAdapter lvShowAdapter;
	private Handler lvShowHandler;

	private Handler lvDiscoverBdAllHandler;
	private Handler lvDiscoverBdDiscoverHandler;
	private Handler lvDiscoverBdBdHandler;
	private Handler lvSceneryAllHandler;

	private SharedPreferences sp;

	/**
	 * 2 matches index 0 in setBangdanCurPoint.
	 */
	private int curBdCatalog = 2;
	private int curShowCatalog = 0;
	private String curMycatalog = "likeList";
	private int bd_page = 1;
	private int bdTuijian_page = 1;
	
	private int show_page = 1;
	private int myshow_page = 1;
	private int mylist_page = 1;
	private int myscene_page = 1;
	private int mycomment_page = 1;
	private List<Show> lvMyShowData = new ArrayList<Show>();
	private List<Show> lvShowData = new ArrayList<Show>();

	private String url;

	private AppContext appContext;// 全局Context

	private WebView webView;
	private DisplayImageOptions options;

	private int is_first_use = 0;
	
	private int DiscoverBd_all_page;
	private int DiscoverBd_discover_page;
	private int DiscoverBd_Bd_page;
	
	private ImageLoader imageLoader ;
	
	private Button main_head_bd_remen;
	private Button main_head_bd_tuiian;
	
	private Button mainHeadAllBtn;
	private Button mainHeadNewDiscoverBtn;
	private Button mainHeadNewBangdanBtn;
	private int curDiscoverBdCatalog ;
	private int have_home;
	
	private TextView lvShow_foot_more;
	private ProgressBar lvShow_foot_progress;
	

	private int all_class = 1;
	private int area_id = 0;
	private int is_area = 1;
	private int price_id = 0;
	private int order_id = 0;
	private int curSceneryAllCatalog = 0;

	private PullToRefreshListView sceneryAllLV;


	private int sceneryall_page = 1;
	private SelectDialog selectDialog;

	private String[] menuTypeNames = null;
	private String[][][] menuDataNames = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before anything else so that failures in the rest of onCreate are covered by
		// the crash manager.
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		appContext = (AppContext) getApplication();
		//与友盟通讯，检测软件版本更新情况
		UmengUpdateAgent.update(this);
		
		// When nothing is stored, the city defaults to id 2 with pinyin "xiamen".
		sp  =getSharedPreferences("XIALV", Context.MODE_PRIVATE);
		city_id = sp.getInt("CITY_ID", 2);
		city_pinyin=sp.getString("CITY_PINYIN", "xiamen");
		is_first_use = sp.getInt("IS_FIRST_USE", 0);
		sp.getInt("HAVE_LIST", 0);
		int have_line = sp.getInt("HAVE_LINE", 0);
		// Defaults to 1, so the home screen is used unless 0 has been stored.
		have_home = sp.getInt("HAVE_HOME", 1);

		selectDialog = new SelectDialog(this, R.style.dialog);

		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);

		// The loading dialog is shown before image loading and views are set up, and touching
		// outside it does not dismiss it.
		selectDialog.show();
		
		// LIFO runs the most recently requested images first. Only one size per image is kept in
		// memory, and loader threads run two below normal priority.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				appContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Must run before any ImageLoader.getInstance() display call, including the one below.
		ImageLoader.getInstance().init(config.build());
		// The same background colour stands in while loading, for an empty URI and on failure.
		// Images fade in over 1000 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.listitem_bandan_bg)
				.showImageForEmptyUri(R.color.listitem_bandan_bg)
				.showImageOnFail(R.color.listitem_bandan_bg).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(1000))
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				 .build();
		imageLoader = ImageLoader.getInstance();	//创建ImageLoader，调用Library
		
		initQzyWebView();
		
		initEventView();
		initHeadView();
		initPageScroll();

		initFrameListView();
		initHandler();
		initSceneView();
		initMyWeb();

		// Home-page flags are reset on every create. IS_INIT_NEW_HOME_PAGE becomes true only
		// below, when the home screen is shown. Otherwise onStart calls initQzyWebView again the
		// first time it returns to the home screen.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("IS_INIT_NEW_HOME_PAGE", false);
		editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
		editor.commit();
		
		// Start screen: 0 when HAVE_HOME is 1, 2 when HAVE_HOME is 0 and HAVE_LINE is nonzero, 3
		// when both are 0. Any other HAVE_HOME value leaves the layout on its default screen.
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

	private void initHeadView() {
		main_header_id = (RelativeLayout) findViewById(R.id.main_header_id);
		main_head_title_img=(ImageView) findViewById(R.id.main_head_title_img);
		
		//初始化去哪玩的布局文件
		netword_error_relat=(RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(onNetErrorclicListen);
	
		mHeadTitle = (TextView) findViewById(R.id.main_head_title);
		mHeadSearch = (ImageView) findViewById(R.id.main_head_search);
		mHeadCity = (Button) findViewById(R.id.main_head_city);
		mHeadTag = (ImageView) findViewById(R.id.main_head_tag);
		mHeadCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets IS_RETURN_NEW_HOME_PAGE so that onStart snaps back to screen 0 after
				// returning, when HAVE_HOME is 1.
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
				editor.commit();
				UIHelper.showCityRedirect(v.getContext());
				
			}
		});
		mHeadSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
				editor.commit();
				UIHelper.showSearchRedirect(v.getContext());
			}
		});
		mHeadTag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected state records which view is showing: tags when selected, the home
				// list otherwise.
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
		mHeadSetting = (ImageView) findViewById(R.id.main_head_setting);
		mHeadSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showSettingRedirect(v.getContext());
				
			}
		});
	}

	

	@Override
	protected void onStart() {
		super.onStart();
		// Everything in onStart, including the city label and login views, is refreshed only while
		// the network is connected.
		if(appContext.isNetworkConnected()){
			
		is_first_use = sp.getInt("IS_FIRST_USE", 0);
		sp.getInt("HAVE_LIST", 0);
		int have_line = sp.getInt("HAVE_LINE", 0);
		// This local have_home hides the field, so the field keeps the value read in onCreate.
		int have_home = sp.getInt("HAVE_HOME", 1);
		mHeadCity.setText(sp.getString("CITY_NAME", "厦门"));
		
		RelativeLayout ll_no_login = (RelativeLayout)findViewById(R.id.ll_no_login);
		LinearLayout ll_login = (LinearLayout)findViewById(R.id.ll_login);
		
		
		// One-shot flag: the web view reloads once, then the flag is cleared until something sets
		// it again.
		if(sp.getBoolean("IS_RELOAD_Web", false)){
			webView.loadUrl(url);
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IS_RELOAD_Web", false);
			editor.commit();
		}
		
		// Needs both the flag and IS_FIRST_USE equal to 1. The menu arrays are cleared along with
		// the reload.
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
		// Branch order matters: returning home wins over the show and scenery screens.
		// IS_INIT_SHOW defaults to true, so the first start with HAVE_LINE 1 and HAVE_HOME 0 loads
		// the show list. IS_INIT_SCENERY defaults to false and only runs once it has been stored.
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
			lvShow.setTag(Integer.valueOf(2));
			bd_page=1;
			show_page=1;
			lvShow.setVisibility(View.VISIBLE);
			lvShow_foot_more.setVisibility(View.GONE);
			lvShow_foot_progress.setVisibility(View.GONE);
			// Old rows are dropped and the adapter notified before loading, so page 1 does not
			// append to the previous list.
			lvShowData.clear();
			lvShowAdapter.notifyDataSetChanged();
			selectDialog.show();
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
		
		
		
		// An error code of 0 is treated as logged in.
		if(user.getError() == 0)//如果用户登录，在我的页面显示用户头像
		{
			ll_no_login.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
			TextView tv_nickname = (TextView)findViewById(R.id.tv_nickname);
			// My-show data is loaded only while the list is empty, so repeated starts do not
			// reload it.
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
			// The cover drawable is decoded on every start and passed to BitmapManager before the
			// face is loaded.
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
	private void initSceneView() {
		mTagTitles = getResources().getStringArray(R.array.tag_titles);
		mTagIds = getResources().getStringArray(R.array.tag_ids);
	}

	
	
	/**
	 * Both buttons are reset before one is selected. The selected one is disabled so tapping it
	 * again does nothing. Index 0 maps to catalog 2 and index 1 to catalog 1. Any other index
	 * leaves both buttons unselected and enabled.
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
	 * Here the index equals the catalog: 0, 1 or 2. Each case resets its own page counter to 1 and
	 * loads at once. Other indices only reset the buttons.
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
			// All tab buttons are reset first, then the tapped tab is selected, disabled and
			// reloaded from page 1.
			setMyBtnDefaultStatus();
			getResources();
			img_my_white.setVisibility(View.VISIBLE);
			selectDialog.show();
			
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

	private long exitTime = 0;
}
