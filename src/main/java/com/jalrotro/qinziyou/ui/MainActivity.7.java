package com.jalrotro.qinziyou.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewSceneryAllAdapter;
import com.jalrotro.qinziyou.adapter.ListViewShowAdapter;
import com.jalrotro.qinziyou.bean.SceneryAll;
import com.jalrotro.qinziyou.bean.SceneryAllList;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.ScrollLayoutNoTouch;
import com.jalrotro.qinziyou.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	private AppContext appContext;

	/*** Travel Show **/
	private ListViewShowAdapter lvShowAdapter; // 景点活动适配
	private PullToRefreshListView lvShow; // 景点活动显示页面
	private View lvShow_footer;
	private TextView lvShow_foot_more;
	private ProgressBar lvShow_foot_progress;
	private int curShowCatalog = 0;
	private int show_page = 1;
	private List<Show> lvShowData = new ArrayList<Show>();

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

		lvShow.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded because this listener replaces the list's own, which it needs for
				// pull-to-refresh.
				lvShow.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvShowData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can throw for a view not in the list; that counts as not at
				// the bottom.
				try {
					if (view.getPositionForView(lvShow_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvShow.getTag());
				// Tag 1 means more data may be loaded; switching to 2 blocks further loads until
				// the response arrives.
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
		lvShow.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh starts over from page 1 with action 2.
				show_page = 1;
				loadLvShowData(curShowCatalog, show_page, lvShowHandler, 2, 0);
			}
		});
	}

	/*** Travel Home **/
	private PopupWindow popScenery, popArea, popPrice, popRank;

	private RelativeLayout rl_sceney, rl_area, rl_price, rl_rank;

	private ScrollLayoutNoTouch mScrollLayout;

	private LinearLayout nocontent_layout, ll_topmenu;

	private RelativeLayout netword_error_relat;
	private ScrollView jd_tags_lay;
	private RelativeLayout jd_tese;
	private Button error_refresh, btn_othercontent;

	private TextView sceney_tv, area_tv, price_tv, rank_tv;
	private ImageView menuicon, sceney_triangle, area_triangle, price_triangle,
			rank_triangle;

	private RelativeLayout lvHome; // 旅游首页显示页面
	private PullToRefreshListView sceneryAllLV; // 全部景区显示页面
	private ListViewSceneryAllAdapter lvSceneryAllAdapter;
	private int all_class = 1;
	private int curSceneryAllCatalog = 0;
	private int area_id = 0; // 地区区域
	private int is_area = 1; // 景区区域分类
	private int price_id = 0; // 门票价格
	private int order_id = 0; // 排行
	private View lvsceneryall_footer;
	private TextView loading_sceneryall_tv;
	private int sceneryall_page = 1;

	private List<SceneryAll> lvSceneryAllData = new ArrayList<SceneryAll>();

	private Handler lvSceneryAllHandler, lvShowHandler;
	private int sceneryAllHaveNextPage; // 是否有下一页
	private RelativeLayout load_sceneryall_lv_footer_rl;
	private SelectDialog selectDialog;
	private String[] menuTypeNames = null;
	private String[][][] menuDataNames = null;

	private String home_scene_tags;
	private int row_number = 0;
	private int tags_number = 0; // 标签个数
	private Handler AddButtonHandler;

	private void initHomeListView() {

		// The widgets must exist before initSceneryAllHandler, because that call starts a load
		// whose handler uses them.
		initSceneryWidgeView(); // 必须添加在初始化旅游首页之前，否则出现空指针错误
		initSceneryAllHandler();
		initSceneryAllListView();
		initScreenWidth();
	}

	/**
	 * Loads on a background thread and reports through handler: what holds the page size, or -1 on
	 * AppException with the exception in obj. arg1 is the action (2 pull-to-refresh, otherwise not
	 * a refresh) and arg2 is 29, the key for this request.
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
	 * Reads menuTypeNames[0..3], so it relies on a successful load having filled them.
	 */
	private void sceneryDefaultState() {
		// 把设置值还原成默认值
		sceneryall_page = 1;
		curSceneryAllCatalog = 0;

		area_id = 0;
		is_area = 1;
		price_id = 0;
		order_id = 0;
		sceney_tv.setText(menuTypeNames[0]);
		menuicon.setImageResource(R.drawable.index); // 设置顶部第一个菜单图标
		area_tv.setText(menuTypeNames[1]);
		price_tv.setText(menuTypeNames[2]);
		rank_tv.setText(menuTypeNames[3]);
		menuTextColor();
		triangleShowGray();

		popScenery = null;
		popArea = null;
		popPrice = null;
		popRank = null;
	}

	private void initSceneryWidgeView() {
		lvHome = (RelativeLayout) findViewById(R.id.lv_home);
		jd_tags_lay = (ScrollView) findViewById(R.id.jd_tags);
		jd_tese = (RelativeLayout) findViewById(R.id.jd_tags_tese);
		
		AddButtonHandler = getLvHandler2(jd_tese); // 标签添加按钮类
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

		rl_sceney.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_rank.setOnClickListener(this);

		lvsceneryall_footer = getLayoutInflater().inflate(
				R.layout.load_complete_lv_footer, null);
		loading_sceneryall_tv = (TextView) lvsceneryall_footer
				.findViewById(R.id.loading_tv);
		load_sceneryall_lv_footer_rl = (RelativeLayout) lvsceneryall_footer
				.findViewById(R.id.load_complete_rl);

		nocontent_layout = (LinearLayout) findViewById(R.id.nocontent_layout);
		btn_othercontent = (Button) findViewById(R.id.btn_othercontent);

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

	private void initSceneryAllHandler() {
		// A Handler made with no Looper binds to the creating thread, so these view updates run
		// there and never on the loader thread.
		lvSceneryAllHandler = new Handler() {
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				sceneryAllLV.setVisibility(RelativeLayout.VISIBLE);
				mScrollLayout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(RelativeLayout.GONE);
				nocontent_layout.setVisibility(RelativeLayout.GONE);
				if (msg.arg1 == 2) {
					sceneryAllLV.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new SimpleDateFormat("MM-dd HH:mm")
									.format(new Date()));
					sceneryAllLV.setSelection(0);
				}

				// Only -1 means failure; 0 is a successful load with no matching rows and gets the
				// empty page below.
				if (msg.what == -1) { // 网络错误的情况。排除 0（没有相应的条件显示空的页面）
					sceneryAllLV.setVisibility(RelativeLayout.GONE);
					loading_sceneryall_tv.setVisibility(RelativeLayout.GONE);
					load_sceneryall_lv_footer_rl
							.setVisibility(RelativeLayout.GONE);
					netword_error_relat.setVisibility(RelativeLayout.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					JSONObject tag = new JSONObject();
					try {
						// Records which request failed (arg2, 29 for this list) on the retry
						// button.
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
					SceneryAllList tlist = (SceneryAllList) msg.obj;

					// 是否有下一页
					sceneryAllHaveNextPage = tlist.getHave_next_page();
					// Filled only once, from the first response that has at least four names,
					// because indices 0 to 3 are read here and in sceneryDefaultState.
					if (menuTypeNames == null && tlist.getMenuTypeNames()!=null&& tlist.getMenuTypeNames().length >=4) {
						menuTypeNames = tlist.getMenuTypeNames();
						sceney_tv.setText(menuTypeNames[0]);
						area_tv.setText(menuTypeNames[1]);
						price_tv.setText(menuTypeNames[2]);
						rank_tv.setText(menuTypeNames[3]);
					}
					if (menuDataNames == null && tlist.getMenuDataNames()!=null)
						menuDataNames = tlist.getMenuDataNames();

					// 处理ListView数据
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						lvSceneryAllData.clear();// 先清除原有数据
					}
					lvSceneryAllData.addAll(tlist.getSceneryAllList());
					lvSceneryAllAdapter.notifyDataSetChanged();
					// A page of fewer than 20 rows is treated as the last one: tag 3 marks no more
					// data, tag 1 allows another load.
					if (msg.what < 20)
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
					if (!StringUtils.isEmpty(home_scene_tags)) {
						// Old tags are removed first, otherwise every reload would add a second
						// copy of each button.
						if (jd_tese.getChildCount() > 0)
							jd_tese.removeViewsInLayout(0,
									jd_tese.getChildCount()); // 删除jd_tese对象下的全部视图
						row_number = 0;
						tags_number = 0;
						try {

							// The tag string is a JSON array whose items are themselves JSON array
							// strings of objects with "name" and "pinyin".
							JSONArray tags_jsonArray = new JSONArray(
									home_scene_tags);

							if (tags_jsonArray.length() > 0) {
								for (int i = 0; i < tags_jsonArray.length(); i++) {
									JSONArray json2 = new JSONArray(
											tags_jsonArray.getString(i));
									if (json2.length() > 0) {

										for (int j = 0; j < json2.length(); j++) {
											AddButton(
													json2.getJSONObject(j)
															.getString("name"),
													json2.getJSONObject(j)
															.getString("pinyin"),
													AddButtonHandler, i, j,
													row_number, home_scene_tags);
										}
										// Rows are counted at three tags per row and summed across
										// groups, so a group of 7 tags adds ceil(7/3) = 3 rows and
										// the next group starts below it.
										row_number = (int) Math
												.ceil(json2.length() / 3.0f)
												+ row_number;
										tags_number = json2.length()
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
		// Builds the handler and then starts the first load at once with action 1.
		sceneryall_page = 1;
		loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page, area_id,
				is_area, price_id, order_id, all_class, lvSceneryAllHandler,
				1);
	}

}
