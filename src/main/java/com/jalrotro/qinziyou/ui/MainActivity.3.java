package com.jalrotro.qinziyou.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewBangdanAdapter;
import com.jalrotro.qinziyou.adapter.ListViewShowAdapter;
import com.jalrotro.qinziyou.bean.Bangdan;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.ScrollLayoutNoTouch;
import com.jalrotro.qinziyou.widget.SelectDialog;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	private SharedPreferences sp;
	private ImageButton mainFootbarShowBtn;
	private ImageButton mainFootbarListBtn;
	private ImageButton mainFootbarFirstpageBtn;
	private ImageButton mainFootbarHomepageBtn;
	private ImageButton mainFootbarDiscoverBdBtn;
	private ImageButton mainFootbarMy;
	private RelativeLayout lvHome;

	private ScrollLayoutNoTouch mScrollLayout;
	private ImageButton[] mButtons;
	private int mViewCount;
	protected int mCurSel;
	protected int mBangdanCurSel;
	private String[] mHeadTitles;
	private TextView mHeadTitle;
	private Button mHeadCity;
	private RelativeLayout main_header_id;
	private ImageView img_my_white;
	private ImageView mHeadTag;
	private ImageView mHeadSearch;
	private ImageView mHeadSetting;
	private int have_home;

	private ScrollView jd_tags_lay;

	private SelectDialog selectDialog;
	private AppContext appContext;
	private RelativeLayout netword_error_relat;
	private void initPageScroll() {
		img_my_white=(ImageView)findViewById(R.id.img_my_white);
		mHeadTitles = getResources().getStringArray(R.array.head_titles);
		mScrollLayout = (ScrollLayoutNoTouch) findViewById(R.id.main_scrolllayout);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_linearlayout_footer);

		// Footer buttons are paired with scroll pages by child index, so the footer layout needs
		// at least as many children as the scroll layout, all of them ImageButtons. Otherwise the
		// cast or getChildAt fails.
		mViewCount = mScrollLayout.getChildCount();
		mButtons = new ImageButton[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mButtons[i] = (ImageButton) linearLayout.getChildAt(i);

			// The tag stores the page index, and the click listener reads it back to choose the
			// page to snap to.
			mButtons[i].setTag(i);
			mButtons[i].setSelected(false);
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
		
		mCurSel = 0;
		// Page 0 starts selected. With an empty scroll layout this index is out of range.
		mButtons[mCurSel].setSelected(true);

		mScrollLayout
				.SetOnViewChangeListener(new ScrollLayoutNoTouch.OnViewChangeListener() {
					@Override
					public void OnViewChange(int viewIndex) {
						// Shared header and visibility state is reset first on every page change.
						// The switch below then overrides it for each page, so the reset has to
						// stay before the switch.
						main_header_id.setVisibility(View.VISIBLE);
						img_my_white.setVisibility(View.GONE);
						mHeadSetting.setVisibility(View.GONE);
						mHeadTag.setVisibility(View.GONE);
						jd_tags_lay.setVisibility(View.GONE);
						lvHome.setVisibility(View.VISIBLE);
						mHeadTag.setSelected(false);
						if(appContext.isNetworkConnected()){
							mScrollLayout.setVisibility(View.VISIBLE);
							netword_error_relat.setVisibility(View.GONE);
						}else{
							mScrollLayout.setVisibility(View.GONE);
							netword_error_relat.setVisibility(View.VISIBLE);
						}
						// These are looked up again on every change and null-checked, so layouts
						// without some of these buttons still work.
						mainFootbarShowBtn = (ImageButton) findViewById(R.id.main_footbar_show);
						mainFootbarListBtn = (ImageButton) findViewById(R.id.main_footbar_list);
						mainFootbarFirstpageBtn = (ImageButton) findViewById(R.id.main_footbar_first_page);
						mainFootbarHomepageBtn = (ImageButton) findViewById(R.id.main_footbar_home_page);
						mainFootbarDiscoverBdBtn = (ImageButton) findViewById(R.id.main_footbar_discover_bangdan);
						mainFootbarMy = (ImageButton) findViewById(R.id.main_footbar_my);
						if(mainFootbarMy!=null){
							mainFootbarMy.setVisibility(View.GONE);
						}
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
							// The show list loads only on the first visit (the flag defaults to
							// true) or when the list is empty. Because the flag is kept in
							// preferences across launches, the empty check is what reloads the
							// list after a restart.
							boolean is_init_show=sp.getBoolean("IS_INIT_SHOW", true);
							if(is_init_show||lvShowData.size()==0){
								lvShow.setTag(2);
								lvShow_foot_more.setVisibility(View.GONE);
								lvShow_foot_progress.setVisibility(View.GONE);
								show_page = 1;
								lvShowData.clear();
								lvShowAdapter.notifyDataSetChanged();
								selectDialog.show();
								loadLvShowData(curShowCatalog, show_page, lvShowHandler,1,0);
								SharedPreferences.Editor editor = sp.edit();// 获取编辑器
								// The flag is cleared only after the load starts, so returning to
								// the page keeps the loaded items and page counter.
								editor.putBoolean("IS_INIT_SHOW", false);
								editor.commit();// 提交修改
							}
							
							break;
							
						case 3:
							int have_list = sp.getInt("HAVE_LIST", 0);
							int have_line = sp.getInt("HAVE_LINE", 0);
							have_home = sp.getInt("HAVE_HOME", 0);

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
							// Selection 0 uses catalog 2 and the plain list. Any other value uses
							// catalog 1 and the tuijian list. Each has its own page counter,
							// handler and first-load flag.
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
									// curBdCatalog is set before loading so later paging asks for
									// the same catalog.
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
							
						case 6:
							mHeadSetting.setVisibility(View.VISIBLE);
							// My shows are fetched only for a logged-in user with an empty list.
							// Page 1 is requested directly, matching myshow_page reset to 1.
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
						// Footer selection and title update after the per-page changes above.
						setCurPoint(viewIndex);
					}
				});
	}
	
	
	// 切换底部按钮的选中状态并更新标题
	private void setCurPoint(int index) {
		// Out-of-range indexes and the already selected page are ignored. The title is therefore
		// not set through this path for the initial page 0.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index)
			return;

		// The old button must be deselected before mCurSel moves to the new index.
		mButtons[mCurSel].setSelected(false);
		mButtons[index].setSelected(true);
		mCurSel = index;

		mHeadTitle.setText(mHeadTitles[index]);
		mHeadTitle.setVisibility(View.VISIBLE);
		mHeadSearch.setVisibility(View.GONE);
		mHeadCity.setVisibility(View.GONE);
		// Search is shown only on pages 1 and 2. Every other page hides it.
		if (index == 1 || index == 2) {
			mHeadSearch.setVisibility(View.VISIBLE);
		} else if (index == 3) {
			sp.getInt("HAVE_LIST", 0);
		}
	}
	
	private void initFrameButton() {}
	

	private Handler lvBdHandler;
	private Handler lvBdTuijianHandler;
	private Handler lvMyShowHandler;
	private Handler lvShowHandler;
	
	private ListViewBangdanAdapter lvBdAdapter;
	private ListViewBangdanAdapter lvBdTuijianAdapter;
	private ListViewShowAdapter lvShowAdapter;
	
	private PullToRefreshListView lvBangdan;
	private PullToRefreshListView lvBangdanTuijian;
	private TextView lvBd_foot_more;
	private TextView lvBdTuijian_foot_more;
	private TextView lvShow_foot_more;
	private ProgressBar lvBd_foot_progress;
	private ProgressBar lvBdTuijian_foot_progress;
	private ProgressBar lvShow_foot_progress;
	
	private Button btn_my_Show;
	private Button btn_my_List;
	private Button btn_my_Scene;
	private Button btn_my_Comment;
	/**
	 * Paging counters start at 1 and are reset to 1 before each fresh load.
	 */
	private int curBdCatalog=2;
	private int curShowCatalog=0;
	private String curMycatalog="likeList";
	private int bd_page=1;
	private int bdTuijian_page=1;
	private int show_page=1;
	private int myshow_page=1;

	private List<Bangdan> lvBdData=new ArrayList<Bangdan>();
	private List<Bangdan> lvBdTuijianData=new ArrayList<Bangdan>();
	private List<Show> lvMyShowData=new ArrayList<Show>();
	private List<Show> lvShowData=new ArrayList<Show>();

	private PullToRefreshListView lvShow;

	private PullToRefreshListView lvMyShow;

	private PullToRefreshListView lvMyList;

	private PullToRefreshListView lvMyScene;

	private PullToRefreshListView lvMyComment;
	
	
	private void initFrameListView() {
		// The login result is taken before the lists are built, because the page-6 load depends on
		// it.
		user = appContext.checkLogin(this);
		
		initBdListView();
		initDiscoverBdWidge();
		initMyListView();
		initShowListView();
		initHomeListView();
	}

	/**
	 * Hides all my-page lists and leaves all four tabs unselected and enabled. The caller then
	 * selects and disables one tab so it cannot be clicked again.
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

}
