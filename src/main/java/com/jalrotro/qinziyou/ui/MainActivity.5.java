package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewBangdanAdapter;
import com.jalrotro.qinziyou.bean.Bangdan;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.ScrollLayout;
import com.jalrotro.qinziyou.widget.SelectDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen holding the two bangdan lists, paged by scrolling to the footer and refreshed by
 * pulling.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
	,PopupWindow.OnDismissListener{

	private PullToRefreshListView lvBangdan,lvBangdanTuijian;

	private ListViewBangdanAdapter lvBdAdapter,lvBdTuijianAdapter;
	private List<Bangdan> lvBdData = new ArrayList<Bangdan>();
	private List<Bangdan> lvBdTuijianData = new ArrayList<Bangdan>();
	private View lvBd_footer,lvBdTuijian_footer;
	private TextView lvBd_foot_more,lvBdTuijian_foot_more;
	private ProgressBar lvBd_foot_progress,lvBdTuijian_foot_progress;
	private int curBdCatalog = 2;
	private int bd_page = 1,bdTuijian_page = 1;
	private Handler lvBdHandler,lvBdTuijianHandler;
	
	//榜单数据
	private LinearLayout main_head_bd;
	private ScrollLayout BangdanScrollLayout;
	private Button main_head_bd_tuiian, main_head_bd_remen;
	protected int mBangdanCurSel;

	// 加载提示
	private SelectDialog selectDialog;
	
	//本地保存
	private SharedPreferences sp;
	
	/**
	 * Wires both tabs of the ScrollLayout, each with its own list, adapter, footer, page counter
	 * and handler, loading a tab's first page when it is shown.
	 */
	private void initBdListView()
	{
		//榜单
		BangdanScrollLayout = (ScrollLayout) findViewById(R.id.bangdan_scrolllayout);
		BangdanScrollLayout.setIsScroll(true);
		
		main_head_bd_tuiian = (Button) findViewById(R.id.main_head_bd_tuiian);
		main_head_bd_remen = (Button) findViewById(R.id.main_head_bd_remen);	
		main_head_bd = (LinearLayout) findViewById(R.id.main_head_bd);
		main_head_bd_tuiian.setOnClickListener(onBdonclicListen);
		main_head_bd_remen.setOnClickListener(onBdonclicListen);
		// The remen tab starts selected and highlighted, matching mBangdanCurSel = 0.
		main_head_bd_remen.setSelected(true);
		main_head_bd_remen.setTextColor(0xFF5FAFFA);
		mBangdanCurSel = 0;
		
		BangdanScrollLayout
				.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {

					public void OnViewChange(int viewIndex) {
						setBangdanCurPoint(viewIndex);
						switch (viewIndex) {
						case 0:
							// 首次进入或无数据时加载
							if(sp.getBoolean("IS_INIT_BANGDAN", true) || lvBdData.size() == 0)
							{
								lvBangdan.setDivider(null);
								// Tag 2 blocks scroll paging while the first page is loading.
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
								
								// This tab also requests with curBdCatalog; only its page counter
								// and handler keep it apart from the other tab.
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
		lvBangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// 跳过头部和底部视图
				if (position == 0 || view == lvBd_footer)
					return;
				//加载榜单详情
				Bangdan pc = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					pc = (Bangdan) view.getTag();
				} else {
					TextView bd_title = (TextView) view
							.findViewById(R.id.bd_title);
					pc = (Bangdan) bd_title.getTag();
				}
				
				// 跳转到详情页面
				if (pc != null) {
					Intent intent = new Intent();
					intent.setClass(view.getContext(), BangdanDetailActivity.class);
					intent.putExtra("id", pc.getId());
					intent.putExtra("title", pc.getTitle());
					intent.putExtra("BANGDAN", pc);
					// Swaps the size suffix in the cover URL, e.g. "a_100X75.jpg" becomes
					// "a_490X285.jpg"; a URL without the suffix is passed unchanged.
					String faceURL_post = pc.getImage().replace("_100X75", "_490X285");
					intent.putExtra("faceURL", faceURL_post);
					// 封面在屏幕上的位置和大小
					int[] location = new int[2];
					ImageView view_bd_cover = ((ImageView)view.findViewById(R.id.bd_cover));
					// Fills location with the cover's absolute screen coordinates, sent with its
					// size as extras.
					view_bd_cover.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", view_bd_cover.getWidth());
					intent.putExtra("height", view_bd_cover.getHeight());
					view.getContext().startActivity(intent);
					// Called right after startActivity to turn off the system transition for this
					// launch.
					overridePendingTransition(0, 0);
				}
			}
		});
		lvBangdan.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the list's own scroll handling still runs, since this
				// listener takes the scroll events.
				lvBangdan.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvBdData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// getPositionForView can throw when the footer is not attached; that case
					// counts as not at the end.
					if (view.getPositionForView(lvBd_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The tag is the paging state: a next page is requested only when it reads 1, and
				// it is set to 2 first so further scroll events cannot start a second request for
				// the same page.
				int lvDataState = StringUtils.toInt(lvBangdan.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvBangdan.setTag(2);
					lvBd_foot_more.setText(R.string.load_ing);
					lvBd_foot_more.setVisibility(View.VISIBLE);
					lvBd_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					bd_page++;
					
					// Action code 3 marks a load-more request; the initial load passes 1 and
					// pull-to-refresh passes 2, all through the same handler.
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

		lvBangdan
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Refresh resets the page counter without clearing the list or touching
						// the paging tag.
						bd_page = 1;
						
						loadLvBdData(curBdCatalog, bd_page, lvBdHandler,
								2);
					}
				});
		
		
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
				Bangdan pc = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					pc = (Bangdan) view.getTag();
				} else {
					TextView bd_title = (TextView) view
							.findViewById(R.id.bd_title);
					pc = (Bangdan) bd_title.getTag();
				}
				
				// 跳转到详情页面
				if (pc != null) {
					Intent intent = new Intent();
					intent.setClass(view.getContext(), BangdanDetailActivity.class);
					intent.putExtra("id", pc.getId());
					intent.putExtra("title", pc.getTitle());
					intent.putExtra("BANGDAN", pc);
					String faceURL_post = pc.getImage().replace("_100X75", "_490X285");
					intent.putExtra("faceURL", faceURL_post);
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


}
