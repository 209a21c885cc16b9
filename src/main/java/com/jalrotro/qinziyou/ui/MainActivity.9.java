package com.jalrotro.qinziyou.ui;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewBangdanAdapter;
import com.jalrotro.qinziyou.adapter.ListViewDiscoverBangdanAdapter;
import com.jalrotro.qinziyou.adapter.ListViewMyAdapter;
import com.jalrotro.qinziyou.adapter.ListViewMyCommentAdapter;
import com.jalrotro.qinziyou.adapter.ListViewShowAdapter;
import com.jalrotro.qinziyou.adapter.MyAdapterMenu;
import com.jalrotro.qinziyou.bean.DropDownMenu;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnClickListener,OnDismissListener{
	private ImageView mHeadTag;                      //标签（内置）
	private PullToRefreshListView lvAllDiscoverBangdan,lvNewBangdan,lvNewDiscover;
	private PullToRefreshListView lvMyShow,lvMyList,lvMyScene,lvMyComment;//我的分享
	private PullToRefreshListView lvBangdan,lvShow;
	private PullToRefreshListView lvBangdanTuijian,sceneryAllLV;
	private TextView lvBd_foot_more,lvShow_foot_more,lvBdTuijian_foot_more; //加载更多
	private TextView lvMyShow_foot_more,lvMyList_foot_more,lvMyScene_foot_more,lvMyComment_foot_more; //加载更多
	private TextView lvDiscoverBdAll_foot_more,lvDiscoverBdDiscover_foot_more,lvDiscoverBdBd_foot_more; //加载更多
	private TextView loading_sceneryall_tv; //整个主界面加载更多

	private ProgressBar lvBd_foot_progress,lvShow_foot_progress,lvBdTuijian_foot_progress; //加载更多
	private ProgressBar lvMyShow_foot_progress,lvMyList_foot_progress,lvMyScene_foot_progress,lvMyComment_foot_progress; //加载更多
	private ProgressBar lvDiscoverBdAll_foot_progress,lvDiscoverBdDiscover_foot_progress,lvDiscoverBdBd_foot_progress; //加载更多
	private ImageView menuicon;//顶部下拉等级图标

	private int DiscoverBd_all_page;
	private int curDiscoverBdCatalog;
	private int curShowCatalog=0;
	private int show_page=1;
	private int screenWidth,screenHeight;

	private List<Show> lvShowData=new ArrayList<Show>();
	private ListViewShowAdapter lvShowAdapter;

	private ListViewBangdanAdapter lvBdAdapter,lvBdTuijianAdapter,lvMyListAdapter;
	private ListViewDiscoverBangdanAdapter lvDiscoverBdAllAdapter,lvDiscoverBdBdAdapter,lvDiscoverBdDiscoverAdapter;
	private ListViewMyAdapter lvMySceneAdapter;
	private ListViewShowAdapter lvMyShowAdapter;
	private ListViewMyCommentAdapter lvMyCommentAdapter;

	private AppContext appContext;
	private int curSceneryAllCatalog=0;
	private int area_id=0,is_area=1,price_id=0,order_id=0,all_class=1;
	private int sceneryall_page=1;
	private TextView sceney_tv,area_tv,price_tv,rank_tv;
	private ImageView price_triangle,rank_triangle;
	private RelativeLayout lvHome;
	private RelativeLayout jd_tese;
	private ScrollView jd_tags_lay;
	private MyAdapterMenu adapterPrice,adapterRank;
	private PopupWindow popPrice,popRank;
	private List<DropDownMenu> PriceMenuList,RankMenuList;
	private ListView price_dropdown_menu_lv,rank_dropdown_menu_lv;
	/**
	 *
	 * 价格列表
	 */
	protected void initPopPrice(){
		View popPriceView = getLayoutInflater().inflate(R.layout.poppriceview, null, false);
		popPriceView.setFocusable(true);
		popPriceView.setFocusableInTouchMode(true);		 // 设置PopupWindow可获得焦点
		// The popup covers the full screen and is focusable, so it gets the back key and the
		// outside touches handled below.
		popPrice = new PopupWindow(popPriceView, screenWidth, screenHeight, true);
		popPrice.setFocusable(true);
		// The back key closes the popup and resets the header label and triangle to their gray
		// idle look. Without this they would stay highlighted.
		popPriceView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isconsumed = false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popPrice.dismiss();
					price_tv.setTextColor(Color.parseColor("#666666"));
					price_triangle.setImageResource(R.drawable.triangle_gray);
					isconsumed = true;
				}
				return isconsumed;
			}
		});
		popPrice.setAnimationStyle(R.style.PopupAnimation);
		popPriceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popPrice != null&& popPrice.isShowing()) {
					popPrice.dismiss();
					price_tv.setTextColor(Color.parseColor("#666666"));
					price_triangle.setImageResource(R.drawable.triangle_gray);
				}
				// Returning false lets the touch go on to the menu list, so an item click still
				// works after this dismiss runs.
				return false;
			}
		});
		price_dropdown_menu_lv = (ListView)popPriceView. findViewById(R.id.price_dropdown_menu_lv);
		adapterPrice = new MyAdapterMenu(MainActivity.this, PriceMenuList);
		price_dropdown_menu_lv.setAdapter(adapterPrice);
		price_dropdown_menu_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				adapterPrice.setSelectItem(position);
				String name=PriceMenuList.get(position).getName();
				setHeadText(3,name,0);
				price_id=Integer.valueOf(PriceMenuList.get(position).getId());
				// A new price filter restarts paging at page 1. Loading more would otherwise
				// continue from the old filter's page count.
				sceneryall_page=1;
				//2: 刷新
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler,2);
				loading_sceneryall_tv.setVisibility(View.GONE);
				// The list jumps back to the top, since its contents are replaced by the refreshed
				// first page.
				sceneryAllLV.setSelection(0);
				popPrice.dismiss();
				price_tv.setTextColor(Color.parseColor("#666666"));
				price_triangle.setImageResource(R.drawable.triangle_gray);
			}
		});

	}
	/**
	 *
	 * 价格排序
	 */
	protected void initPopRank(){
		View popRankView = getLayoutInflater().inflate(R.layout.poprankview, null, false);
		popRankView.setFocusable(true);
		popRankView.setFocusableInTouchMode(true);
		popRank = new PopupWindow(popRankView, screenWidth, screenHeight, true);
		popRank.setFocusable(true);
		popRankView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isconsumed = false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popRank.dismiss();
					rank_tv.setTextColor(Color.parseColor("#666666"));
					rank_triangle.setImageResource(R.drawable.triangle_gray);
					isconsumed = true;
				}
				return isconsumed;
			}
		});
		popRank.setAnimationStyle(R.style.PopupAnimation);
		popRankView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popRank != null&& popRank.isShowing()) {
					popRank.dismiss();
					rank_tv.setTextColor(Color.parseColor("#666666"));
					rank_triangle.setImageResource(R.drawable.triangle_gray);
				}
				return false;
			}
		});
		rank_dropdown_menu_lv = (ListView)popRankView. findViewById(R.id.rank_dropdown_menu_lv);
		adapterRank = new MyAdapterMenu(MainActivity.this, RankMenuList);
		rank_dropdown_menu_lv.setAdapter(adapterRank);
		rank_dropdown_menu_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				adapterRank.setSelectItem(position);
				String name=RankMenuList.get(position).getName();
				setHeadText(4,name,0);
				order_id=Integer.valueOf(RankMenuList.get(position).getId());
				// The page is reset here too, but it is only used when the list reloads.
				sceneryall_page=1;
				// An id equal to the entry count of menuDataNames[3] marks the last rank entry.
				// That entry opens the nearby page instead of reloading the list.
				if(order_id!=menuDataNames[3].length){
					//2: 刷新
					loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler,2);
					loading_sceneryall_tv.setVisibility(View.GONE);
					sceneryAllLV.setSelection(0);
				}else{
					//最后一项跳转到附近
					UIHelper.showNearRedirect(MainActivity.this);
				}
				popRank.dismiss();
				rank_tv.setTextColor(Color.parseColor("#666666"));
				rank_triangle.setImageResource(R.drawable.triangle_gray);
			}
		});

	}
	//设置头部文字
	private String[][][] menuDataNames=null;
	/**
	 * idx 1 to 4 picks the scenery, area, price or rank label. Only idx 1 uses image. Any other
	 * idx changes nothing.
	 */
	private void setHeadText(int idx,String text,int image){

		switch (idx) {
		case 1:
			sceney_tv.setText(text);
			menuicon.setImageResource(image);
			break;
		case 2:
			area_tv.setText(text);
			break;
		case 3:
			price_tv.setText(text);
			break;
		case 4:
			rank_tv.setText(text);
			break;

		}

	}
	//标签按钮处理: what==1 清空标签, 其他为添加一个标签按钮
	private Handler getLvHandler2(final RelativeLayout view){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what==1 removes every tag view, including the group images, before a new set is
				// added.
				if(msg.what==1){
					if(view.getChildCount()>0){
						view.removeViewsInLayout(0, view.getChildCount());
					}
				}else{
					final JSONObject obj=(JSONObject)msg.obj;
					Button sc_tagnames=new Button(appContext);
					int i=0;
					int j=0;
					int length=0;
					// If any field is missing, the values read after it stay 0, so the button
					// falls back to group 0, first row and first column.
					try {
						sc_tagnames.setText(obj.getString("name"));
						i=obj.getInt("i");
						j=obj.getInt("j");
						length=obj.getInt("length");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					WindowManager wm=(WindowManager)appContext.getSystemService("window");
					int width=wm.getDefaultDisplay().getWidth();
					//每行3个按钮
					int button_width=(int)Math.ceil((width-150)/3);
					int tag_geight=30;
					// han is the row and yushu the column within that row. Example: j=4 gives row
					// 1, column 1.
					int han=(int)Math.ceil(j/3);
					int yushu=(int)Math.ceil(j%3);
					if(j==0){
						//每组第一个按钮前加分类图片
						ImageView tag_img=new ImageView(appContext);
						if(i==0){
							tag_img.setImageResource(R.drawable.jd_tese);
						}else if(i==1){
							tag_img.setImageResource(R.drawable.jd_aiqu);
						}else if(i==2){
							tag_img.setImageResource(R.drawable.jd_xiuxianchu);
						}else if(i==3){
							tag_img.setImageResource(R.drawable.jd_fujin);
						}
						RelativeLayout.LayoutParams btParams_img=new RelativeLayout.LayoutParams(120, 100);
						btParams_img.leftMargin=0;
						// This uses the same top as the group's first row (han=0), so the image
						// lines up with that row's buttons.
						btParams_img.topMargin=i*tag_geight+length*130;
						view.addView(tag_img, btParams_img);
					}
					RelativeLayout.LayoutParams btParams=new RelativeLayout.LayoutParams(button_width, 100);
					sc_tagnames.setBackgroundResource(R.drawable.button_color);
					sc_tagnames.setGravity(17);
					sc_tagnames.setTextSize(11.0F);
					sc_tagnames.setTextColor(-11908791);
					if(yushu>0){
						// Columns after the first also get a 20-pixel gap per column. Example:
						// column 1 at width 310 gives 310+100+20 = 430.
						btParams.leftMargin=yushu*button_width+100+yushu*20;
					}else{
						// yushu is 0 here, so this branch always yields a left margin of 100.
						btParams.leftMargin=yushu*button_width+100;
					}
					// Groups are offset by 30 pixels per group index and 130 pixels per row.
					// Example: i=1, length=2, row 1 gives 30 + 3*130 = 420.
					btParams.topMargin=i*tag_geight+(han+length)*130;
					view.addView(sc_tagnames, btParams);
					sc_tagnames.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								UIHelper.showTagNameRedirect(view.getContext(), obj.getString("pinyin"), obj.getString("scene_tags"));
								jd_tags_lay.setVisibility(View.GONE);
								lvHome.setVisibility(View.VISIBLE);
								mHeadTag.setSelected(false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

			private Resources getResources() {
				return null;
			}
		};
	}
	//在子线程中组装标签数据并发给handler
	private void AddButton(final String name,final String pinyin,final Handler handler,final int i,final int j,final int length,final String scene_tags){
		// The thread only packs the tag fields into JSON. All view work happens in the handler's
		// handleMessage.
		new Thread(){
			@Override
			public void run() {
				JSONObject object=new JSONObject();
				try {
					object.put("name", name);
					object.put("pinyin", pinyin);
					object.put("scene_tags", scene_tags);
					object.put("i", i);
					object.put("j", j);
					object.put("length", length);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg=handler.obtainMessage();
				msg.obj=object;
				// The handler treats any what other than 1 as "add a button", so 2 never clears
				// the tags.
				msg.what=2;
				handler.sendMessage(msg);
			}
		}.start();
	}
	private Handler lvBdTuijianHandler;
	private Handler lvMyShowHandler,lvMyListHandler,lvMySceneHandler,lvMyCommentHandler;
	private Handler lvShowHandler;
	private Handler lvBdHandler,lvSceneryAllHandler;
	private Handler lvDiscoverBdAllHandler,lvDiscoverBdDiscoverHandler,lvDiscoverBdBdHandler;

	/**
	 * The adapters, footers and list views must already be set up before this runs, because each
	 * handler is built from them.
	 */
	private void initHandler() {
		// Ranking and "my" lists pass 20 as the last argument, while show and discover lists pass
		// 10.
		lvBdHandler = this.getLvHandler(lvBangdan, lvBdAdapter,lvBd_foot_more,lvBd_foot_progress,20);
		lvBdTuijianHandler = this.getLvHandler(lvBangdanTuijian, lvBdTuijianAdapter,lvBdTuijian_foot_more,lvBdTuijian_foot_progress,20);

		lvMyShowHandler = this.getLvHandler(lvMyShow, lvMyShowAdapter,lvMyShow_foot_more,lvMyShow_foot_progress,20);
		lvMyListHandler = this.getLvHandler(lvMyList, lvMyListAdapter,lvMyList_foot_more,lvMyList_foot_progress,20);

		lvMySceneHandler = this.getLvHandler(lvMyScene, lvMySceneAdapter,lvMyScene_foot_more,lvMyScene_foot_progress,20);
		lvMyCommentHandler = this.getLvHandler(lvMyComment, lvMyCommentAdapter,lvMyComment_foot_more,lvMyComment_foot_progress,20);

		lvShowHandler = this.getLvHandler(lvShow, lvShowAdapter, lvShow_foot_more, lvShow_foot_progress,10);

		lvDiscoverBdAllHandler = this.getLvHandler(lvAllDiscoverBangdan, lvDiscoverBdAllAdapter,lvDiscoverBdAll_foot_more,lvDiscoverBdAll_foot_progress,10);
		lvDiscoverBdDiscoverHandler = this.getLvHandler(lvNewDiscover, lvDiscoverBdDiscoverAdapter,lvDiscoverBdDiscover_foot_more,lvDiscoverBdDiscover_foot_progress,10);
		lvDiscoverBdBdHandler = this.getLvHandler(lvNewBangdan, lvDiscoverBdBdAdapter,lvDiscoverBdBd_foot_more,lvDiscoverBdBd_foot_progress,10);
		// The discover page starts at 1 before the first load with mode 1 (initial load).
		DiscoverBd_all_page=1;
		//1: 初始化加载
		loadLvDiscoverBdData(curDiscoverBdCatalog,DiscoverBd_all_page,lvDiscoverBdAllHandler,1);
		// Show data is only fetched while the list is empty, so items already loaded are kept.
		if(lvShowData.isEmpty()){
			lvShow.setVisibility(View.VISIBLE);
			show_page=1;
			loadLvShowData(curShowCatalog,show_page, lvShowHandler,1,1);
		}
	}

}
