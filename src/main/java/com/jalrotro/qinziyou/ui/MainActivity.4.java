package com.jalrotro.qinziyou.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewBangdanAdapter;
import com.jalrotro.qinziyou.adapter.ListViewMyAdapter;
import com.jalrotro.qinziyou.adapter.ListViewMyCommentAdapter;
import com.jalrotro.qinziyou.adapter.ListViewShowAdapter;
import com.jalrotro.qinziyou.bean.Bangdan;
import com.jalrotro.qinziyou.bean.My;
import com.jalrotro.qinziyou.bean.MyComment;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	private AppContext appContext;// 全局Context

	/**
	 * Catalog passed to the show and scene loaders on every load. It starts as "likeList".
	 */
	private String curMycatalog = "likeList";
	private Button btn_my_Show;
	private Button btn_my_List;
	private Button btn_my_Scene;
	private Button btn_my_Comment;
	/**
	 * Page counters start at 1, are reset to 1 on every refresh or delete, and grow by one per
	 * load-more.
	 */
	private int myshow_page = 1;
	private int mylist_page = 1;
	private int myscene_page = 1;
	private int mycomment_page = 1;
	/**
	 * The four adapters are built on these lists. An empty list blocks paging in the scroll
	 * listeners.
	 */
	private List<Show> lvMyShowData = new ArrayList<Show>();
	private List<My> lvMySceneData = new ArrayList<My>();
	private List<Bangdan> lvMyListData = new ArrayList<Bangdan>();
	private List<MyComment> lvMyCommentData = new ArrayList<MyComment>();
	private ListViewShowAdapter lvMyShowAdapter;
	private ListViewMyAdapter lvMySceneAdapter;
	private ListViewBangdanAdapter lvMyListAdapter;
	private ListViewMyCommentAdapter lvMyCommentAdapter;
	private PullToRefreshListView lvMyShow;
	private PullToRefreshListView lvMyScene;
	private PullToRefreshListView lvMyList;
	private PullToRefreshListView lvMyComment;
	private View lvMyShow_footer;
	private View lvMyScene_footer;
	private View lvMyList_footer;
	private View lvMyComment_footer;
	private TextView lvMyShow_foot_more;
	private TextView lvMyScene_foot_more;
	private TextView lvMyList_foot_more;
	private TextView lvMyComment_foot_more;
	private ProgressBar lvMyShow_foot_progress;
	private ProgressBar lvMyScene_foot_progress;
	private ProgressBar lvMyList_foot_progress;
	private ProgressBar lvMyComment_foot_progress;
	private Handler lvMyShowHandler;
	private Handler lvMySceneHandler;
	private Handler lvMyListHandler;
	private Handler lvMyCommentHandler;

	/**
	 * 我 模块
	 */
	private void initMyListView() {
		// 登录
		Button btn_login = (Button) this.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showLoginRedirect(appContext);
			}
		});

		btn_my_Show = (Button) this.findViewById(R.id.btn_my_show);
		btn_my_List = (Button) this.findViewById(R.id.btn_my_list);
		btn_my_Scene = (Button) this.findViewById(R.id.btn_my_scene);
		btn_my_Comment = (Button) this.findViewById(R.id.btn_my_comment);

		btn_my_Show.setOnClickListener(myClickListener);
		btn_my_List.setOnClickListener(myClickListener);
		btn_my_Scene.setOnClickListener(myClickListener);
		btn_my_Comment.setOnClickListener(myClickListener);

		// The Show tab starts selected and disabled.
		btn_my_Show.setSelected(true);
		btn_my_Show.setEnabled(false);

		lvMyShowAdapter = new ListViewShowAdapter(this, lvMyShowData,
				R.layout.cell_show, appContext);
		lvMyShow_footer = this.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMyShow_foot_more = (TextView) lvMyShow_footer
				.findViewById(R.id.listview_foot_more);
		lvMyShow_foot_progress = (ProgressBar) lvMyShow_footer
				.findViewById(R.id.listview_foot_progress);

		lvMyShow = (PullToRefreshListView) findViewById(R.id.frame_listview_my_show);
		// addFooterView is called before setAdapter, because older ListView versions reject a
		// footer added after an adapter is set.
		lvMyShow.addFooterView(lvMyShow_footer);
		lvMyShow.setAdapter(lvMyShowAdapter);

		lvMyShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 and the footer row carry no item, so clicks on them are ignored.
				if (position == 0
						|| view == lvMyShow_footer)
					return;
				Show show = null;
				// The item comes from the row's own tag when the row is a bare TextView, otherwise
				// from its title view's tag. A null tag ends the handler.
				if (view instanceof TextView)
					show = (Show) view.getTag();
				else {
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show) tv.getTag();
				}
				if (show == null)
					return;

				UIHelper.showShowRedirect(view.getContext(), show);
			}
		});

		lvMyShow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false for ignored rows leaves the long press unconsumed. The true
				// returned below consumes it, so no item click follows.
				if (position == 0
						|| view == lvMyShow_footer)
					return false;
				Show show = null;
				if (view instanceof TextView)
					show = (Show) view.getTag();
				else {
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show) tv.getTag();
				}
				if (show == null)
					return false;

				// Final copy, so the nested listener and the thread can use it.
				final Show final_show = show;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				// The dialog is not cancelable, so it closes only through its two buttons.
				builder.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// Created inside the dialog click, on the main thread, so
										// handleMessage runs there and may touch views while the
										// request runs on the worker thread below. The message has
										// what 1 with a JSONObject on success, or what -1 with the
										// exception on failure.
										final Handler handler = new Handler() {
											public void handleMessage(
													Message msg) {
												// msg.obj holds an AppException when the request failed
												if (msg.what == 1) {
													JSONObject obj = (JSONObject) msg.obj;
													try {
														if (obj.getInt("error") == 1) {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														} else {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												// This runs for both outcomes. The page counter goes
												// back to 1 and the first page is reloaded with
												// action 2, the same as a pull-to-refresh.
												myshow_page = 1;
												loadLvMyShowData(curMycatalog,
														1, lvMyShowHandler, 2);
											}
										};
										// The delete request runs off the main thread, and its
										// result always comes back through the handler.
										new Thread() {
											public void run() {
												Message msg = handler
														.obtainMessage();
												try {
													JSONObject obj = appContext
															.userFavoriteShow(
																	user,
																	final_show
																			.getId(),
																	1);
													msg.obj = obj;
													msg.what = 1;
												} catch (AppException e) {
													e.printStackTrace();
													msg.what = -1;
													msg.obj = e;
												}
												handler.sendMessage(msg);
											}
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();

				return true;
			}
		});

		lvMyShow.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This listener replaces any other scroll listener the list had, so both callbacks
				// are forwarded to the list itself.
				lvMyShow.onScrollStateChanged(view, scrollState);
				// No paging happens until the first page of data has arrived.
				if (lvMyShowData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					// The footer is at the last visible position only when the list has been
					// scrolled to its end. If getPositionForView throws, the error is swallowed
					// and scrollEnd stays false.
					if (view.getPositionForView(lvMyShow_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// The list's tag holds its load state. Only state 1 starts a page load. The state
				// is set to 2 first, so repeated scroll-state events before the reply cannot fetch
				// the same page twice.
				int lvDataState = StringUtils.toInt(lvMyShow.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyShow.setTag(2);
					lvMyShow_foot_more.setText(R.string.load_ing);
					lvMyShow_foot_more.setVisibility(View.VISIBLE);
					lvMyShow_foot_progress.setVisibility(View.VISIBLE);
					// The page number is advanced before the request, and a refresh resets it to
					// 1. Loads started here pass action 3, while refreshes pass 2.
					myshow_page++;
					loadLvMyShowData(curMycatalog, myshow_page, lvMyShowHandler,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvMyShow.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvMyShow
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						myshow_page = 1;
						loadLvMyShowData(curMycatalog, 1, lvMyShowHandler, 2);
					}
				});

		lvMyListAdapter = new ListViewBangdanAdapter(this, lvMyListData,
				R.layout.cell_bangdan);
		lvMyList_footer = this.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMyList_foot_more = (TextView) lvMyList_footer
				.findViewById(R.id.listview_foot_more);
		lvMyList_foot_progress = (ProgressBar) lvMyList_footer
				.findViewById(R.id.listview_foot_progress);

		lvMyList = (PullToRefreshListView) findViewById(R.id.frame_listview_my_list);
		lvMyList.addFooterView(lvMyList_footer);
		lvMyList.setAdapter(lvMyListAdapter);

		lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0
						|| view == lvMyList_footer)
					return;
				Bangdan bangdan = null;
				if (view instanceof TextView)
					bangdan = (Bangdan) view.getTag();
				else {
					TextView tv = (TextView) view.findViewById(R.id.bd_title);
					bangdan = (Bangdan) tv.getTag();
				}
				if (bangdan == null)
					return;

				Intent intent = new Intent();
				intent.setClass(view.getContext(), BangdanDetailActivity.class);
				intent.putExtra("id", bangdan.getId());
				intent.putExtra("title", bangdan.getTitle());
				intent.putExtra("BANGDAN", bangdan);
				// This asks for the larger cover by swapping the size token, e.g. "a_100X75.jpg"
				// becomes "a_490X285.jpg". A URL without the token is passed on unchanged.
				String faceURL = bangdan.getImage().replace("_100X75",
						"_490X285");
				intent.putExtra("faceURL", faceURL);
				// The cover's screen position and size go to the detail screen in the intent.
				// overridePendingTransition(0, 0) turns off the default window animation.
				int[] location = new int[2];
				ImageView view_bd_cover = (ImageView) view
						.findViewById(R.id.bd_cover);
				view_bd_cover.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", view_bd_cover.getWidth());
				intent.putExtra("height", view_bd_cover.getHeight());
				view.getContext().startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		lvMyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0
						|| view == lvMyList_footer)
					return false;
				Bangdan bangdan = null;
				if (view instanceof TextView)
					bangdan = (Bangdan) view.getTag();
				else {
					TextView tv = (TextView) view.findViewById(R.id.bd_title);
					bangdan = (Bangdan) tv.getTag();
				}
				if (bangdan == null)
					return false;

				final Bangdan final_bandan = bangdan;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										final Handler handler = new Handler() {
											public void handleMessage(
													Message msg) {
												// msg.obj holds an AppException when the request failed
												if (msg.what == 1) {
													JSONObject obj = (JSONObject) msg.obj;
													try {
														if (obj.getInt("error") == 1) {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														} else {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												// As with shows, the first page is reloaded whatever
												// the outcome of the delete.
												mylist_page = 1;
												loadLvMyBdData(mylist_page,
														lvMyListHandler, 2);
											}
										};
										new Thread() {
											public void run() {
												Message msg = handler
														.obtainMessage();
												try {
													JSONObject obj = appContext
															.userFavoriteBd(
																	user,
																	final_bandan
																			.getId(),
																	1);
													msg.obj = obj;
													msg.what = 1;
												} catch (AppException e) {
													e.printStackTrace();
													msg.what = -1;
													msg.obj = e;
												}
												handler.sendMessage(msg);
											}
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();

				return true;
			}
		});

		lvMyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvMyList.onScrollStateChanged(view, scrollState);
				if (lvMyListData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyList_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// Same load-state rule as the show list: 1 allows a load, 2 marks one in progress.
				int lvDataState = StringUtils.toInt(lvMyList.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyList.setTag(2);
					lvMyList_foot_more.setText(R.string.load_ing);
					lvMyList_foot_more.setVisibility(View.VISIBLE);
					lvMyList_foot_progress.setVisibility(View.VISIBLE);
					mylist_page++;
					loadLvMyBdData(mylist_page, lvMyListHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvMyList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvMyList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						mylist_page = 1;
						loadLvMyBdData(mylist_page, lvMyListHandler, 2);
					}
				});

		lvMySceneAdapter = new ListViewMyAdapter(this, lvMySceneData,
				R.layout.cell_my);
		lvMyScene_footer = this.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMyScene_foot_more = (TextView) lvMyScene_footer
				.findViewById(R.id.listview_foot_more);
		lvMyScene_foot_progress = (ProgressBar) lvMyScene_footer
				.findViewById(R.id.listview_foot_progress);

		lvMyScene = (PullToRefreshListView) findViewById(R.id.frame_listview_my_scene);
		lvMyScene.addFooterView(lvMyScene_footer);
		lvMyScene.setAdapter(lvMySceneAdapter);

		lvMyScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0
						|| view == lvMyScene_footer)
					return;
				My my = null;
				if (view instanceof TextView)
					my = (My) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.my_listitem_title);
					my = (My) tv.getTag();
				}
				if (my == null)
					return;

				// The scene screen takes a Tag, filled here from this item's id, name and cover.
				Tag tag = new Tag();
				tag.setId(my.getId());
				tag.setTitle(my.getName());
				tag.setImage(my.getCover());

				UIHelper.showSceneRedirect(view.getContext(), tag);
			}
		});

		lvMyScene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0
						|| view == lvMyScene_footer)
					return false;
				My my = null;
				if (view instanceof TextView)
					my = (My) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.my_listitem_title);
					my = (My) tv.getTag();
				}
				if (my == null)
					return false;

				final My final_my = my;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										final Handler handler = new Handler() {
											public void handleMessage(
													Message msg) {
												// msg.obj holds an AppException when the request failed
												if (msg.what == 1) {
													JSONObject obj = (JSONObject) msg.obj;
													try {
														// Only a reply with error 1 shows a toast here. Any
														// other reply just triggers the reload.
														if (obj.getInt("error") == 1) {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												// The scene list is reset to page 1 and reloaded for
												// both outcomes.
												myscene_page = 1;
												loadLvMyLikeData(curMycatalog,
														1, lvMySceneHandler, 2);
											}
										};
										new Thread() {
											public void run() {
												Message msg = handler
														.obtainMessage();
												try {
													JSONObject obj = appContext
															.deleteMyLike(
																	final_my
																			.getId(),
																	user);
													msg.obj = obj;
													msg.what = 1;
												} catch (AppException e) {
													e.printStackTrace();
													msg.what = -1;
													msg.obj = e;
												}
												handler.sendMessage(msg);
											}
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();

				return true;
			}
		});

		lvMyScene.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvMyScene.onScrollStateChanged(view, scrollState);
				if (lvMySceneData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyScene_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// Same load-state rule as the show list: 1 allows a load, 2 marks one in progress.
				int lvDataState = StringUtils.toInt(lvMyScene.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyScene.setTag(2);
					lvMyScene_foot_more.setText(R.string.load_ing);
					lvMyScene_foot_more.setVisibility(View.VISIBLE);
					lvMyScene_foot_progress.setVisibility(View.VISIBLE);
					myscene_page++;
					loadLvMyLikeData(curMycatalog, myscene_page,
							lvMySceneHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvMyScene.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvMyScene
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						myscene_page = 1;
						loadLvMyLikeData(curMycatalog, 1, lvMySceneHandler, 2);
					}
				});

		lvMyCommentAdapter = new ListViewMyCommentAdapter(this, lvMyCommentData,
				R.layout.cell_comment, appContext);
		lvMyComment_footer = this.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMyComment_foot_more = (TextView) lvMyComment_footer
				.findViewById(R.id.listview_foot_more);
		lvMyComment_foot_progress = (ProgressBar) lvMyComment_footer
				.findViewById(R.id.listview_foot_progress);

		lvMyComment = (PullToRefreshListView) findViewById(R.id.frame_listview_my_comment);
		lvMyComment.addFooterView(lvMyComment_footer);
		lvMyComment.setAdapter(lvMyCommentAdapter);

		lvMyComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0
						|| view == lvMyComment_footer)
					return;
				MyComment my = null;
				if (view instanceof TextView)
					my = (MyComment) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.tv_nickname);
					my = (MyComment) tv.getTag();
				}
				if (my == null)
					return;

				Tag tag = new Tag();
				// The scene id comes from getSid, while the delete below uses the comment's own
				// getId.
				tag.setId(my.getSid());
				tag.setTitle(my.getName());
				tag.setImage(my.getCover());

				UIHelper.showSceneRedirect(view.getContext(), tag);
			}
		});

		lvMyComment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0
						|| view == lvMyComment_footer)
					return false;
				MyComment my = null;
				if (view instanceof TextView)
					my = (MyComment) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.tv_nickname);
					my = (MyComment) tv.getTag();
				}
				if (my == null)
					return false;
				
				final MyComment final_my = my;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										final Handler handler = new Handler() {
											public void handleMessage(
													Message msg) {
												// msg.obj holds an AppException when the request failed
												if (msg.what == 1) {
													JSONObject obj = (JSONObject) msg.obj;
													try {
														// Only a reply with error 1 shows a toast. The
														// reload below runs either way.
														if (obj.getInt("error") == 1) {
															UIHelper.ToastMessage(
																	appContext,
																	obj.getString("result"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												// The comment list is reset to page 1 and reloaded
												// for both outcomes.
												mycomment_page = 1;
												loadLvMyCommentData(1, lvMyCommentHandler, 2);
											}
										};
										new Thread() {
											public void run() {
												Message msg = handler
														.obtainMessage();
												try {
													JSONObject obj = appContext
															.deleteMyComment(
																	final_my
																			.getId(),
																	user);
													msg.obj = obj;
													msg.what = 1;
												} catch (AppException e) {
													e.printStackTrace();
													msg.what = -1;
													msg.obj = e;
												}
												handler.sendMessage(msg);
											}
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();

				return true;
			}
		});

		lvMyComment.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvMyComment.onScrollStateChanged(view, scrollState);
				if (lvMyCommentData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyComment_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// Same load-state rule as the show list: 1 allows a load, 2 marks one in progress.
				int lvDataState = StringUtils.toInt(lvMyComment.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyComment.setTag(2);
					lvMyComment_foot_more.setText(R.string.load_ing);
					lvMyComment_foot_more.setVisibility(View.VISIBLE);
					lvMyComment_foot_progress.setVisibility(View.VISIBLE);
					mycomment_page++;
					loadLvMyCommentData(mycomment_page, lvMyCommentHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvMyComment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvMyComment
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						mycomment_page = 1;
						loadLvMyCommentData(1, lvMyCommentHandler, 2);
					}
				});

	}

}
