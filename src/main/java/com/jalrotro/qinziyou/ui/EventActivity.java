/*
 * Shows a paged list of events of the catalog in event_type, with pull-to-refresh, load-more on
 * scroll and a retry layout on failure. onCreate shows the loading dialog, then builds the footer
 * and error views, the handler (which starts the first load) and the list, in that order. The
 * reply is handled on the main thread only after onCreate returns, by which time eventLV and its
 * adapter exist. loadLvEventData posts what as the page size (or -1 on failure) and arg1 as the
 * action (1 first load, 2 refresh or retry, 3 next page). The handler then updates lvEventData,
 * the have-next-page flag and the list's paging tag.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewEventAdapter;
import com.jalrotro.qinziyou.bean.Event;
import com.jalrotro.qinziyou.bean.EventList;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * 活动列表页
 * 
 **/

public class EventActivity extends BaseActivity{
	
	private AppContext appContext;
	
	/**
	 * Catalog passed to getEventList on every request.
	 */
	private String event_type = "qinziyou";
	private int event_page = 1;
	
	private PullToRefreshListView eventLV;
	private ListViewEventAdapter lvEventAdapter;
	private List<Event> lvEventData = new ArrayList<Event>();
	private Handler lvEventHandler;
	private View lvevent_footer;
	private TextView loading_event_tv;
	private RelativeLayout load_event_lv_footer_rl;
	/**
	 * have_next_page from the last successful reply. 0 means there is no further page and 1 means
	 * one exists. The scroll listener uses it to pick the footer view and to skip load-more.
	 */
	private int eventHaveNextPage;
	private SelectDialog selectDialog;
	
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    /** 使用pgyer滴测试 **/
        PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_event);
		
		appContext = (AppContext) getApplication();
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		win.setAttributes(params);
		// The dialog stays until lvEventHandler dismisses it on the first reply.
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.show();
		initEventView();
	}

	/**
	 * 初始化活动列表
	 */
	private void initEventView()
	{		
		initEventWidgetView();
		initEventHandler();
		initEventListView();
	}
	
	
	/**
	 * Fetches one page on a new thread. Only action 2 requests a refresh, and arg1 is set after
	 * the try, so failures still report their action.
	 */
	private void loadLvEventData(final String catalog,final int pageIndex, final Handler handler,final int action)
	{
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
				{
					isRefresh = true;
				}
				Message msg = handler.obtainMessage();
				try {
					EventList list = appContext.getEventList(catalog, pageIndex, isRefresh,2);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = -1;
				}
				msg.arg1 = action;//告知handler当前的执行动作
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	
	private void initEventHandler() {
		
		// 子线程和主线程通信
		lvEventHandler = new Handler(){
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				eventLV.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// Refresh and retry both use action 2, so both close the pull header with the
				// current time and scroll to the top.
				if(msg.arg1 == 2){
					eventLV.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					eventLV.setSelection(0);
				}
				Log.d("lph","msg.what: "+msg.what);
				// On failure the list and both footer views are hidden and the retry layout is
				// shown. lvEventData is left unchanged.
				if(msg.what == -1){
					
					// 网络异常
					eventLV.setVisibility(View.GONE);
					loading_event_tv.setVisibility(View.GONE);
					load_event_lv_footer_rl.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					
				}else{
					EventList elist = (EventList)msg.obj;
					
					eventHaveNextPage = elist.getHave_next_page();
					// 第一次加载或者刷新时
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						lvEventData.clear();// 先清除原有数据
					}
					lvEventData.addAll(elist.getEventList());
					lvEventAdapter.notifyDataSetChanged();
					//判断没有数据 
					if(lvEventData.size() == 0){
						eventLV.setVisibility(View.GONE);
						netword_error_relat.setVisibility(View.GONE);
					}else{
						// Fewer rows than PAGE_SIZE marks the last page with tag 3. Otherwise tag
						// 1 allows the next scroll to the bottom to load more.
						if(msg.what < AppContext.PAGE_SIZE){
							eventLV.setTag(3);
						}else{
							eventLV.setTag(1);
						}
						if(msg.arg1 == 1){
							selectDialog.dismiss();
							if (msg.what >= 0) {
								
							}
						}
					}
				}
			};
		};
		//第一次
		event_page = 1;
		// First load: page 1 with action 1.
		loadLvEventData(event_type,event_page,lvEventHandler,1);
	}

	/**
	 * 初始化列表控件
	 */
	private void initEventListView()
	{
		
		eventLV = (PullToRefreshListView)findViewById(R.id.event_listview);
		lvEventAdapter = new ListViewEventAdapter(this,lvEventData,R.layout.cell_event);
		// The footer comes from initEventWidgetView, which must run first, and it is added before
		// setAdapter.
		eventLV.addFooterView(lvevent_footer);
		eventLV.setAdapter(lvEventAdapter);
		eventLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				eventLV.onScrollStateChanged(view, scrollState);
				if(lvEventData.isEmpty()) return;
				
				// 判断是否滚动到底部

					boolean scrollEnd = false;
					try {
						if(view.getPositionForView(lvevent_footer) == view.getLastVisiblePosition()){
							scrollEnd = true;
						}
					} catch (Exception e) {
						scrollEnd = false;
					}
					// 根据是否有下一页切换底部提示
					if(scrollEnd && eventHaveNextPage == 0){
						loading_event_tv.setVisibility(View.GONE);
						load_event_lv_footer_rl.setVisibility(View.VISIBLE);
						Toast.makeText(EventActivity.this, eventHaveNextPage+"", Toast.LENGTH_SHORT).show();
					}
					else if(scrollEnd && eventHaveNextPage == 1 ){
						Toast.makeText(EventActivity.this, event_page+"", Toast.LENGTH_SHORT).show();
						load_event_lv_footer_rl.setVisibility(View.GONE);
						loading_event_tv.setVisibility(View.VISIBLE);
					}
					int lvDataState = StringUtils.toInt(eventLV.getTag());
					// Tag 2 marks a load in progress. event_page advances even when
					// eventHaveNextPage is 0 and no request is sent. The tag then stays 2, so
					// later scrolls do nothing until a refresh sets it again.
					if(scrollEnd && lvDataState==1)
					{
						eventLV.setTag(2);
						event_page++;
						if(eventHaveNextPage != 0){
							loadLvEventData(event_type,event_page, lvEventHandler, 3);
						}
					}
					
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				eventLV.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				
			}
		});
		
		eventLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1, and the reply replaces the list.
				event_page = 1;
				loadLvEventData(event_type,event_page,lvEventHandler,2);
			}
		});
	}
	
	private void initEventWidgetView() {
		
		// Inflated without a parent; it is attached later by addFooterView in initEventListView.
		lvevent_footer = getLayoutInflater().inflate(R.layout.load_complete_lv_footer, null);
		loading_event_tv = (TextView)lvevent_footer.findViewById(R.id.loading_tv);
		load_event_lv_footer_rl = (RelativeLayout)lvevent_footer.findViewById(R.id.load_complete_rl);
		
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout_new);
		error_refresh = (Button)findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				// Retry starts again from page 1 with action 2, so the list is replaced and the
				// request is sent as a refresh.
				event_page = 1;
				loadLvEventData(event_type, event_page, lvEventHandler, 2);
				
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		// Shake feedback is registered only between onResume and onPause.
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(this);
		super.onResume();
	}
}
