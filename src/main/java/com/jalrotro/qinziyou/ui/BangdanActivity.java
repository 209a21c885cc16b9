/*
 * Shows a paged list of Bangdan entries for the id passed in the launching Intent, with
 * pull-to-refresh, load-more from the footer and a retry panel for failed loads. Every load goes
 * through loadLvData, which fetches a page from appContext.getSceneBdList on a background thread
 * and posts the result to lvHandler. The handler replaces or appends to lvData based on the action
 * code in arg1: 1 is the first load or a retry, 2 is a pull refresh and 3 is the next page. The
 * list's tag holds the paging state (1 more pages, 2 loading, 3 all loaded), and the scroll
 * listener only starts a next-page load while it is 1.
 */
package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewBangdanAdapter;
import com.jalrotro.qinziyou.bean.Bangdan;
import com.jalrotro.qinziyou.bean.BangdanList;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BangdanActivity extends BaseActivity {

	private PullToRefreshListView lv;
	private ListViewBangdanAdapter lvAdapter;
	/**
	 * The adapter holds this same list object, so changes made in the handler show after
	 * notifyDataSetChanged.
	 */
	private List<Bangdan> lvData = new ArrayList<Bangdan>();
	private Handler lvHandler;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private SelectDialog selectDialog;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private AppContext appContext;
	/**
	 * The page number last requested: reset to 1 on refresh or retry and incremented before each
	 * load-more.
	 */
	private int bangdan_page = 1;
	private int curId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		appContext = (AppContext) getApplication();
		// initListView must run first, because the handler's first load reads curId and the views
		// that initListView sets up.
		initListView();
		initHandler();
	}
	private void initListView(){
		super.initView();
		// The dialog serves as the loading indicator for the first load and for retries, and
		// lvHandler dismisses it when any result arrives.
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
        WindowManager.LayoutParams params= new WindowManager.LayoutParams();
        params.x =0;
        params.y =0;
        selectDialog.setCanceledOnTouchOutside(false);
        win.setAttributes(params);
        selectDialog.show();
        
		Bundle bundle = this.getIntent().getExtras();
		// getInt yields 0 if the "id" extra is absent.
		curId = bundle.getInt("id");
		String title=bundle.getString("title");
		TextView header_title=(TextView) findViewById((R.id.detail_header_title));
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);
		
		lvAdapter = new ListViewBangdanAdapter(this, lvData, R.layout.cell_bangdan);
	 	//联网失败相关
		netword_error_relat=(RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh=(Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				bangdan_page=1;
				// A retry goes back to page 1 with action 1, so the handler replaces the data
				// instead of appending to it.
				loadLvData(curId, bangdan_page, lvHandler, 1);
			}
		});
		//底部刷新tag 
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		//listView点击事件
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if(position == 0 || view == lv_footer) return;
				// The Bangdan comes from the tag on either the row itself or its bd_title
				// TextView; rows without one are ignored.
				Bangdan bangdan = null;
				// 判断是否是TextView
				if(view instanceof TextView){
					bangdan = (Bangdan)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.bd_title);
					bangdan = (Bangdan)tv.getTag();
				}
				
				if(bangdan != null){
					
					Intent intent = new Intent();
					intent.setClass(view.getContext(),
							BangdanDetailActivity.class);
					intent.putExtra("id", bangdan.getId());
					intent.putExtra("title", bangdan.getTitle());
					intent.putExtra("BANGDAN", bangdan);
					// Swaps the thumbnail size suffix for the larger one, e.g. "x_100X75.jpg"
					// becomes "x_490X285.jpg"; a URL without the suffix passes through unchanged.
					String faceURL=bangdan.getImage().replace("_100X75", "_490X285");
					intent.putExtra("faceURL", faceURL); 
					// The cover's screen position and size go to the detail screen, and the
					// default transition is turned off just after.
					int[] location=new int[2];
					ImageView view_bd_cover=(ImageView) view.findViewById(R.id.bd_cover);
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
		//滚动事件
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwards the event so the pull-to-refresh list keeps its own header state.
				lv.onScrollStateChanged(view, scrollState);
				
				// 数据为空--不用继续下面代码了
				if(lvData.isEmpty()) return;
				
				boolean scrollEnd = false;
				// If the footer can't be located, the list is treated as not scrolled to the end.
				try {
					if(view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lv.getTag());
				if(scrollEnd && lvDataState == 1)
				{
					// Setting the state to 2 blocks further load-more calls until the handler sets
					// the tag again.
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					bangdan_page++;
					loadLvData(curId, bangdan_page, lvHandler, 3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		//下拉刷新数据
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {	
				bangdan_page = 1;
				loadLvData(curId, bangdan_page, lvHandler, 2);	
			}
		});
	}
	
	private void initHandler(){
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The handler is created on the main thread, so UI updates here run there.
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				//数据下载完成后
				if(msg.arg1 == 2){
					// Ends the refresh with a label stamped "MM-dd HH:mm", e.g. "…08-15 14:30".
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lv.setSelection(0);
				}
				// A what of -1 marks a failed load, and obj then holds the AppException; the list
				// data stays untouched.
				if(msg.what == -1){
					lv.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException)msg.obj).makeToast(BangdanActivity.this);
					return;
				}
				BangdanList tlist = (BangdanList)msg.obj;
				// Actions 1 and 2 replace the list; action 3 appends the new page.
				if(msg.arg1 == 1 ||msg.arg1 == 2)
					lvData.clear();//先清除原有数据
				lvData.addAll(tlist.getBangdanlist());
				lvAdapter.notifyDataSetChanged();
				// what holds the loaded list's getPageSize(); a value below AppContext.PAGE_SIZE
				// marks the last page, so paging stops with state 3.
				if(msg.what < AppContext.PAGE_SIZE){
					lv.setTag(3);
					lv_foot_more.setText(R.string.load_full);
					lv_foot_progress.setVisibility(View.INVISIBLE);
					lv_foot_more.setVisibility(View.INVISIBLE);
				}else{
					lv.setTag(1);
					lv_foot_more.setText(R.string.load_more);
				}				
			}
		};
		//初始化加载数据
		loadLvData(curId, 1, lvHandler, 1);
	}
	/**
	 * Runs the fetch off the main thread; only action 2 requests a refresh, and the action travels
	 * back in arg1 so the handler knows how to merge.
	 */
	private void loadLvData(final int curId,final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				// obtainMessage targets the given handler, so sendMessage delivers the message
				// back to it.
				Message msg = handler.obtainMessage();
				try {
					BangdanList list = appContext.getSceneBdList(curId, pageIndex,isRefresh);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
			
			}
		}.start();
		
	}

	
	
	@Override
	protected void onPause() {
		// Shake-to-feedback is active only while the screen is in the foreground.
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}

	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(this);
		super.onResume();
	}
}
