/*
 * Runs a search screen that shows suggestion or history entries while the user types, and shows
 * paged search results once a keyword is submitted. Text entered by typing, tapping a suggestion
 * or voice dictation goes into et_search, which drives the hint loads. Enter or a history tap
 * starts loadSearchData. Both load methods fetch through AppContext on a new thread and post the
 * result to hintHandler or lvTagHandler, which update the shared lists on the main thread. The
 * lists switch between lvSearchHistory, lvTag and the network error panel, and a numeric tag on
 * lvTag gates loading the next page when scrolling.
 */
package com.jalrotro.qinziyou.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewSearchAdapter;
import com.jalrotro.qinziyou.adapter.ListViewTagAdapter;
import com.jalrotro.qinziyou.bean.SearchHint;
import com.jalrotro.qinziyou.bean.SearchHintList;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.bean.TagList;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity{
	private AppContext appContext;
	private Button error_refresh;
	private RelativeLayout netword_error_relat;
	private PullToRefreshListView lvTag;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;//底步进度条
	/**
	 * Backs hintAdapter; hintHandler clears and refills it, so it must be changed only on the main
	 * thread before notifyDataSetChanged.
	 */
	private List<SearchHint> hintData=new ArrayList<SearchHint>();
	/**
	 * Backs lvTagAdapter and holds every result page loaded so far for curTitle; new pages are
	 * appended, while action 1 or 2 clears it first.
	 */
	private List<Tag> lvTagData=new ArrayList<Tag>();
	private ListViewTagAdapter lvTagAdapter;
	private ListViewSearchAdapter hintAdapter;
	private EditText et_search;
	private TextView et_hint;
	private ListView lvSearchHistory;
	private ImageView btn_cancel,btn_siri;
	private Handler hintHandler;
	private Handler lvTagHandler;
	/**
	 * Keyword of the current result list; the refresh, retry and next-page loads all reuse it, so
	 * it must be set before any of them run.
	 */
	private String curTitle;
	/**
	 * Page of the last result request; it is reset to 1 on refresh or retry and incremented before
	 * each next-page load.
	 */
	private int search_page=1;
	private boolean hintLoadIdle=true;
	private String hintTitle="";//提示列表应显示的文字；开始搜索后为null
	private RecognizerDialog iatDialog;
	private String dictationText;//听写的临时结果

	/**
	 * initListView runs before initHandler, but its listeners read the handler fields only when
	 * they fire. initHandler ends with the first history load, which needs hintHandler to exist
	 * already.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		appContext = (AppContext) getApplication();
        initListView();
        initHandler();
        SpeechUser.getUser().login(this, null, null, "appid=YOUR_IFLYTEK_APP_ID", loginListener);
	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	/** 
     * 登录状态监听器 
     */  
    SpeechListener loginListener =new SpeechListener(){  
        @Override  
        public void onEvent(int arg0, Bundle arg1) {  
        }  
        @Override  
        public void onData(byte[] arg0) {  
        }  
        @Override  
        public void onCompleted(SpeechError arg0) {  
        }  
    }; 
	/**
	 * Finds every view and attaches all listeners; it also builds the result list with a footer
	 * that shows the load-more state.
	 */
	protected void initListView(){
		netword_error_relat=(RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh=(Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				// Retry starts again from page 1 of the last keyword as a fresh load (action 1),
				// so the old results are cleared when it arrives.
				search_page = 1;
				loadSearchData(curTitle, 1, lvTagHandler, 1);
			}
		});

		ImageView mBack=(ImageView) findViewById(R.id.detail_header_back);
		mBack.setOnClickListener(UIHelper.finish(this));

		btn_cancel=(ImageView) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et_search.setText("");
				btn_cancel.setVisibility(View.GONE);
				btn_siri.setVisibility(View.VISIBLE);
			}
		});

    	et_hint=(TextView) findViewById(R.id.hint);

    	et_search=(EditText) findViewById(R.id.et_search);
    	et_search.setOnKeyListener(onKeyListener);
    	et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence title, int start, int before,
					int count) {
				String search_title = title.toString();
				// Spaces are stripped before comparing or loading, so "ab c" and "abc" produce the
				// same hint query.
				search_title = search_title.replace(" ", "");
				hintTitle = search_title;
			
				// hintLoadIdle allows only one hint load at a time. hintHandler sets it back to true
				// when a load ends, and loads again if the text changed meanwhile.
				if (search_title.length() > 0 && hintLoadIdle) {
					hintLoadIdle = false;
					if(StringUtils.isEmpty(search_title)){
						return;
					}
					loadHintData(search_title, 1, 1, hintHandler, 1);	
				}
				// Empty text always reloads with type 0, the same call used at startup and after a
				// delete. It is not gated by hintLoadIdle.
				if (search_title.length() < 1) {
					loadHintData(search_title, 1, 0, hintHandler, 1);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			public void afterTextChanged(Editable s) {
				// Empty text brings back the hint label and voice button; any text swaps them for
				// the clear button.
				if(s.toString().length()==0){
					hideHint(false);
				}else{
					hideHint(true);
				}
			}
		});
    	btn_siri=(ImageView) findViewById(R.id.btn_siri);
    	btn_siri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // 语音输入
				siri();
			}
		});

    	hintAdapter=new ListViewSearchAdapter(this, hintData, R.layout.cell_search);
		lvSearchHistory = (ListView) findViewById(R.id.lv_search_history);
		lvSearchHistory.setAdapter(hintAdapter);
		lvSearchHistory.setDivider(null);
		lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {			
				 SearchHint hint = hintData.get(position);
				 // A hint with a positive id opens that item directly. Otherwise the entry is a
				 // keyword: it is saved to history and searched, and hintTitle is set to null so
				 // late hint results are dropped.
				 if(hint.getId()>0){
					 Tag tag_info = new Tag();
					 tag_info.setId(hint.getId());
					 tag_info.setTitle(hint.getScname());
					 UIHelper.showSceneRedirect(SearchActivity.this, tag_info);
				 }else{
					 appContext.saveSearch(hintData.get(position).getScname());
					 lvSearchHistory.setVisibility(View.GONE);
					 lvTag.setVisibility(View.GONE);
					 curTitle = hintData.get(position).getScname();
					 et_search.setText(curTitle);
					 et_search.setSelection(curTitle.length());//置于最后
					 hintTitle = null;
					 loadSearchData(curTitle, 1, lvTagHandler, 1);
				 }
			}
		});
		lvSearchHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(SearchActivity.this).setMessage("您确定要删除吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// After deleting, the history list is reloaded with the empty-keyword call
						// (type 0) rather than edited locally.
						appContext.deleteSearch(hintData.get(position).getScname());
						loadHintData("", 1, 0, hintHandler, 1);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
				return true;
			}
		});

    	lvTagAdapter=new ListViewTagAdapter(this, lvTagData, R.layout.cell_tag);
    	lv_footer=getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more=(TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress=(ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
    	lvTag=(PullToRefreshListView) findViewById(R.id.frame_listview_list);

        lvTag.addFooterView(lv_footer);
        lvTag.setAdapter(lvTagAdapter);
        //点击事件
        lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lv_footer)
					return;

				Tag tag = null;
				//判断是否是TextView
				if(view instanceof TextView){
					tag = (Tag)view.getTag();
				}else{
					TextView text_title = (TextView)view.findViewById(R.id.tag_listitem_title);
					tag = (Tag)text_title.getTag();		
				}
				if(tag != null)
					UIHelper.showSceneRedirect(view.getContext(), tag);				
			}
		});

    	// Scroll events are passed on to the pull-to-refresh list first so it keeps its own header
    	// state.
    	lvTag.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvTag.onScrollStateChanged(view, scrollState);

				if(lvTagData.isEmpty())
					return;
				boolean scrollEnd = false;//是否滚动到底部
				try {
					// The footer is the last row, so seeing it as the last visible position means
					// the list end is on screen. If the lookup throws, the list is treated as not
					// at the end.
					if(view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// lvTag's tag holds the load state. 1 means more pages may exist, 2 means a page
				// is loading, and 3 means the last page arrived. Setting 2 here stops further
				// scroll events from requesting the same page twice.
				int lvDataState = StringUtils.toInt(lvTag.getTag());
				if(scrollEnd && lvDataState==1)
				{
					lvTag.setTag(Integer.valueOf(2));		
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					search_page+=1;
					loadSearchData(curTitle, search_page, lvTagHandler, 3);
				}
			}
			/**
			 * 滚动时调用
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvTag.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 设置顶部下拉事件监听器
		lvTag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
					// Pull-to-refresh asks for page 1 with action 2, which is the only action that
					// passes isRefresh = true.
					search_page=1;
					loadSearchData(curTitle, search_page, lvTagHandler, 2);
			}
		});
	}
	/** 带动画效果的切换提示文字、语音按钮与清除按钮 **/
	public void hideHint(final boolean is_close) {

		// Closing when the voice button is already gone means the clear button is showing, so
		// typing more characters does not replay the fade.
		if (is_close && btn_siri.getVisibility() == View.GONE) {
			return;
		}
		PropertyValuesHolder alphaHolder 	= PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setValues(alphaHolder);
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.setDuration(300);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public synchronized void onAnimationUpdate(ValueAnimator animation) {
				// A single 0→1 value drives both fades. Opening: at 0.2 the hint and voice button
				// get 0.2 and the clear button 0.8. Closing flips these, so the same point gives
				// 0.8 to the hint and voice button and 0.2 to the clear button.
				float hintAlpha = ((Float) animation.getAnimatedValue("alpha")).floatValue();
				float cancelAlpha = 1 - hintAlpha;

				if(is_close){
					hintAlpha = 1 - hintAlpha;
					cancelAlpha = 1 - cancelAlpha;
				}
				ViewHelper.setAlpha(et_hint, hintAlpha);
				ViewHelper.setAlpha(btn_siri, hintAlpha);
				ViewHelper.setAlpha(btn_cancel, cancelAlpha);
			}
		});

		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// All three views are made visible so both fades can be seen. onAnimationEnd then
				// hides the side that faded out.
				et_hint.setVisibility(View.VISIBLE);
				btn_siri.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(is_close){
					et_hint.setVisibility(View.GONE);
					btn_siri.setVisibility(View.GONE);
					btn_cancel.setVisibility(View.VISIBLE);
				}else{
					et_hint.setVisibility(View.VISIBLE);
					btn_siri.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		valueAnimator.start();
	}
	/**
	 * 搜索匹配数据--联用
	 * @param title  搜索关键字
	 * @param pageIndex 当前页码
	 * @param type 类型
	 * @param handler  
	 * @param action  操作
	 */
	private void loadHintData(final String title,final int pageIndex,final int type,final Handler handler,final int action) {
    	// Runs the request off the main thread. The Handler it posts to belongs to the main
    	// thread, so only handleMessage touches views.
    	new Thread(){
            public void run() {
            	 boolean isRefresh = false;
                 if(action == 2)
                     isRefresh = true;
                Message msg = handler.obtainMessage();
				try {
					// The queried text travels with the message so hintHandler can tell whether
					// the result still matches the box.
					msg.getData().putString("title", title);
					SearchHintList list = appContext.getSearchHintList(title, pageIndex, isRefresh,city_id,type);
					msg.obj = list;
					// On success, what carries the page size the list reports; -1 marks a failure
					// with the AppException in obj.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
                // action becomes arg1. Action 1 is a new load, action 2 a pull refresh, and action
                // 3 a next page, which the result handler appends instead of replacing.
                msg.arg1 = action;// 操作
                msg.arg2 = 5; //操作哪一页
                handler.sendMessage(msg);
            }
        }.start();
	}

	/**
	 * 搜索数据
	 * @param title       搜索关键字
	 * @param pageIndex   当前页
	 * @param handler     操作的handler
	 * @param action      操作
	 */
	public void loadSearchData(final String title,final int pageIndex, final Handler handler, final int action) {
		// Same thread-and-message pattern as loadHintData, but it sets no title in the data
		// bundle; lvTagHandler shows every result it receives.
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					TagList list = appContext.getSearchList(title, pageIndex, isRefresh,city_id);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 操作
				msg.arg2 = 5; //操作哪一页
				handler.sendMessage(msg);
			}
		}.start();
	}

	
	/**
	 * Both handlers are created here on the main thread, so their handleMessage runs on the thread
	 * that owns the views.
	 */
	private void initHandler(){
		hintHandler=new Handler(){
			public void handleMessage(Message msg) {

				// Reset before the title check, so a dropped result still frees the slot for the
				// follow-up load below.
				hintLoadIdle=true;
				// A result for other text than the box now holds is dropped (after a search
				// started, nothing more is shown); while typing, the current text loads instead.
				if (hintTitle == null || !hintTitle.equals(msg.getData().getString("title"))) {
					if (hintTitle != null && hintTitle.length() > 0) {
						hintLoadIdle = false;
						loadHintData(hintTitle, 1, 1, hintHandler, 1);
					}
					return;
				}
				// A failed load (-1) shows its error and changes nothing else on screen.
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(SearchActivity.this);
				} else {
					// Showing hints hides the result list and error panel, so hints and results
					// never appear together.
					lvTag.setVisibility(View.GONE);
					lvSearchHistory.setVisibility(View.VISIBLE);
					netword_error_relat.setVisibility(View.GONE);
					//历史列表
					SearchHintList tlist = (SearchHintList) msg.obj;
					// Actions 1 and 2 replace the list; other actions append.
					if(msg.arg1 == 1){
						hintData.clear();//先清空在追加
					}else if(msg.arg1 == 2){
						hintData.clear();//先清空在追加
					}
					hintData.addAll(tlist.getSearchlist());
					hintAdapter.notifyDataSetChanged();
				}
			}
		};
		lvTagHandler=new Handler(){
			public void handleMessage(Message msg) {
				// Any search result, even a failed one, first shows the list and clears the error
				// panel. The failure branch below then reverses that.
				lvTag.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);//清除网络错误显示
				//是刷新列表
				if(msg.arg1 == 2)
				{
					// A pull refresh always ends the refresh header with the current time, whether
					// the load succeeded or failed.
					lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lvTag.setSelection(0);//滚动到头部
				}
				if (msg.what == -1) {
					lvTag.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);//显示网络错误
					((AppException) msg.obj).makeToast(SearchActivity.this);
				} else{
					TagList tlist = (TagList) msg.obj;		
					// 数据操作
					if(msg.arg1 == 1){
						lvTagData.clear();//先清空在追加
					}else if(msg.arg1 == 2){
						lvTagData.clear();//先清空在追加
					}
					lvTagData.addAll(tlist.getTagList());
					lvTagAdapter.notifyDataSetChanged();
					// A short page means no more pages: the state becomes 3 and the footer hides.
					// With a full page the state returns to 1, so reaching the footer again loads
					// the next page.
					if (msg.what < AppContext.PAGE_SIZE) {
						lvTag.setTag(Integer.valueOf(3));
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					} else {
						lvTag.setTag(Integer.valueOf(1));
						lv_foot_more.setText(R.string.load_more);
					}
					// Checked after the page-size branch so an empty result still shows the empty
					// text even though that branch hid the footer.
					if (lvTagData.size() == 0){
						lv_foot_more.setText(R.string.load_empty);
						lv_foot_more.setVisibility(View.VISIBLE);
					}
					// A first load that fills a whole page shows the footer and spinner, telling
					// the user that scrolling down loads more. Next-page loads made the footer
					// visible when they started.
					if (msg.arg1 == 1 && msg.what == AppContext.PAGE_SIZE) {
						lv_foot_progress.setVisibility(View.VISIBLE);	
						lv_foot_more.setVisibility(View.VISIBLE);
					}
				}
			};
		};


		// Shows the history list (empty keyword, type 0) as soon as the screen opens.
		loadHintData("", 1, 0, hintHandler, 1);
	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean state = false;
			// Only the key-down of Enter is handled, so one press searches once, not on both down
			// and up.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				String search_title = et_search.getText().toString().replace(" ", "");
				if (search_title.length() == 0) {
					UIHelper.ToastMessage(appContext, "关键词不能为空");
				} else {
					appContext.saveSearch(search_title);
					lvSearchHistory.setVisibility(View.GONE);
					lvTag.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.GONE);
					// Same start-search steps as tapping a history keyword. A null hintTitle makes
					// hintHandler drop any hint result still pending.
					curTitle = search_title;
					hintTitle = null;
					loadSearchData(curTitle, 1, lvTagHandler, 1);
					state = true;
				}

			}
			// True consumes Enter only when a search started; an empty keyword shows a toast and
			// lets the key pass on.
			return state;
		}
	};

	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener(){
		@Override
		public void onError(SpeechError arg0) {

		}
		@Override
		public void onResult(RecognizerResult arg0, boolean arg1) {
			// Each result is a JSON object whose "ws" array holds word slots, and each slot's "cw"
			// array holds candidates with the text in "w".
			String text = arg0.getResultString();
			try {
				JSONObject obj=new JSONObject(text);
				JSONArray ja=obj.getJSONArray("ws");
				JSONObject word=null;
				// Non-final results are appended word by word, taking the first candidate of each
				// "ws" entry. The final result carries the sentence's closing mark, not words, so its
				// callback only copies the buffer into the search box.
				if(!arg1){
					for(int i=0;i<ja.length();i++){
						word=ja.getJSONObject(i);
						dictationText+=word.getJSONArray("cw").getJSONObject(0).getString("w");
					}
				}else{
					et_search.setText(dictationText);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
	};
	
	
	
	 /**
	 *语音听写 
	 */
	public void siri(){
		// Cleared on each dictation so a new session does not append to the previous text.
		// Appending with += to a null String would also insert "null".
		dictationText="";
		if(iatDialog==null){
			// The dialog is created once and reused. Parameters and the listener are set again on
			// every call before show.
			iatDialog=new RecognizerDialog(this);
		}
		
		String engine                                   =       "iat";
		// 设置参数
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain",engine);
		if ("rate16k".equals("rate8k")) {
			iatDialog.setParameter("sample_rate", "8000");
		} else {iatDialog.setParameter("sample_rate", "16000");}

		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		showTip("请开始说话...");
	}



	private void showTip(final String str) {
		// Empty or null text shows no toast.
		if(!TextUtils.isEmpty(str)){
			UIHelper.ToastMessage(appContext, str,5);
		}
	}
	@Override
	protected void onPause() {
		// Shake feedback is registered only while the screen is in the foreground: on in onResume
		// and off in onPause.
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}
	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(this);
		super.onResume();
	}
}
