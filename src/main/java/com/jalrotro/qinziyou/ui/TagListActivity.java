/*
 * Shows a paged, pull-to-refresh list of tags for the catalog id passed in the intent, and opens a
 * tag's screen on click. loadLvData fetches one page on a worker thread and posts it to lvHandler.
 * arg1 carries the action: 1 for the first load, 2 for refresh, 3 for scroll load. The list view's
 * tag holds a paging state shared by the scroll listener and the handler. That state, together
 * with tag_page, decides whether reaching the footer fetches another page.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewTagAdapter;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.bean.TagList;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TagListActivity extends BaseActivity {
	
	private int curCatalog;
	/**
	 * One-based index of the last requested page; refresh resets it to 1.
	 */
	private int tag_page = 1;
	
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private View lv_footer;
	
	private PullToRefreshListView lvTag;
	private ListViewTagAdapter lvTagAdapter;
	private List<Tag> lvTagData = new ArrayList<Tag>();
	
	private Handler lvHandler;
	private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tag);
		super.initView();
		
		appContext = (AppContext)this.getApplication();
		this.initTagListView();
		this.initHandler();
	}
	
	// 初始化Tag列表
	private void initTagListView(){
		// The extras must carry "id" and "title"; a missing bundle would throw here.
		Bundle bundle = this.getIntent().getExtras();
		curCatalog = bundle.getInt("id");
		String title = bundle.getString("title");
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);
		
		lvTagAdapter = new ListViewTagAdapter(this,lvTagData,R.layout.cell_tag);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lvTag = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lvTag.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前
		lvTag.setAdapter(lvTagAdapter);
		lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer are not tags. For other rows the Tag is read from the
				// row itself when it is a TextView, otherwise from its title TextView.
				if(position == 0 || view == lv_footer) return;
				
				Tag tag = null;
				if(view instanceof TextView){
					tag = (Tag)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.tag_listitem_title);
					tag = (Tag)tv.getTag();
				}
				if(tag == null) return;
				
				//跳转到对应页面
				UIHelper.showSceneRedirect(view.getContext(),tag);
				
			}
		});
		lvTag.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The event is forwarded first so pull-to-refresh tracking keeps working, whatever
				// the paging logic below decides.
				lvTag.onScrollStateChanged(view, scrollState);
				
				//数据为空--不用继续下面代码了
				if(lvTagData.isEmpty()) return;
				
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can throw when the footer is not attached; that is treated as
				// not at the end.
				try {
					if(view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// 1: 还有更多数据
				int lvDataState = StringUtils.toInt(lvTag.getTag());
				// Only state 1 starts a load, and setting state 2 at once blocks repeated loads
				// while the fetch runs. The handler later sets the state back to 1 or to 3.
				if(scrollEnd && lvDataState==1)
				{
					// 2: 加载中
					lvTag.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					tag_page++;
					loadLvData(curCatalog,tag_page,lvHandler,3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvTag.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvTag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh restarts at page 1 with action 2, which also makes loadLvData pass
				// isRefresh true.
				tag_page = 1;
				loadLvData(curCatalog,tag_page,lvHandler,2);
			}
		});
		
	}
	
	/**
	 * 设置Handler
	 * action: 1 初始化, 2 下拉刷新, 3 滚动加载
	 */
	private void initHandler(){
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				//处理锁定状态
				if(msg.arg1 == 2){
					// This runs before the error check, so the refresh header is closed even when
					// the load fails.
					lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lvTag.setSelection(0);
				}
				// On failure what is -1 and obj holds the AppException.
				if(msg.what == -1){
					((AppException)msg.obj).makeToast(TagListActivity.this);
					// A failed scroll load leaves its page to the next scroll.
					if(msg.arg1 == 3){
						tag_page--;
						lvTag.setTag(1);
						lv_foot_more.setText(R.string.load_more);
					}
					return;
				}
				TagList tlist = (TagList)msg.obj;
				
				// Actions 1 and 2 replace the rows; action 3 appends the new page.
				if(msg.arg1 == 1 || msg.arg1 == 2)
					lvTagData.clear();//先清除原有数据
				
				lvTagData.addAll(tlist.getTagList());
				lvTagAdapter.notifyDataSetChanged();
				
				// 3: 数据已全部加载, 1: 还有更多数据
				if(msg.what < AppContext.PAGE_SIZE){
					lvTag.setTag(3);
					lv_foot_more.setText(R.string.load_full);
					lv_foot_progress.setVisibility(View.INVISIBLE);
					lv_foot_more.setVisibility(View.INVISIBLE);
				}else{
					lvTag.setTag(1);
					lv_foot_more.setText(R.string.load_more);
				}
				
			}
		};
		// The first load must come after lvHandler is assigned, because loadLvData posts to it.
		this.loadLvData(curCatalog,1,lvHandler,1);
	}
	
	/**
	 * 线程加载Tag数据
	 * @param catalog 加载数据的类别
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvData(final int catalog,final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					TagList list = appContext.getTagList(catalog, pageIndex, isRefresh, city_id);
					msg.obj = list;
					// what is reused to carry the page size, which the handler compares with
					// PAGE_SIZE; -1 is kept for errors.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 tells the handler whether to close the refresh header, clear the rows, or
				// step back the page on failure.
				msg.arg1 = action;
				msg.arg2 = 5;
				handler.sendMessage(msg);
			}
		}.start();
		
	}

	/**
	 * As in other screens, shake feedback is active only while the activity is in the foreground.
	 */
	@Override
	protected void onPause()
	{
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		PgyFeedbackShakeManager.register ( this );
		super.onResume();
	}
	
}
