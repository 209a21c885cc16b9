/*
 * Lets the user pick a city, either from a full city list or from cities matched to the device
 * location, then saves it to the "XIALV" preferences and closes. loadCityData and
 * loadLocalCityData each run on a worker thread and send one Message to lvHandler. The handler
 * reads the Message fields on the UI thread: what -1 means failure, arg1 1 is an initial or retry
 * load and 2 a pull refresh, arg2 5 is a city list result and 6 a location result. initHandler
 * starts LoacltionService, and HomeReceiver turns each broadcast it gets into a location lookup.
 * Typing in search_edit swaps the main list for a search list built from lvAdapter.getSearchCity.
 */
package com.jalrotro.qinziyou.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.api.ApiClient;
import com.jalrotro.qinziyou.adapter.ListViewCityAdapter;
import com.jalrotro.qinziyou.bean.City;
import com.jalrotro.qinziyou.bean.CityList;
import com.jalrotro.qinziyou.common.UmengMessage;
import com.jalrotro.qinziyou.service.LoacltionService;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.SelectDialog;
import com.jalrotro.qinziyou.widget.SideBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 切换城市
 *
 */
public class CityActivity extends BaseActivity {

	/**
	 * Shown on the network error layout; a click hides that layout, shows the dialog again and
	 * reloads the list with action 1.
	 */
	private Button error_refresh;
	private PullToRefreshListView lv;
	private ListView city_search_list;
	private ListViewCityAdapter lvAdapter;
	private ListViewCityAdapter lvSearchAdapter;
	/**
	 * Backs lvAdapter; the handler clears it and refills it with each city list result.
	 */
	private List<City> lvData = new ArrayList<City>();
	/**
	 * Backs lvSearchAdapter; rebuilt on every keystroke that leaves non-blank text.
	 */
	private List<City> lvData_search = new ArrayList<City>();
	private View lv_footer;
	private View lv_header;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	/**
	 * Created in initHandler, so the worker threads can post their results back to the thread that
	 * handles the views.
	 */
	private Handler lvHandler;
	/**
	 * Loading dialog, shown in initView and on retry; every handled message dismisses it.
	 */
	private SelectDialog selectDialog;
	private RelativeLayout netword_error_relat;
	private TextView dialog;
	private SideBar sideBar;
	private EditText search_edit;
	private AppContext appContext;
	private LinearLayout loacl_layout;
	private ProgressBar loacl_progressBar;
	private IntentFilter filterReceive;
	private HomeReceiver locationReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The crash manager is registered before super.onCreate, so failures during setup are
		// covered.
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		appContext = (AppContext) getApplication();
		initView();
		initHandler();
		// Registered after initHandler, because HomeReceiver passes lvHandler to
		// loadLocalCityData.
		registerReceiver();
	}

	// 初始化控件
	protected void initView() {
		super.initView();
		// x and y of 0 give no offset for the dialog window; it is shown before any load has
		// started.
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		selectDialog.show();
		// Requires the launching Intent to carry extras with a "title" string; getExtras() returns
		// null when there are no extras, and this line would then throw.
		String title = getIntent().getExtras().getString("title");
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);// 清除内边距
		header_title.setText(title);
		
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		// 注册监听
		error_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				// 去获取网络
				loadCityData(lvHandler, 1);
			}
		});
		
		//初始化搜索适配器
		lvSearchAdapter = new ListViewCityAdapter(this, lvData_search, R.layout.cell_city);
		
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setVisibility(View.VISIBLE);
		//获取搜索的list
		city_search_list = (ListView)findViewById(R.id.city_search_list);
		city_search_list.setAdapter(lvSearchAdapter);
		city_search_list.setOnItemClickListener(onItemClickListen);
		//适配器
		lvAdapter = new ListViewCityAdapter(this, lvData, R.layout.cell_city);
		//初始化顶部View
		lv_header = getLayoutInflater().inflate(R.layout.cell_city_local_header, null);
		loacl_layout = (LinearLayout)lv_header.findViewById(R.id.city_loacl_layout);
		loacl_progressBar = (ProgressBar)lv_header.findViewById(R.id.loacl_progressBar);
		
		//初始化底部
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前
		// The header holds the location cities, so list positions are shifted by the header count;
		// the side bar and the click handler both allow for this.
		lv.addHeaderView(lv_header);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(onItemClickListen);
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCityData(lvHandler, 2);
			}
		});
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = lvAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv.setSelection(position + lv.getHeaderViewsCount());
				}
			}
		});

		search_edit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence title, int start,
					int before, int count) {
				// All spaces are removed, so "bei jing" searches as "beijing" and input of only
				// spaces counts as empty.
				String search_title = title.toString().replace(" ", "");
				if(search_title.length() > 0){
					lv.setVisibility(View.GONE);
					city_search_list.setVisibility(View.VISIBLE);
					List<City> city_data = lvAdapter.getSearchCity(search_title);
					lvData_search.clear();
					lvData_search.addAll(city_data);
					lvSearchAdapter.notifyDataSetChanged();
				}
				// Exactly one of the two branches runs; empty text restores the main list and
				// scrolls it to the top.
				if(search_title.length() < 1){
					lv.setVisibility(View.VISIBLE);
					city_search_list.setVisibility(View.GONE);
					lv.setSelection(0);
				}
			}
		});

	}
	
	private void registerReceiver() {
		locationReceiver = new HomeReceiver();
		filterReceive = new IntentFilter();
		// Only broadcasts with this action reach HomeReceiver.
		filterReceive.addAction(ApiClient.BAIDU_LOCAL_BROAD);
		// 注册广播
		CityActivity.this.registerReceiver(locationReceiver, filterReceive);
	}
	
	private void initHandler() {
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Every result first dismisses the dialog, shows the list and hides the error
				// layout; the failure branch below may hide the list again.
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// A pull refresh ends here, whether it loaded or failed.
				if (msg.arg1 == 2) {
					lv
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));// 控制进度条消失
					lv.setSelection(0);
				}
				// What -1 is checked before arg2. A failed city list load hides the list and shows
				// the network error layout; a failed location lookup leaves the list. Both toast.
				if (msg.what == -1) {
					// arg2 6 marks a location result, so a failed location lookup keeps the city
					// list visible.
					if (msg.arg2 != 6) {
						lv.setVisibility(View.GONE);
						netword_error_relat.setVisibility(View.VISIBLE);
					}
					((AppException) msg.obj).makeToast(CityActivity.this);
				} else if(msg.arg2 == 6){
					//定位的城市
					CityList tlist = (CityList) msg.obj;
					// An empty location result leaves the header progress bar visible.
					if (tlist.getCityList().size() > 0) {
						loacl_progressBar.setVisibility(View.GONE);
						for(int i=0; i<tlist.getCityList().size(); i++){
							final City itemCity = tlist.getCityList().get(i);
							// Entries with id 0 get no cell.
							if(itemCity.getId() == 0){
								continue;
							}else{
								LinearLayout cell = (LinearLayout) getLayoutInflater().inflate(R.layout.cell_city_local_list, null);
								TextView cell_text  = (TextView)cell.findViewById(R.id.tv_city_name);
								cell_text.setText(itemCity.getCity_name());
								
								cell_text.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Only a positive id saves a city, so a cell with a
										// negative id does nothing when clicked.
										if (itemCity.getId() > 0) {
											// Writes the same keys and values as
											// onItemClickListen, so picking a location city and
											// picking a list city have the same effect.
											SharedPreferences sp = getSharedPreferences(
													"XIALV", 0);
											SharedPreferences.Editor editor = sp.edit();
											// 存入当前城市id
											editor.putInt("CITY_ID", itemCity.getId());
											// 存入当前城市有无景点列表页
											editor.putInt("HAVE_LIST", itemCity.getHave_list());
											editor.putInt("HAVE_LINE", itemCity.getHave_line());
											editor.putInt("HAVE_HOME", itemCity.getHave_home());
											// 存入当前城市名称
											editor.putString("CITY_NAME", itemCity.getCity_name());
											// 存入当前城市名称拼音
											editor.putString("CITY_PINYIN", itemCity.getCity_pinyin());
											// These flags are set to true on every city change.
											editor.putBoolean("IS_INIT_LINE", true);
											editor.putBoolean("IS_INIT_BANGDAN", true);
											editor.putBoolean("IS_INIT_BANGDAN_TUIJIAN", true);
											editor.putBoolean("IS_INIT_SHOW", true);
											editor.putBoolean("IS_INIT_SCENERY", true);
											editor.putBoolean("IS_LOAD_SCENERY_MENU_DATA", true);
											editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
											//添加Umeng消息推送
											editor.putString("UMENG_MESSAGE_TAG", "city_id"+itemCity.getId());
											editor.commit();
											//Umeng Message
											UmengMessage umengMessage = new UmengMessage(CityActivity.this);
											umengMessage.addTag("city_id"+itemCity.getId());
											CityActivity.this.finish();
										}
									}
								});

								// The cell is added as wrap-content; each location result appends
								// its cells to loacl_layout.
								Log.v("show_src", itemCity.getCity_name());
								LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								loacl_layout.addView(cell, cellParams);
							}
						}
					}

					
				} else {
					CityList tlist = (CityList) msg.obj;
					// loadCityData is only called with action 1 or 2, so the old list is always
					// replaced rather than appended to.
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						lvData.clear(); // 先清除原有数据
					}
					lvData.addAll(tlist.getCityList());
					lvAdapter.notifyDataSetChanged();
					lv_footer.setVisibility(View.GONE);
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
					}
				}
			}
		};
		// The first load runs with action 1 while the dialog opened in initView is still showing.
		this.loadCityData(lvHandler, 1);
		//获取所有的城市列表
		//开启本地服务
		Intent myintent = new Intent(this, LoacltionService.class);
		// The service is started with this action string; onDestroy stops it.
		myintent.setAction("com.jalrotro.qinziyou.BAIDU_LOCAL_BROAD");
		startService(myintent);
	}

	// 获取城市列表
	private void loadCityData(final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = null;
				boolean isRefresh = false;
				// Only a pull refresh (action 2) asks getCityList for a refresh.
				if (action == 2) {
					isRefresh = true;
				}
				msg = handler.obtainMessage();
				try {
					CityList list = appContext.getCityList(isRefresh);
					msg.obj = list;// 存放返回数据
					// what holds the page size on success, so -1 is the only value the handler
					// treats as failure.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 carries the action back, and arg2 5 tags the result as a city list for the
				// handler.
				msg.arg1 = action;
				msg.arg2 = 5;
				handler.sendMessage(msg);
			}
		}.start();
	}
	// 获取定位城市
	private void loadLocalCityData(final Handler handler, final String city) {
		new Thread() {
			public void run() {
				Message msg = null;
				// arg1 is never set here, so it keeps the 0 from obtainMessage and the handler
				// skips its refresh-completion step.
				msg = handler.obtainMessage();
				try {
					CityList list = appContext.getLocationCity(city);
					msg.obj = list;// 存放返回数据
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg2 6 sends the result to the location branch of the handler, on success and on
				// failure alike.
				msg.arg2 = 6;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 单项列表点击事件
	 */
	public AdapterView.OnItemClickListener onItemClickListen = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			City city = null;
			// Position 0 of lv and the header and footer views carry no city.
			if(arg0 == lv && position == 0 || view == lv_footer || view == lv_header)
				return ;
			// The City is read from the tag of the clicked view, or from the tag of the row's
			// tv_city_name child.
			if(view instanceof TextView){
				city = (City) view.getTag();
			}else{
				TextView tv = (TextView)view.findViewById(R.id.tv_city_name);
				city = (City) tv.getTag();
			}
			// A null tag or an id of 0 or less is ignored, and the activity stays open.
			if (city != null && city.getId() > 0) {
				// 保存当前城市
				SharedPreferences sp = getSharedPreferences(
						"XIALV", 0);
				SharedPreferences.Editor editor = sp.edit();
				// 存入当前城市id
				editor.putInt("CITY_ID", city.getId());
				// 存入当前城市有无景点列表页
				editor.putInt("HAVE_LIST", city.getHave_list());
				editor.putInt("HAVE_LINE", city.getHave_line());
				editor.putInt("HAVE_HOME", city.getHave_home());
				// 存入当前城市名称
				editor.putString("CITY_NAME", city.getCity_name());
				// 存入当前城市名称拼音
				editor.putString("CITY_PINYIN", city.getCity_pinyin());
				editor.putBoolean("IS_INIT_LINE", true);
				editor.putBoolean("IS_INIT_BANGDAN", true);
				editor.putBoolean("IS_INIT_BANGDAN_TUIJIAN", true);
				editor.putBoolean("IS_INIT_SHOW", true);
				editor.putBoolean("IS_INIT_SCENERY", true);
				editor.putBoolean("IS_LOAD_SCENERY_MENU_DATA", true);
				editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
				//添加Umeng消息推送
				editor.putString("UMENG_MESSAGE_TAG", "city_id"+city.getId());
				// commit writes the preferences synchronously, so the values are saved before
				// finish.
				editor.commit();
				//Umeng Message
				UmengMessage umengMessage = new UmengMessage(CityActivity.this);
				// The tag is "city_id" followed by the id, for example "city_id12" for id 12, the
				// same text stored under UMENG_MESSAGE_TAG.
				umengMessage.addTag("city_id"+city.getId());
				CityActivity.this.finish();
			}
		}
	};
	
	/**
	 * Registered in registerReceiver and unregistered in onDestroy; each broadcast starts a new
	 * location lookup.
	 */
	public class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("show_info", "获取到了广播");
			// Every "市" character is removed before the lookup; the broadcast must carry
			// "city_name", or getStringExtra returns null and replace throws.
			String local_city = intent.getStringExtra("city_name").replace("市", "");
			loadLocalCityData(lvHandler, local_city);
		}
	}
	
	@Override
	public void onDestroy() {
		// The null check and reset make unregistering happen at most once.
		if (locationReceiver != null) {
			CityActivity.this.unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
		// Stops the location service started in initHandler.
		Intent intent = new Intent(this, LoacltionService.class);
		stopService(intent);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Shake feedback is unregistered while the activity is paused and registered again in
		// onResume.
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}

	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(CityActivity.this);
		super.onResume();
	}
}
