/*
 * Shows the comments for the item given by the launching intent's "id" and "title" extras, with
 * pull-to-refresh, load-more on scroll and a box for posting a new comment. Each fetch goes
 * through loadLvData, which calls the application context on a new thread and posts a Message to
 * lvHandler: what holds the page size (or -1 on failure), and arg1 holds the action (1 first load
 * or reload, 2 pull refresh, 3 next page). lvHandler replaces or appends to lvData and stores a
 * paging state in the list's tag, which the scroll listener reads before it asks for another page.
 * initListView must run before initHandler, because the first load started there needs curId and
 * the views.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewCommentAdapter;
import com.jalrotro.qinziyou.bean.Comment;
import com.jalrotro.qinziyou.bean.CommentList;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 评论的列表页
 * 
 */

public class CommentActivity extends BaseActivity{
	
	private AppContext appContext;
	
	private PullToRefreshListView lv;
	private ListViewCommentAdapter lvAdapter;
	private List<Comment> lvData = new ArrayList<Comment>();
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private Handler lvHandler;
	private SelectDialog selectDialog;

	private LinearLayout comment_layout;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	
	private EditText content;
	private Button submit;
	
	/**
	 * Item whose comments are shown, read from the "id" extra; every fetch and post uses it, and
	 * getInt gives 0 if the extra is absent.
	 */
	private int curId;
	/**
	 * Page last requested. Reload, refresh and a finished post reset it to 1, and only the scroll
	 * listener advances it.
	 */
	private int comment_page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    /** 使用pgyer滴测试 **/
        PgyCrashManager.register(this);
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_comment);
		super.initView();
		appContext = (AppContext) getApplication();
		initListView();
		initHandler();
	}
	
	/**
	 * 初始化列表控件
	 */
	private void initListView()
	{
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		win.setAttributes(params);
		// The dialog is shown before any request starts, and lvHandler dismisses it when a reply
		// arrives, whether it succeeded or failed.
		selectDialog.show();
		
		// getExtras is used without a null check, so the activity must be started with extras.
		Bundle bundle = this.getIntent().getExtras();
		curId = bundle.getInt("id");
		String title = bundle.getString("title");
		
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);
		
		lvAdapter = new ListViewCommentAdapter(this, lvData, R.layout.cell_comment,appContext);
		comment_layout = (LinearLayout)findViewById(R.id.comment_layout);
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button)findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				// Retry resets paging and uses action 1, so the reply replaces the list rather
				// than appending to it.
				comment_page = 1;
				loadLvData(curId, 1, lvHandler, 1);
			}
		});
		
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前
		lv.setAdapter(lvAdapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lv.onScrollStateChanged(view, scrollState);
				
				// Stops load-more while the list is empty, including before the first reply.
				if(lvData.isEmpty()) return;
				
				// 判断是否滚动到底部

					boolean scrollEnd = false;
					try {
						// The footer is the last row, so a match with the last visible position
						// means the bottom was reached. Any exception is treated as not at the
						// end.
						if(view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					
					// lvHandler sets the tag to 1 when more pages may exist and to 3 when all are
					// loaded. Setting it to 2 below means later scroll events cannot start a
					// second request for the same page.
					int lvDataState = StringUtils.toInt(lv.getTag());
					
					if(scrollEnd && lvDataState==1)
					{
						lv.setTag(2);
						lv_foot_more.setText(R.string.load_ing);
						lv_foot_progress.setVisibility(View.VISIBLE);
						//当前pageIndex
						comment_page++;
						// Action 3 makes lvHandler append the page instead of clearing the list.
						loadLvData(curId, comment_page, lvHandler, 3);
					}
					
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				comment_page = 1;
				// Action 2 makes loadLvData request a refresh and makes lvHandler close the pull
				// header.
				loadLvData(curId, comment_page, lvHandler,2);
			}
		});
		
		content = (EditText)findViewById(R.id.content);
		content.setVisibility(View.VISIBLE);
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				// 判断是否登陆上了
				if(user.getError() == 0){
					
					final String content_str = content.getText().toString();
					// Empty input is dropped without a request or a message.
					if(StringUtils.isEmpty(content_str)){
						return;
					}
					
					// This handler is created on the UI thread, so handleMessage runs there and
					// may update views.
					final Handler handler = new Handler(){

						@Override
						public void handleMessage(Message msg) {
							if(msg.what == -1){
								UIHelper.ToastMessage(appContext,"评论失败");
							}else{
								JSONObject obj = (JSONObject) msg.obj;
								try {
									// A reply with error 1 counts as a failure, and any other
									// value as success. Either way the list reloads from page 1
									// and the input is cleared, unless reading "error" throws.
									if(obj.getInt("error") == 1){
										UIHelper.ToastMessage(appContext,"评论失败");
									}else{
										UIHelper.ToastMessage(appContext,"评论成功");
									}
									comment_page = 1;
									loadLvData(curId, comment_page, lvHandler, 1);
									content.setText("");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}
						
					};
					
					// userSceneComment runs off the UI thread. The result comes back as what 1
					// with the JSON object, or what -1 with the exception.
					new Thread(){
						public void run(){
							Message msg = handler.obtainMessage();
							
							try{
								JSONObject obj = appContext.userSceneComment(user,curId, content_str);
								msg.obj = obj;
								msg.what = 1;
							}catch (AppException e) {
		    					e.printStackTrace();
		    					
		    					msg.what = -1;
			    				msg.obj = e;
		    				}
							handler.sendMessage(msg);
						}
					}.start();
				}else{
					// 未登录时跳转登录
					UIHelper.showLoginRedirect(appContext);
				}
				
			}
		});
	}
	
	/**
     * 初始化Handler
     */
	private void initHandler()
	{
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Handles every loadLvData reply on the UI thread. It first restores the normal
				// layout and then decides between the error view and the data.
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				comment_layout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// Pull refresh always closes the header, stamped with the current month-day
				// hour:minute, and scrolls to the top, even when the request failed.
				if(msg.arg1 == 2){
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lv.setSelection(0);
				}
				// what -1 carries the AppException in obj. The list and comment box are hidden
				// behind the retry layout.
				if(msg.what == -1){
					//网络异常
					lv.setVisibility(View.GONE);
					comment_layout.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException)msg.obj).makeToast(CommentActivity.this);
				}else{
					CommentList tlist = (CommentList)msg.obj;
					// Actions 1 and 2 replace the list, and action 3 appends the next page.
					if (msg.arg1 == 1|| msg.arg1 == 2) {
						lvData.clear();// 先清除原有数据
						
					}
					lvData.addAll(tlist.getlist());
					lvAdapter.notifyDataSetChanged();
					// what is the page size the CommentList reported. For example, with PAGE_SIZE
					// 20, a reply of 12 marks the last page: the tag becomes 3 and further
					// load-more stops. Otherwise tag 1 lets the next scroll to the bottom load
					// again.
					if(msg.what < AppContext.PAGE_SIZE){
						lv.setTag(3);
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					}else{
						lv.setTag(1);
						lv_foot_more.setText(R.string.load_more);
					}
					// 获取listview下的空布局控件，加载空数据文字
					LinearLayout nocontentLayout = (LinearLayout)((LinearLayout)lv_foot_more.getParent().getParent()).findViewById(R.id.no_content);
					// The no_content layout is reached two parents above the footer text. It is
					// visible only when the adapter has no rows.
					if(lvAdapter.getCount() == 0){
						nocontentLayout.setVisibility(View.VISIBLE);
					}else{
						nocontentLayout.setVisibility(View.GONE);
					}
					
					if(msg.arg1 == 1){
						selectDialog.dismiss();
					}
				}
			}
		};
		// First load: page 1 with action 1.
		this.loadLvData(curId,comment_page,lvHandler,1);
	}
	
	/**
	 * 线程加载评论数据
	 * @param curId
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvData(final int curId,final int pageIndex, final Handler handler, final int action)
	{
		new Thread(){
			public void run() {
				// Only action 2 asks getCommentList for a refresh. arg1 is set after the try, so a
				// failed request still reports its action.
				boolean isRefresh = false;
				if(action == 2)
				{
					isRefresh = true;
				}
				Message msg = handler.obtainMessage();
				try {
					CommentList list = appContext.getCommentList(curId, pageIndex, isRefresh);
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
