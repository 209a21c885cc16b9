package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewDiscoverBangdanAdapter;
import com.jalrotro.qinziyou.bean.Bangdan;
import com.jalrotro.qinziyou.bean.DiscoverBangdan;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.ScrollLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three paged lists (all, new discover, new bangdan) on the pages of one ScrollLayout. Each
 * list has its own footer, adapter, data list, handler and page counter, and they must be kept in
 * step by index 0, 1 and 2.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	private PullToRefreshListView lvAllDiscoverBangdan;
	private Handler lvDiscoverBdAllHandler;
	private View lvDiscoverBdAll_footer;
	private TextView lvDiscoverBdAll_foot_more;
	private ProgressBar lvDiscoverBdAll_foot_progress;
	private ListViewDiscoverBangdanAdapter lvDiscoverBdAllAdapter;
	/**
	 * Backing list handed to the adapter below. It is cleared and refilled in place, so it must
	 * never be replaced with a new list object.
	 */
	private List<DiscoverBangdan> lvDiscoverBdAllData = new ArrayList<DiscoverBangdan>();
	/**
	 * Page number of the next request for this list. It starts at 1, goes back to 1 on a tab
	 * switch or pull refresh, and goes up by one per load-more.
	 */
	private int DiscoverBd_all_page;
	
	private PullToRefreshListView lvNewDiscover;
	private Handler lvDiscoverBdDiscoverHandler;
	private View lvDiscoverBdDiscover_footer;
	private TextView lvDiscoverBdDiscover_foot_more;
	private ProgressBar lvDiscoverBdDiscover_foot_progress;
	private ListViewDiscoverBangdanAdapter lvDiscoverBdDiscoverAdapter;
	private List<DiscoverBangdan> lvDiscoverBdDiscoverData = new ArrayList<DiscoverBangdan>();
	private int DiscoverBd_discover_page;

	private PullToRefreshListView lvNewBangdan;
	private Handler lvDiscoverBdBdHandler;
	private View lvDiscoverBdBd_footer;
	private TextView lvDiscoverBdBd_foot_more;
	private ProgressBar lvDiscoverBdBd_foot_progress;
	private ListViewDiscoverBangdanAdapter lvDiscoverBdBdAdapter;
	private List<DiscoverBangdan> lvDiscoverBdBdData = new ArrayList<DiscoverBangdan>();
	private int DiscoverBd_Bd_page;
	
	/**
	 * Catalog sent with every request from all three lists.
	 */
	private int curDiscoverBdCatalog;
	/**
	 * Index of the selected tab; 0 matches the "all" button marked selected at startup.
	 */
	private int mDiscoverBdCurSel;
	
	private Button mainHeadAllBtn;
	private Button mainHeadNewDiscoverBtn;
	private Button mainHeadNewBangdanBtn;
	
	private ScrollLayout DiscoverBangdanScrollLayout;

	/**
	 * Must run before any page change. The view-change listener registered here uses adapters and
	 * footers that are only created further down.
	 */
	private void initDiscoverBdWidge()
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
		
		mainHeadAllBtn.setSelected(true);
		mainHeadAllBtn.setTextColor(0xFF5FAFFA);
		mDiscoverBdCurSel = 0;
	
		// Registered before the adapters and footers exist. OnViewChange must not fire until this
		// method has returned, or it would touch null fields.
		DiscoverBangdanScrollLayout .SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener(){

			@Override
			public void OnViewChange(int viewIndex) {
				setDiscoverBdCurPoint(viewIndex);
				switch (viewIndex)
				{
				case 0:
				{
					lvAllDiscoverBangdan.setDivider(null);
					// Tag 2 blocks load-more for this list. The scroll listener only requests
					// another page while the tag reads 1.
					lvAllDiscoverBangdan.setTag(2);
					lvDiscoverBdAll_foot_more.setVisibility(View.GONE);
					lvDiscoverBdAll_foot_progress.setVisibility(View.GONE);

					// A tab switch always starts this list over: page 1, empty data, then a fresh
					// request. The last argument 1 marks this caller; pull refresh passes 2 and
					// load-more passes 3.
					DiscoverBd_all_page = 1;
					lvDiscoverBdAllData.clear();
					// The adapter is told the list is empty before the request goes out, so rows
					// from an earlier visit are not shown while it runs.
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
		lvAllDiscoverBangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvDiscoverBdAll_footer)
					return;

					
				DiscoverBangdan discoverBangdan = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					// The tapped view itself carries the item in its tag. Otherwise the tag on the
					// row's title TextView holds it, and an untagged row is ignored below.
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
					// Swaps the small cover size for the large one, e.g. "x_100X75.jpg" becomes
					// "x_490X285.jpg". A cover without "_100X75" is passed on unchanged.
					String faceURL = discoverBangdan.getBangdan_cover().replace("_100X75","_490X285");
					intent.putExtra("faceURL", faceURL);
					
					Bangdan tuzi_user = new Bangdan();
					tuzi_user.setId(discoverBangdan.getBangdan_id());
					tuzi_user.setTitle(discoverBangdan.getBangdan_title());
					tuzi_user.setImage(discoverBangdan.getBangdan_cover());
					tuzi_user.setContent(discoverBangdan.getBangdan_content());
					tuzi_user.setTs_create(discoverBangdan.getTs_create());
					tuzi_user.setView_num(discoverBangdan.getView_num());
					tuzi_user.setFace_file(discoverBangdan.getFace_file());
					tuzi_user.setNickname(discoverBangdan.getNickname());
					intent.putExtra("BANGDAN", tuzi_user);
					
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
		
		lvAllDiscoverBangdan.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{				
				// Passed on to the list first. This listener replaces any other on the view, so
				// the list's own scroll handling would otherwise stop.
				lvAllDiscoverBangdan.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvDiscoverBdAllData.isEmpty()) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// The list counts as scrolled to the end only when the footer is the last visible
				// position. A failed lookup counts as not at the end.
				try {
					if (view.getPositionForView(lvDiscoverBdAll_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvAllDiscoverBangdan.getTag());
				// Needs both the end of the list and state 1. Setting the tag to 2 first keeps
				// further scroll events from sending the same page again.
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
			public void onRefresh() {
				// Refresh resets paging but leaves the current rows in place. Nothing is cleared
				// here, unlike a tab switch.
				DiscoverBd_all_page = 1;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler,
						2);
			}
		});
		
		// 初始化最新发现排行榜 ListView
		lvDiscoverBdDiscoverAdapter = new ListViewDiscoverBangdanAdapter(this, lvDiscoverBdDiscoverData, R.layout.cell_discover_bangdan);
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
			public void onRefresh() {
				DiscoverBd_discover_page = 1;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler,
						2);
			}
		});
		
		
		// 初始化最新Bangdan排行榜 ListView
		lvDiscoverBdBdAdapter = new ListViewDiscoverBangdanAdapter(this, lvDiscoverBdBdData, R.layout.cell_discover_bangdan);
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
				
				Bangdan tuzi_user = new Bangdan();
				tuzi_user.setId(discoverBangdan.getBangdan_id());
				tuzi_user.setTitle(discoverBangdan.getBangdan_title());
				tuzi_user.setImage(discoverBangdan.getBangdan_cover());
				tuzi_user.setContent(discoverBangdan.getBangdan_content());
				tuzi_user.setTs_create(discoverBangdan.getTs_create());
				tuzi_user.setView_num(discoverBangdan.getView_num());
				tuzi_user.setFace_file(discoverBangdan.getFace_file());
				tuzi_user.setNickname(discoverBangdan.getNickname());
				intent.putExtra("BANGDAN", tuzi_user);
				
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
					// Same end-of-list test as the other lists, using this list's own footer. The
					// footer objects must not be shared between lists.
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
					// Load-more for this list uses its own page counter and handler. Mixing them
					// up would put pages into the wrong list.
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
}
